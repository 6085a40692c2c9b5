/*
 * Displays the result report for a finished practice, real-exam or simulation exercise, and hands
 * off to answer analysis, sharing and a purchase check. The report model is either restored from
 * saved state in onCreate or built in initDatas from the exercise parameters plus a finish result
 * taken from BeanManager or the intent. When canSubmitExam is 1, initDatas sends the user's
 * answers to ExamPaperService. It passes this activity to the callback, and setNetData(Object) is
 * the path that records the finish and fills the view. Otherwise setData fills the view straight
 * away. examParam, reportModel, answerStatusArr and submitTime are the state every step shares.
 */
package com.valrevio.kdtk.exam.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.ralriro.entity.BaseType;
import com.ralriro.tool.DateUtil;
import com.ralriro.tool.StringUtil;
import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.ExamChannelDeatil;
import com.yt.ytdeep.client.dto.FinishExerciseDTO;
import com.yt.ytdeep.client.dto.UserExamItemDTO;
import com.yt.ytdeep.client.dto.UserExcerciseDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.broadcast.BroadcastSender;
import com.valrevio.kdtk.component.treeview.TreeViewAdapter;
import com.valrevio.kdtk.exam.adapter.AnswerCardAdapter;
import com.valrevio.kdtk.exam.adapter.AxisLabelAdapter;
import com.valrevio.kdtk.exam.operate.ExamOperate;
import com.valrevio.kdtk.exam.model.ExerciseModel;
import com.valrevio.kdtk.exam.model.ExerciseReportModel;
import com.valrevio.kdtk.exam.model.ReportModel;
import com.valrevio.kdtk.exam.model.SimulationReportModel;
import com.valrevio.kdtk.exam.model.ZhentiReportModel;
import com.valrevio.kdtk.exam.view.BaseReportView;
import com.valrevio.kdtk.sdk.service.ExamPaperService;
import com.valrevio.kdtk.sdk.service.UserOrderService;
import com.valrevio.kdtk.sdk.service.callback.BaseTypeCallBack;
import com.valrevio.kdtk.sdk.service.callback.ExamPaperSubmitCallBack;
import com.valrevio.kdtk.sqlite.dao.ExamDAO;
import com.valrevio.kdtk.sqlite.dao.ExamDAOImpl;
import com.valrevio.kdtk.ui.ShareDialog;
import com.valrevio.kdtk.ui.SocialShareMedia;
import com.valrevio.kdtk.util.ExerciseNavigator;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * 考试结果报告页面
 */
public class ExamResultReportActivity extends BaseActivity2 {

    /**
     * Exercise parameters, restored from saved state or read from BeanManager. Its operate array
     * supplies the item ids, the total count and the answers that are submitted.
     */
    private ExerciseModel examParam;

    /**
     * Concrete report model picked by exercise type: simulation, real exam or common exercise.
     * Later steps cast it back to the class their branch expects.
     */
    private ReportModel reportModel;

    /**
     * Finish result, taken from BeanManager under "resultDTO" or assembled from the intent's
     * "finishExerDTO" JSON when no submission is made.
     */
    private FinishExerciseDTO finishResult;

    /**
     * Array returned by generateAnswerStatusArr. Its length is used as the number of wrong
     * answers, and errorExamItemResolution replays it as the operate array for error analysis.
     */
    private ExamOperate[] answerStatusArr;

    /**
     * Submit time, parsed from the "TIME" extra or set to the current time. It is saved and
     * restored in the same "yyyy-MM-dd HH:mm:ss" format.
     */
    private Date submitTime;

    private BaseReportView reportView;

    /**
     * Bundle keys for the saved report model, one per model class. findSavedReportModel searches
     * them in this order.
     */
    public static final String[] REPORT_MODEL_NAMES = { "ExerciseReportModel",
                                                       "ZhentiReportModel",
                                                       "SimulationReportModel" };

    /**
     * Defaults to 1. When it is 0, showReport rebuilds the status array from the stored exercise
     * result list instead of from the operate array.
     */
    private int needCalScore = 1;

    /**
     * Defaults to 0. A value of 1 makes initDatas submit the answers to the server.
     */
    private int canSubmitExam = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved state is present only after recreation. The parameters JSON is the sign that a
            // report was saved.
            String json = savedInstanceState.getString(ExerciseModel.PARAM_KEY);
            if (json != null) {
                ExerciseModel savaModel = SerializableTool.deserialize(json, ExerciseModel.class);
                // Operates are recovered after deserialization so the restored parameters behave
                // like the original ones.
                savaModel.recoverOperate();
                this.examParam = savaModel;
                // The saved time and flags are put back on the intent, so initParams reads them
                // exactly as it would on a fresh launch.
                getIntent().putExtra("TIME", savedInstanceState.getString("TIME"));
                getIntent().putExtra("needCalScore",
                        savedInstanceState.getInt("needCalScore"));
                getIntent().putExtra("canSubmitExam",
                        savedInstanceState.getInt("canSubmitExam"));
                // 获取练习报告数据
                String[] modelJson = findSavedReportModel(savedInstanceState);
                // The key found tells which model class to deserialize into. If no key matches, no
                // branch assigns, because the payload then belongs to a key that had no value.
                if("ExerciseReportModel".equals(modelJson[0])) {
                    this.reportModel = SerializableTool.deserialize(modelJson[1], ExerciseReportModel.class);
                } else if("ZhentiReportModel".equals(modelJson[0])) {
                    this.reportModel = SerializableTool.deserialize(modelJson[1], ZhentiReportModel.class);
                } else if("SimulationReportModel".equals(modelJson[0])) {
                    this.reportModel = SerializableTool.deserialize(modelJson[1], SimulationReportModel.class);
                }
            }
        }
        setContentView(R.layout.exam_result_report);
    }

    /**
     * Returns {key, json} for the first key in REPORT_MODEL_NAMES whose bundle value is non-null.
     * If none has a value, the result holds the last key with a null json.
     */
    private String[] findSavedReportModel(Bundle savedInstanceState) {
        String[] result = new String[2];
        for(String name : REPORT_MODEL_NAMES) {
            result[1] = savedInstanceState.getString(name);
            result[0] = name;
            if(result[1] != null) {
                break;
            } else {
                continue;
            }
        }
        return result;
    }

    /**
     * Writes everything onCreate reads back: the parameters, both flags, the formatted submit time
     * and the report model under its class key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(ExerciseModel.PARAM_KEY, SerializableTool.serialize(this.examParam));
        outState.putInt("needCalScore", this.needCalScore);
        outState.putInt("canSubmitExam", this.canSubmitExam);
        outState.putString("TIME", DateUtil.dateObj2DateStr(this.submitTime, "yyyy-MM-dd HH:mm:ss"));
        // The checks run from simulation to exercise, so when a model would match more than one
        // type, the earlier key wins. onCreate then deserializes it into that class.
        if(this.reportModel instanceof SimulationReportModel) {
            outState.putString("SimulationReportModel", SerializableTool.serialize((SimulationReportModel)this.reportModel));
        } else if(this.reportModel instanceof ZhentiReportModel) {
            outState.putString("ZhentiReportModel", SerializableTool.serialize((ZhentiReportModel)this.reportModel));
        } else if(this.reportModel instanceof ExerciseReportModel) {
            outState.putString("ExerciseReportModel", SerializableTool.serialize((ExerciseReportModel)this.reportModel));
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads the flags and the submit time from the intent. Returns false when no exercise
     * parameters can be found.
     */
    @Override
    protected boolean initParams() {
        this.needCalScore = getIntent().getIntExtra("needCalScore", 1);
        this.canSubmitExam = getIntent().getIntExtra("canSubmitExam", 0);
        String sDate = getIntent().getStringExtra("TIME");
        if (StringUtil.isBlank(sDate)) {
            this.submitTime = new Date();
        } else {
            try {
                // If parsing fails, the stack trace is printed and submitTime keeps its previous
                // value.
                this.submitTime = DateUtil.dateStr2DateObj(sDate, "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // A restored report model means examParam was restored with it, so BeanManager is read
        // only on a fresh start.
        if (this.reportModel == null) {
            finishResult = (FinishExerciseDTO) BeanManager.getParam("resultDTO");
            this.examParam = (ExerciseModel) BeanManager.getParam(ExerciseModel.PARAM_KEY);
            if (this.examParam == null)
                return false;
        }
        return true;
    }

    @Override
    protected void initViews() {
        reportView = (BaseReportView) findViewById(R.id.report_view);
    }

    /**
     * Maps each operate to its exam item id as a string, keeping the order of the array. For
     * example, items 101 and 102 give {"101", "102"}.
     */
    public String[] getExamItems() {
        String[] examItems = new String[examParam.getOperateArr().length];
        int count = 0;
        for (ExamOperate each : examParam.getOperateArr()) {
            examItems[count++] = String.valueOf(each.getExamItemId());
        }
        return examItems;
    }

    /**
     * Redraws a report whose model was restored from saved state. It repeats the view setup done
     * in initDatas, but it neither builds a model nor submits anything.
     */
    private void showReport() {
        reportView.setTitle("练习报告");
        boolean isCommonExercise = false;
        if (UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SIMULATION.equals(examParam.getExerciseType())) {
            reportView.showSimulation();
        } else if (UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_REALLY.equals(examParam.getExerciseType())) {
            reportView.showNoneOfSimulation();
        } else {
            // 普通练习
            reportView.showNoneOfSimulation();
            // 普通练习特殊处理
            isCommonExercise = true;
        }

        reportView.setModel(reportModel);

        // With needCalScore 0, the statuses come from the model's stored result list matched
        // against the item ids. Otherwise they are computed from the operate array, the numeric
        // exercise type and the flag.
        if (this.needCalScore == 0) {
            ExerciseReportModel eReportModel = (ExerciseReportModel)reportModel;
            this.answerStatusArr = this.reportModel.generateAnswerStatusArr(eReportModel.getExerciseResultList(), getExamItems());
        } else {
            this.answerStatusArr = reportModel.generateAnswerStatusArr(examParam.getOperateArr(), Integer.valueOf(examParam.getExerciseType()), this.needCalScore);
        }

        // The answer card reads the model's own status array, while the local array only supplies
        // the error count below.
        AnswerCardAdapter adapter = new AnswerCardAdapter(ExamResultReportActivity.this, reportModel.getAnswerStatusArr());
        reportView.setAnswerCardAdapter(adapter);
        reportView.setBaseInfo();
        reportView.setNoneError(answerStatusArr.length);

        // 特殊试题处理
        if (isCommonExercise) {
            // 普通练习
            reportView.setExerciseBaseInfo();
        }

        // Real exams get the base info, the statistics axes and the knowledge-grasp tree with base
        // analysis. Simulations get base info only. Common exercises get the tree without base
        // analysis.
        if (UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_REALLY.equals(examParam.getExerciseType())) {
            // 真题, 适配雷达图信息
            reportView.setZhentiBaseInfo();
            reportView.showZhentiStatisticInfo(new AxisLabelAdapter(this, AxisLabelAdapter.Orientation.VERTICAL), new AxisLabelAdapter(this, AxisLabelAdapter.Orientation.HORIZONTAL));

            // 试题考点数据填充
            ExerciseReportModel eReportModel = (ExerciseReportModel)reportModel;
            if (eReportModel.getChannelDetailList() != null) {
                showChannelDetails(eReportModel.getChannelDetailList(), true);
            }

        } else if (UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SIMULATION.equals(examParam.getExerciseType())) {
            // 模拟题
            reportView.setZhentiBaseInfo();
        } else {
            // 试题考点数据填充
            ExerciseReportModel eReportModel = (ExerciseReportModel)reportModel;
            if (eReportModel.getChannelDetailList() != null) {
                showChannelDetails(eReportModel.getChannelDetailList(), false);
            }
        }

        // 已经交卷,设置详细报告是否失效
        reportView.setStatisticsState(false);
        reportView.adjustScrollView();
    }

    /**
     * On a fresh start, builds the report model from the parameters and the finish result. It then
     * either submits the answers or fills the report from intent data through setData.
     */
    @Override
    protected void initDatas() {
        if (this.reportModel != null) {
            showReport();
        } else {
            // 方向,能力,考点数据填充
            reportView.setTitle("练习报告");
            boolean isCommonExercise = false;
            if (UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SIMULATION.equals(examParam.getExerciseType())) {
                reportView.showSimulation();
                this.reportModel = new SimulationReportModel();
            } else if (UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_REALLY.equals(examParam.getExerciseType())) {
                reportView.showNoneOfSimulation();
                this.reportModel = new ZhentiReportModel();
            } else {
                reportView.showNoneOfSimulation();
                this.reportModel = new ExerciseReportModel();
                reportModel.setTotalCount(examParam.getOperateArr().length);
                isCommonExercise = true;
            }

            reportView.setModel(reportModel);

            if (finishResult != null) {
                // With a server result, the wrong-item statuses come from its result list matched
                // against the item ids.
                this.answerStatusArr = this.reportModel.generateAnswerStatusArr(finishResult.getExerciseResultList(), getExamItems());
                // Simulation and real-exam models are both filled through a ZhentiReportModel
                // cast, so the simulation model must be assignable to that class.
                if(examParam.isSimulation() || examParam.isZhenti()) {
                    ZhentiReportModel sReportModel = (ZhentiReportModel) this.reportModel;
                    sReportModel.setResultDTO(finishResult);
                    sReportModel.setExerciseResultList(finishResult.getExerciseResultList());
                    sReportModel.setChannelDetailList(finishResult.getChannelDetails());
                } else if(examParam.isCommonExercise()) {
                    ExerciseReportModel eReportModel = (ExerciseReportModel) this.reportModel;
                    eReportModel.setExerciseResultList(finishResult.getExerciseResultList());
                    eReportModel.setChannelDetailList(finishResult.getChannelDetails());
                }
            } else {
                // Without a finish result, the statuses are worked out locally from the operate
                // array, the exercise type and needCalScore.
                this.answerStatusArr = this.reportModel.generateAnswerStatusArr(examParam.getOperateArr(), Integer.valueOf(examParam.getExerciseType()), this.needCalScore);
            }

            reportModel.setTotalCount(examParam.getOperateArr().length);
            // Correct count is the total minus the wrong statuses. For example, 20 operates with 5
            // status entries gives 15.
            reportModel.setCorrectCount(reportModel.getTotalCount() - answerStatusArr.length);
            // This exercise id may be replaced later when setData applies the id from the result
            // DTO.
            reportModel.setExerciseId((String) BeanManager.getParam("exercise_id"));
            reportModel.setTitle(examParam.getTitle());
            reportModel.setSubmitTime(this.submitTime.getTime());

            AnswerCardAdapter adapter = new AnswerCardAdapter(ExamResultReportActivity.this, reportModel.getAnswerStatusArr());
            reportView.setAnswerCardAdapter(adapter);
            reportView.setBaseInfo();
            reportView.setNoneError(answerStatusArr.length);

            // 普通特殊处理
            if (isCommonExercise) {
                // 普通练习
                reportView.setExerciseBaseInfo();
            }


            // Submits the answers and defers filling the report until the server replies. The
            // statistics stay marked as pending until setData runs.
            if (this.canSubmitExam==1) {
                // 提交用户答案信息
                Date startDate = this.examParam.getStartDate();
                UserExamItemDTO dto = new UserExamItemDTO();
                dto.setExamStart(startDate);
                dto.setExamEnd(submitTime);
                dto.setExamPaperId(examParam.getPaperId());
                // The answer map is built from the operate array, which holds the user's choices.
                dto.setUserAnswerMap(reportModel.generateUserAnswerMap(examParam.getOperateArr()));

                // 传入了qrid参数时才设置
                Long qrId = getIntent().getLongExtra("qrid", -1L);
                if (!new Long(-1).equals(qrId)) {
                    dto.setCrId(qrId);
                }
                ExamPaperService paperService = BeanManager.getBean(ExamPaperService.class);
                paperService.submitExamPaper(dto, new ExamPaperSubmitCallBack(ExamResultReportActivity.this, FinishExerciseDTO.class, "提示", "正在交卷..."));

                // 交卷提交中详细报告失效
                reportView.setStatisticsState(true);
            } else {


                // 未交卷,设置详细报告是否失效
                reportView.setStatisticsState(false);

                // 界面传递下来的result数据
                FinishExerciseDTO finishExerDTO = SerializableTool.deserialize(getIntent()
                        .getStringExtra("finishExerDTO"), FinishExerciseDTO.class);

                // 方向能力考点数据填充
                if (finishResult == null) {
                    //设置填充数据
                    finishResult = new FinishExerciseDTO();
                    // Copies only the fields the report needs from the intent's DTO. If
                    // finishResult already exists, it is used as it is.
                    finishResult.setChannelDetails(finishExerDTO.getChannelDetails());
                    finishResult.setExerciseResultList(finishExerDTO.getExerciseResultList());
                    finishResult.setHasGenCondition(finishExerDTO.getHasGenCondition());
                    finishResult.setExerciseId(finishExerDTO.getExerciseId());
                    finishResult.setExerciseIdSign(finishExerDTO.getExerciseIdSign());
                    //如果是真题或模拟题类型
                    if (UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_REALLY.equals(examParam.getExerciseType())
                            || UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SIMULATION.equals(examParam.getExerciseType())) {
                        // Real exams and simulations also need the ranking and score fields that
                        // their report views show.
                        finishResult
                                .setAvCounts(finishExerDTO.getAvCounts());
                        finishResult.setRankDesc(finishExerDTO.getRankDesc());
                        finishResult
                                .setPersonCounts(finishExerDTO.getPersonCounts());
                        finishResult.setTotalCounts(finishExerDTO
                                .getTotalCounts());
                        finishResult.setScore(finishExerDTO.getScore());
                        finishResult.setTotalScore(finishExerDTO
                                .getTotalScore());
                        finishResult
                                .setHistoryScore(finishExerDTO.getHistoryScore());
                        finishResult.setExerciseId(finishExerDTO.getExerciseId());
                        finishResult.setExerciseIdSign(finishExerDTO.getExerciseIdSign());
                    }
                }
                // Fills the report directly from the assembled result, without a network call.
                setData(finishResult);
            }
        }
    }

    /**
     * Applies a finish result to the report model and the view. It is shared by the submit
     * callback path and the path that makes no submission.
     */
    public void setData(FinishExerciseDTO resultDTO) {
        
        // When generation can continue, the flag and exercise id go on the intent. Every analysis
        // navigation receives that same intent.
        if (Boolean.TRUE.equals(resultDTO.getHasGenCondition())) {
            getIntent().putExtra("isContinue", resultDTO.getHasGenCondition());
            getIntent().putExtra("eId", resultDTO.getExerciseId());
        }
        // Id and sign are later used in the share URL. The exercise id must be non-null here.
        reportModel.setExerciseId(resultDTO.getExerciseId().toString());
        reportModel.setExerciseIdSign(resultDTO.getExerciseIdSign());
        // The same three-way split as in showReport: real exams get the statistics axes and the
        // knowledge tree, and simulations get only base info.
        if (UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_REALLY.equals(examParam.getExerciseType())) {
            ZhentiReportModel zReportModel = (ZhentiReportModel) reportModel;
            zReportModel.setResultDTO(resultDTO);
            zReportModel.setChannelDetailList(resultDTO.getChannelDetails());
            zReportModel.setExerciseResultList(resultDTO.getExerciseResultList());
            
            reportView.setZhentiBaseInfo();
            
            reportView.showZhentiStatisticInfo(new AxisLabelAdapter(this, AxisLabelAdapter.Orientation.VERTICAL), new AxisLabelAdapter(this, AxisLabelAdapter.Orientation.HORIZONTAL));

            // 试题考点数据填充
            if (zReportModel.getChannelDetailList() != null) {
                showChannelDetails(zReportModel.getChannelDetailList(), true);
            }
        } else if (UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SIMULATION.equals(examParam.getExerciseType())) {
            SimulationReportModel sReportModel = (SimulationReportModel) reportModel;
            sReportModel.setResultDTO(resultDTO);
            sReportModel.setChannelDetailList(resultDTO.getChannelDetails());
            sReportModel.setExerciseResultList(resultDTO.getExerciseResultList());

            reportView.setZhentiBaseInfo();
        } else {
            ExerciseReportModel eReportModel = (ExerciseReportModel) reportModel;
            eReportModel.setChannelDetailList(resultDTO.getChannelDetails());
            eReportModel.setExerciseResultList(resultDTO.getExerciseResultList());

            // 试题考点数据填充
            if (eReportModel.getChannelDetailList() != null) {
                showChannelDetails(eReportModel.getChannelDetailList(), false);
            }
        }
        // 已经交卷,设置详细报告是否失效
        reportView.setStatisticsState(false);
        // Called last so the scroll view is adjusted after every section has been filled.
        reportView.adjustScrollView();
    }

    /**
     * Handles the server's reply to the submission. A null reply leaves the report in its pending
     * state.
     */
    @Override
    public void setNetData(Object obj) {

        if (obj != null) {
            CustomToast.showToast(this, "交卷成功", 2000);
            FinishExerciseDTO resultDTO = (FinishExerciseDTO) obj;
            // 非匿名用户时触发完成广播
            if (!getCurrentUser().isAnyMouse()) {
                BroadcastSender.sendBroadcast((byte) 0, resultDTO.getExerciseId());
            }
            
            // 本地记录已完成的练习
            UserInfo uInfo = BeanManager.getBean(UserInfo.class);
            ExamDAO examDAO = (ExamDAO) BeanManager.getBean(ExamDAOImpl.class);
            // Records the finished exercise locally by paper id, exercise id, submit time and user
            // id before the report is filled.
            examDAO.finishExcercise(examParam.getPaperId(), resultDTO.getExerciseId(), reportModel.getSubmitTime(), 0L, uInfo.getUserId());
            setData(resultDTO);
        }
    }

    /**
     * Handles the reply to the purchase check, tagged with the paper id. It splits the
     * comma-separated result and publishes the simulation result details through BeanManager.
     */
    @Override
    public void setNetData(String tag, Object obj) {

        if (obj != null) {
            BaseType baseType = (BaseType) obj;
            String[] infos = baseType.getResult().split(",");
            // Casts the report model to SimulationReportModel, so this reply expects a simulation
            // report.
            SimulationReportModel sReportModel = (SimulationReportModel) reportModel;
            BeanManager.addParam("sprint_finish_dto", sReportModel.getResultDTO());
            BeanManager.addParam("sprint_exercise_id", "" + sReportModel.getResultDTO().getExerciseId());
            int rightNum = sReportModel.getCorrectCount();
            int totalNum = sReportModel.getTotalCount();
            BeanManager.addParam("sprint_right_num", rightNum);
            BeanManager.addParam("sprint_total_num", totalNum);
            // The video path is taken only when the reply has a third comma-separated field.
            if (infos.length > 2) {
                BeanManager.addParam("sprint_video_path", infos[2]);
            }
            BeanManager.addParam("sprint_video_title", examParam.getTitle());

            if ("true".equals(infos[0])) {}
            // 设置页面切换动画
            overridePendingTransition(R.anim.in_from_bottom, R.anim.no_change);
        }
    }

    /**
     * Builds the knowledge-grasp data from the channel details and shows it as a tree.
     * showBaseAnalysis is passed on to the view to choose what extra analysis is shown.
     */
    private void showChannelDetails(List<ExamChannelDeatil> channelDeatilList, boolean showBaseAnalysis) {
        ExerciseReportModel eReportModel = (ExerciseReportModel)reportModel;
        eReportModel.initKnowlegeGraspData(channelDeatilList);
        // 知识掌握 提供适配器
        TreeViewAdapter treeViewAdapter = new TreeViewAdapter(eReportModel.getElements(), eReportModel.getElementsData(),
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));
        reportView.setKnowledgeGraspAdapter(treeViewAdapter);
        // 显示知识掌握统计信息
        reportView.showKnowledgeGrasp(showBaseAnalysis);
        bindKnowledgeGraspClick(treeViewAdapter);
        // Notified after the click listener is bound, so the tree renders with the freshly built
        // data.
        treeViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void bindActions() {
        // Tapping a cell of the answer card opens answer analysis at that position, with the full
        // parameters.
        reportView.getAnswerCardView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                ExerciseNavigator.toExerciseAnalysisFromReport(ExamResultReportActivity.this, examParam, pos, getIntent());
            }
        });

        // The detailed report first asks UserOrderService whether the paper was bought. The reply
        // arrives in setNetData(String, Object).
        reportView.getDetailReport().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                UserOrderService userOrderService = BeanManager.getBean(UserOrderService.class);
                userOrderService.isBuy(examParam.getPaperId(),
                        new BaseTypeCallBack(ExamResultReportActivity.this, BaseType.class,
                                "" + examParam.getPaperId()));
            }
        });

        findViewById(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The dialog is created on the first tap and reused afterwards. Its media text is
                // built again on every request, so it reflects the current report.
                if(shareDialog == null) {
                    shareDialog = new ShareDialog(ExamResultReportActivity.this) {
                        @Override
                        public SocialShareMedia getSocialShareMedia(int platform) {
                            SocialShareMedia media = new SocialShareMedia(ExamResultReportActivity.this);
                            // 判断是否为真题和模拟题
                            boolean isExam = UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_REALLY.equals(examParam.getExerciseType());
                            // 判断是否显示得分
                            boolean isScore = examParam.isShowScore();
                            StringBuilder sb = new StringBuilder();

                            sb.append("我用" + ExamResultReportActivity.this.getResources().getString(R.string.app_name) + "做");
                            if(isExam) {
                                sb.append("真题");
                            } else {
                                sb.append("模拟题");
                            }
                            // The same correct count is shown either as a score or as a number of
                            // correct items, depending on isShowScore.
                            if(isScore) {
                                // 得分
                                sb.append("得了" + reportModel.getCorrectCount() + "分");
                            } else {
                                // 对题数
                                sb.append("对了" + reportModel.getCorrectCount() + "道");
                            }
                            
                            // Platform codes 100 and 300 get one closing phrase, and any other
                            // code gets the other.
                            switch(platform) {
                                case 100:
                                case 300:
                                    sb.append("，你敢来挑战一下么？");
                                    break;
                                default:
                                    sb.append("，你也来挑战一下吧！");
                            }
                            
                            media.setContent(sb.toString());
                            // The share link points at the report page and carries the exercise id
                            // and sign set by setData or initDatas.
                            media.setTargetUrl(getShareHost() + "/report.html?id=" + reportModel.getExerciseId() + "&sign=" + reportModel.getExerciseIdSign());
                            return media;
                        }
                    };
                }
                shareDialog.setTitle("分享报告");
                shareDialog.show();
            }
        });
    }

    /**
     * Created by the share click listener on first use and kept for the life of the activity.
     */
    private ShareDialog shareDialog;

    /**
     * 全部试题解析
     * @param view
     */
    public void allExamItemResolution(View view) {
        // Opens analysis of every item, starting at the first, with the unchanged parameters.
        ExerciseNavigator.toExerciseAnalysisFromReport(this, examParam, 0 , getIntent());
    }

    /**
     * 错题解析
     * @param view
     */
    public void errorExamItemResolution(View view) {
        // The serialize/deserialize round trip gives an independent copy, so replacing its operate
        // array leaves examParam untouched.
        String paramDataJson = SerializableTool.serialize(examParam);
        ExerciseModel errorParamData = SerializableTool.deserialize(paramDataJson, ExerciseModel.class);
        errorParamData.setStartIndex(0);
        // Only the wrong items are replayed. For example, 3 status entries give an analysis of
        // those 3 items, starting at index 0.
        errorParamData.setOperateArr(answerStatusArr);
        ExerciseNavigator.toExerciseAnalysisFromReport(this, errorParamData, 0 , getIntent());
    }

    private void bindKnowledgeGraspClick(TreeViewAdapter treeViewAdapter) {
        // The listener shares the tree adapter, so clicks act on the same elements shown in the
        // knowledge-grasp view.
        TreeViewItemClickListener treeViewItemClickListener = new TreeViewItemClickListener(treeViewAdapter, 0);
        reportView.getKnowledgeGraspView().setOnItemClickListener(treeViewItemClickListener);
    }
}
