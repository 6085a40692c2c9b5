/*
 * Builds a scannable answer sheet for an exam paper and submits the answers. The paper card comes
 * from instance state or from ExamPaperService, keyed by the "paperId" and "qrtext" BeanManager
 * params. loadPaper splits the card's parallel comma lists and adds one numbered row per item to
 * the section for its answer type. Every answer widget gets the same per-item list that
 * userAnswerMap holds, so user input lands in that map directly. The submit button sends the map
 * with start and end times, and setNetData turns the FinishExerciseDTO reply into an ExerciseModel
 * and opens the result report.
 */
package com.valrevio.kdtk.exam.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralriro.tool.DateUtil;
import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.ExamItemDTO;
import com.yt.ytdeep.client.dto.FinishExerciseDTO;
import com.yt.ytdeep.client.dto.PaperExamCradDTO;
import com.yt.ytdeep.client.dto.UserExamItemDTO;
import com.yt.ytdeep.client.dto.UserExcerciseDTO;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.exam.adapter.BlankAnswerAdapter;
import com.valrevio.kdtk.exam.model.ExerciseModel;
import com.valrevio.kdtk.exam.listener.AnswerTextWatcher;
import com.valrevio.kdtk.exam.listener.ChoiceClickListener;
import com.valrevio.kdtk.exam.listener.MultiChoiceClickListener;
import com.valrevio.kdtk.exam.listener.SingleChoiceClickListener;
import com.valrevio.kdtk.exam.listener.SynthesisClickListener;
import com.valrevio.kdtk.sdk.service.ExamPaperService;
import com.valrevio.kdtk.sdk.service.callback.ExamPaperLoadSubmitCallBack;
import com.valrevio.kdtk.ui.CalHeightGridView;
import com.valrevio.kdtk.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述：试卷试题页面
 */
public class ScanAnswerCardActivity extends BaseActivity2 {
    public static final String TAG = ScanAnswerCardActivity.class.getSimpleName();
    
    // 单选布局
    private LinearLayout singleChoiceLayout;
    // 多选布局
    private LinearLayout multiChoiceLayout;
    // 填空布局
    private LinearLayout blankLayout;
    // 综合布局
    private LinearLayout synthesisLayout;
    // 综合题作答布局
    private LinearLayout synthesisAnswerLayout;
    // 编程布局
    private LinearLayout programLayout;
    // 试卷卡片DTO
    PaperExamCradDTO paperExamCard;

    // 开始时间
    private Date startDate;
    // 结束时间
    private Date endDate;
    // 题型说明
    private Map<String, String> answerTypeTexts;
    
    /** 用户保存各题的答案Map<itemId, List<选项序号>> */
    private Map<Long, List<String>> userAnswerMap = new HashMap<Long, List<String>>();
    
    /**
     * Long item ids are turned into String keys before the map is serialized. onCreate parses them
     * back with Long.valueOf, so the two sides must stay in step. The answer lists themselves are
     * stored as they are.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Map<String, List<String>> storeMap = new HashMap<String, List<String>>();
        Set<Long> keySet = userAnswerMap.keySet();
        for(Long each : keySet) {
            storeMap.put(each.toString(), userAnswerMap.get(each));
        }
        outState.putString("scan_uAnswerMap", SerializableTool.serialize(storeMap));
        
        // The card is saved only once it has loaded, so a restore before that
        // finds no "pecDTO" and initDatas fetches the card again.
        outState.putString("startDate", SerializableTool.serialize(startDate));
        if(paperExamCard != null) {
            outState.putString("pecDTO", SerializableTool.serialize(paperExamCard));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore, the answers, start time and any loaded card come back from the bundle, so
        // the exam clock keeps its first start time. A restored card lets initDatas skip the
        // network fetch.
        if(savedInstanceState != null) {
            String mapJson = (String)savedInstanceState.get("scan_uAnswerMap");
            Map<String, List<String>> storeMap = SerializableTool.deserialize(mapJson, Map.class);
            Set<String> keySet = storeMap.keySet();
            // The field initializer has already made an empty map, and clearing it makes the
            // restored entries the only answers present.
            userAnswerMap.clear();
            for(String each : keySet) {
                userAnswerMap.put(Long.valueOf(each), storeMap.get(each));
            }
            
            
            String dateJson = (String)savedInstanceState.get("startDate");
            String pecJson = savedInstanceState.getString("pecDTO");
            startDate = SerializableTool.deserialize(dateJson, Date.class);
            paperExamCard = SerializableTool.deserialize(pecJson, PaperExamCradDTO.class);
            
        }else {
            // On a fresh start the exam clock begins now; this value is sent as the exam start on
            // submit.
            startDate = new Date();
        }
        setContentView(R.layout.scan_exam_answer_card);
    }

    @Override
    protected void initViews() {
        singleChoiceLayout = (LinearLayout) findViewById(R.id.scan_danxuan_answer_layout);
        multiChoiceLayout = (LinearLayout) findViewById(R.id.scan_duoxuan_answer_layout);
        blankLayout = (LinearLayout) findViewById(R.id.scan_tiankong_answer_layout);
        synthesisLayout = (LinearLayout) findViewById(R.id.scan_zonghe_answer_layout);
        programLayout = (LinearLayout) findViewById(R.id.scan_biancheng_answer_layout);
        // 综合题作答布局
        synthesisAnswerLayout = (LinearLayout) findViewById(R.id.scan_zonghe_answer_answer_layout);
        
    }

    @Override
    protected void initDatas() {
        answerTypeTexts = new HashMap<String, String>();
        // Only a missing card triggers a fetch. Either param may be absent, and it is then passed
        // to examcard as null.
        if(paperExamCard == null){
            ExamPaperService paperService = BeanManager.getBean(ExamPaperService.class);
            String qrtext = null;
            String paperId = null;
            Object pid = BeanManager.getParam("paperId");
            Object qr = BeanManager.getParam("qrtext");
            if(pid != null){
                paperId = pid.toString();
            }
            if(qr != null){
                qrtext = qr.toString();
            }
            showLoadingDialog("正在生成答题卡..");
            paperService.examcard(qrtext, paperId, new INetDataHandler<PaperExamCradDTO>() {

                @Override
                public void bizSuccess(PaperExamCradDTO t) {
                    dismissLoadingDialog();
                    // A successful call with no card body is reported the same way as a failure,
                    // and no sheet is built.
                    if(t == null) {
                        CustomToast.showToast("此试卷下暂时没有题目");
                    }else {
                        loadPaper(t);
                    }
                    
                }

                @Override
                public boolean bizFail(RPCResult<PaperExamCradDTO> result, NetResponse<PaperExamCradDTO> response) {
                    dismissLoadingDialog();
                    CustomToast.showToast("此试卷下暂时没有题目");
                    return false;
                }
                
            });
        }else {
            loadPaper(paperExamCard);
        }
        
    }
    
    /**  
    * @description：加载试卷
    * @param dto
    */
    private void loadPaper(PaperExamCradDTO dto){
        // Closes any loading dialog, since this method is also reached from setNetData.
        dismissLoadingDialog();
        paperExamCard = dto;
        TextView ptitle = (TextView) findViewById(R.id.title);
        ptitle.setText(dto.getPaperTitle());
        // 题目ID
        String[] items = dto.getItemIdsStr().split(",");// 题目itemIds
        // 题目答案类型answerTypes
        String[] types = dto.getAnswerTypesStr().split(",");
        // 题目类型选项个数
        String[] selectionNums = dto.getSelectionNumsStr().split(",");
        // 题型名称
        String[] typeTexts = dto.getAnswerTypeTexts().split(",");
        // getAnswerTypes returns each distinct type once, in first-seen order. This loop pairs the
        // k-th distinct type with the k-th entry of the full typeTexts list.
        Collection<String> col = getAnswerTypes();
        int count = 0;
        for(String each : col) {
            answerTypeTexts.put(each, typeTexts[count++]);
        }
        // items, types and selectionNums are parallel arrays indexed by i, and item i is shown
        // with number i+1. A type string that matches no branch still gets an empty answer list
        // but no view.
        int len = items.length;
        for(int i = 0; i < len; i++) {
            Long itemId = Long.valueOf(items[i]);
            // An existing list is kept so that answers restored in onCreate survive the rebuild.
            // Otherwise every item gets an empty list before its widgets capture it.
            if(userAnswerMap.get(itemId) == null) {
                List<String> answerList = new ArrayList<String>();
                userAnswerMap.put(itemId, answerList);
            }
            // 单项选择或多项选择
            if(types[i].equals(ExamItemDTO.EXAMITEM_ANSWERTYPE_SINGLE.toString()) 
                    || types[i].equals(ExamItemDTO.EXAMITEM_ANSWERTYPE_MULTIPLE.toString())) {
                initXuanZe(itemId, Integer.valueOf(selectionNums[i]), i+1, Integer.valueOf(types[i]));
            }else {
                // 填空题
                if(types[i].equals(ExamItemDTO.EXAMITEM_ANSWERTYPE_BLANKS.toString())) {
                    addBlankItem(itemId, Integer.valueOf(selectionNums[i]), i+1);
                }else {
                    // 综合题作答
                    if(types[i].equals(ExamItemDTO.EXAMITEM_ANSWERTYPE_SYNTHESIS_ANSWER.toString())) {
                        addSynthesisAnswerItem(itemId, Integer.valueOf(selectionNums[i]), i+1);
                     // 编程题
                    }else if(types[i].equals(ExamItemDTO.EXAMITEM_ANSWERTYPE_PROGRAM.toString())) {
                        // Program items are added to programLayout.
                        addProgramItem(itemId, Integer.valueOf(selectionNums[i]), i+1);
                    }else if(ExamItemDTO.EXAMITEM_ANSWERTYPE_SYNTHESIS.toString().equals(types[i])) {
                        // 综合题的自我评判
                        addSynthesisItem(itemId, Integer.valueOf(selectionNums[i]), i+1);
                    }
                }
            }
            // This runs after every item. The post defers the scroll until the views just added
            // are laid out, so the sheet ends up showing its top.
            updateSectionVisibility();
            findViewById(R.id.scroll_view).post(new Runnable() {
                @Override
                public void run() {
                    ((ScrollView)findViewById(R.id.scroll_view)).smoothScrollTo(0, 0);
                }
            });
        }
    }
    
    /** 
     * 单选和多选
     */
    public void initXuanZe(long itemId, int selectionNums, int itemNum, int type) {
        LinearLayout answerItemLayout = null;
        if(type == ExamItemDTO.EXAMITEM_ANSWERTYPE_MULTIPLE.intValue()) {
            answerItemLayout = addItemView(itemNum, multiChoiceLayout);
        }else {
            answerItemLayout = addItemView(itemNum, singleChoiceLayout);
        }
        // 每五个选项添加一次布局  
        LinearLayout xuanZeLayout = (LinearLayout)View.inflate(this, R.layout.scan_exam_answer_card_item_xuanze, null);
        List<TextView> tvList = new ArrayList<TextView>();
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(DisplayUtil.dp2px(getResources(), 31),
                DisplayUtil.dp2px(getResources(), 31));
        
        char baseChar = 'A';
        answerItemLayout.addView(xuanZeLayout);
        for(int i = 0; i < selectionNums; i++) {
            // The listener receives this same list object, so taps write straight into
            // userAnswerMap. A selected option is stored as its index string ("0", "1", …), not
            // its letter, which is why the pre-selection check uses String.valueOf(i).
            List<String> answerList = userAnswerMap.get(itemId);
            char tmpChar = (char)(baseChar + i);
            LinearLayout xuanXiangButton = null;
            TextView xuanXiang = null;
            ChoiceClickListener listener = null;
            if(type == ExamItemDTO.EXAMITEM_ANSWERTYPE_MULTIPLE.intValue()) {
                // 多选情况
                xuanXiangButton = (LinearLayout)View.inflate(this, R.layout.duoxuan_tv, null);
                xuanXiang = (TextView)xuanXiangButton.findViewById(R.id.duoxuan_text);
                if(answerList.contains(String.valueOf(i))){
                    xuanXiang.setBackgroundResource(R.drawable.rect_blue_solid);
                    xuanXiang.setTextColor(Color.parseColor("#FFFFFF"));
                }
                listener = new MultiChoiceClickListener(i, answerList);
            }else {
                // 单选情况
                xuanXiangButton = (LinearLayout)View.inflate(this, R.layout.danxuan_tv, null);
                xuanXiang = (TextView)xuanXiangButton.findViewById(R.id.danxuan_text);
                if(answerList.contains(String.valueOf(i))){
                    xuanXiang.setBackgroundResource(R.drawable.circle_blue_solid);
                    xuanXiang.setTextColor(Color.parseColor("#FFFFFF"));
                }
                // tvList is shared and keeps growing as the loop goes on, so by the time a tap
                // happens the single-choice listener sees every option's TextView in this item.
                listener = new SingleChoiceClickListener(i, tvList, answerList);
            }
            xuanXiang.setText(tmpChar+"");
            xuanXiang.setLayoutParams(mLayoutParams);
            // 选项文字集合
            tvList.add(xuanXiang);
            xuanXiangButton.setOnClickListener(listener);
            xuanZeLayout.addView(xuanXiangButton);
            // i从0开始，i/5为5的商
            if(i/5 > 0){
                if(i%5 == 0){
                    int offset = DisplayUtil.dp2px(getResources(), 10);
                    LinearLayout.LayoutParams offsetParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    offsetParam.setMargins(0, offset, 0, 0);
                    xuanZeLayout.setLayoutParams(offsetParam);
                    answerItemLayout.addView(xuanZeLayout);
                }
            }
            if((i+1)%5 == 0){
                xuanZeLayout = (LinearLayout)View.inflate(this, R.layout.scan_exam_answer_card_item_xuanze, null);
            }
        }
    }

    /** 
     * 填空题
     */
    private void addBlankItem(long itemId, int selectionNums, int itemNum) {
        // Each blank is one slot in answerList, and the adapter edits the slots in place.
        LinearLayout answerItemLayout = addItemView(itemNum, blankLayout);
        CalHeightGridView cGridView = (CalHeightGridView)View.inflate(this, R.layout.tiankong_grid, null);
        answerItemLayout.addView(cGridView);
        List<String> answerList = userAnswerMap.get(itemId);
        List<String> tmpList = null;
        
        // 填空题选项 
        if(answerList.size() > 0) {
            tmpList = new ArrayList<String>();
            tmpList.addAll(answerList);
        }else {
            for(int i = 0; i < selectionNums; i++) {
                answerList.add(null);
            }
        }
        // 这句话相当于answerList重新添加了元素
        if(tmpList != null) {
            for(int k = 0; k < tmpList.size(); k++) {
                answerList.set(k, tmpList.get(k));
            }
        }
        // Columns are capped at two. For example, 4 blanks give 2 columns by 2 rows, and 1 blank
        // gives a single column.
        int numColumns = selectionNums;
        if(selectionNums > 2) {
            numColumns = 2;
        }
        cGridView.setNumColumns(numColumns);
        BlankAnswerAdapter tkAdapter = new BlankAnswerAdapter(this, answerList);
        cGridView.setAdapter(tkAdapter);
        tkAdapter.notifyDataSetChanged();
    }

    /** 
     * 综合题作答
     */
    private void addSynthesisAnswerItem(long itemId, int selectionNums, int itemNum) {
        LinearLayout answerItemLayout = addItemView(itemNum, synthesisAnswerLayout);
        
        // 综合题作答
        View view = View.inflate(this, R.layout.exam_item_operate_zonghe, null);
        answerItemLayout.addView(view);
        EditText content = (EditText)view.findViewById(R.id.content);
        List<String> answerList = userAnswerMap.get(itemId);
        
        // Only the first list entry holds the written answer, and it is put back into the box on
        // rebuild. AnswerTextWatcher then keeps that list in step with later edits.
        if(answerList.size() > 0) {
            content.setText(answerList.get(0));
        }
        content.addTextChangedListener(new AnswerTextWatcher(answerList));
    }

    /** 
     * 综合题自我评判
     */
    private void addSynthesisItem(long itemId, int selectionNums, int itemNum) {
        LinearLayout answerItemLayout = addItemView(itemNum, synthesisLayout);
        // 综合题
        View view = View.inflate(this, R.layout.exam_item_operate_zonghe1, null);
        answerItemLayout.addView(view);
        List<String> answerList = userAnswerMap.get(itemId);
        TextView canDoText = (TextView) view.findViewById(R.id.can_do_text);
        View canDo = view.findViewById(R.id.can_do);
        TextView canNotDo = (TextView) view.findViewById(R.id.can_not_do);
        // Both buttons use the same listener class with codes 0 and 1. Each gets all three views
        // and the same answer list, so either tap can update both buttons' looks and record the
        // choice.
        canDo.setOnClickListener(new SynthesisClickListener(0, canDo, canDoText, canNotDo, answerList));
        canNotDo.setOnClickListener(new SynthesisClickListener(1, canDo, canDoText, canNotDo, answerList));
    }

    /** 
     * 编程题
     */
    private void addProgramItem(long itemId, int selectionNums, int itemNum) {
        LinearLayout answerItemLayout = addItemView(itemNum, programLayout);
        
        // 编程题
        View view = View.inflate(this, R.layout.exam_item_operate_biancheng, null);
        answerItemLayout.addView(view);
        EditText content = (EditText)view.findViewById(R.id.content);
        // Typed code goes into this item's list through AnswerTextWatcher; no earlier text is put
        // back into the box.
        content.addTextChangedListener(new AnswerTextWatcher(userAnswerMap.get(itemId)));
    }

    public void operate() {
        
    }

    @Override
    protected void bindActions() {
        findViewById(R.id.submit_layout).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // Taps before the card has loaded do nothing.
                if(paperExamCard == null) {
                    return;
                }
                UserExamItemDTO dto = new UserExamItemDTO();
                dto.setExamStart(startDate);
                // endDate is recorded here because setNetData later formats it as the "TIME" param
                // for the report.
                endDate = new Date();
                dto.setExamEnd(endDate);
                dto.setExamPaperId(paperExamCard.getPaperId());
                // The live map is handed over as it is, so the payload holds whatever the widgets
                // have written up to this tap.
                dto.setUserAnswerMap(userAnswerMap);
                ExamPaperService paperService = BeanManager.getBean(ExamPaperService.class);
                paperService.submitExamPaper(dto, new ExamPaperLoadSubmitCallBack(ScanAnswerCardActivity.this, FinishExerciseDTO.class, "提示", "正在交卷..."));
            }
        });
    }
    
    @Override
    public void setNetData(Object t) {
        
        // After the null toast, the instanceof checks both fail, so nothing else happens.
        if(t == null) {
            CustomToast.showToast(this, "请求数据失败", 2000);
        }
        if(t instanceof PaperExamCradDTO) {
            loadPaper((PaperExamCradDTO)t);
        }else if(t instanceof FinishExerciseDTO) {
            FinishExerciseDTO resultDTO = (FinishExerciseDTO)t;
            Intent intent = new Intent(this, ExamResultReportActivity.class);
            // A card without an exercise type is tagged as simulation before it is wrapped in the
            // ExerciseModel.
            if(paperExamCard.getExcerType() == null) {
                paperExamCard.setExcerType(UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SIMULATION);
            }
            ExerciseModel exerciseModel = new ExerciseModel(paperExamCard.getPaperId(), paperExamCard.getExcerType(), 
                    paperExamCard.getPaperTitle(), paperExamCard.getItemIdsStr());
            // Every answered or unanswered item id in the map is copied into the model.
            Set<Long> idSet = userAnswerMap.keySet();
            for(Long eachId : idSet) {
                exerciseModel.setUserAnswer(eachId, userAnswerMap.get(eachId) ,(byte)0);
            }
            // The report screen gets the model, submit time and result through BeanManager params
            // rather than the intent; only needCalScore travels as an extra.
            BeanManager.addParam(ExerciseModel.EXERCISE_MODEL_KEY, exerciseModel);
            BeanManager.addParam("TIME", DateUtil.dateObj2DateStr(endDate, "yyyy-MM-dd HH:mm:ss"));
            intent.putExtra("needCalScore", 0);
            BeanManager.addParam("resultDTO", resultDTO);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_top, R.anim.out_to_top);
            // finish removes the sheet, so going back from the report does not return to a
            // submitted card.
            finish();
        }
    }
    
    /**
     * The LinkedHashMap from each type to itself removes duplicates while keeping first-seen
     * order. For example, types "0,0,1" give [0, 1]. As a side effect, answerTypeTexts maps each
     * type to the text at its last position: with texts "a,b,c", 0→b and 1→c. This needs
     * paperExamCard and answerTypeTexts already set, and at least as many texts as types.
     */
    public Collection<String> getAnswerTypes(){
        String[] allTypes = paperExamCard.getAnswerTypesStr().split(",");// 题目items的答案类型
        String[] allTypesText = paperExamCard.getAnswerTypeTexts().split(",");// 题目items的答案类型名称
        Map<String, String> map = new LinkedHashMap<String, String>();
        int count = 0;
        for(String type : allTypes){
            answerTypeTexts.put(type, allTypesText[count++]);
            map.put(type, type);
        }
        return map.values();
    }
    
    /** 
     * 本地测试用的试卷数据
     * @return
     */
    public PaperExamCradDTO getLocalData(){
        // The four comma lists each hold nine entries, so loadPaper's parallel indices line up.
        PaperExamCradDTO dto = new PaperExamCradDTO();
        dto.setItemIdsStr("1,2,9,3,4,7,5,6,8");
        dto.setAnswerTypesStr("0,0,0,1,1,2,2,4,5");
        dto.setSelectionNumsStr("26,4,5,15,3,4,3,1,1");
        dto.setPaperId(1L);
        dto.setPaperTitle("计算机二级考试");
        dto.setAnswerTypeTexts("单项选择,单项选择,单项选择,多项选择,多项选择,填空题,填空题,综合题,编程题");
        return dto;
    }
    
    /**
     * types, ids and titleIds are parallel arrays, so index k ties one answer type to its section
     * container and its title view.
     */
    private void updateSectionVisibility(){
        // This call refills answerTypeTexts, so the titles set below use getAnswerTypes' mapping
        // (the last text seen for each type), not the pairing loadPaper stored.
        Collection<String> col = getAnswerTypes();
        String[] types = {ExamItemDTO.EXAMITEM_ANSWERTYPE_SINGLE.toString(),
                ExamItemDTO.EXAMITEM_ANSWERTYPE_MULTIPLE.toString(),
                ExamItemDTO.EXAMITEM_ANSWERTYPE_BLANKS.toString(),
                ExamItemDTO.EXAMITEM_ANSWERTYPE_SYNTHESIS.toString(),
                ExamItemDTO.EXAMITEM_ANSWERTYPE_SYNTHESIS_ANSWER.toString(),
                ExamItemDTO.EXAMITEM_ANSWERTYPE_PROGRAM.toString()};
        int[] ids = {R.id.scan_danxuan_layout,
                R.id.scan_duoxuan_layout,
                R.id.scan_tiankong_layout,
                R.id.scan_zonghe_layout,
                R.id.scan_zonghe_layout_answer,
                R.id.scan_biancheng_layout};
        int[] titleIds = {R.id.scan_danxuan_title,
                R.id.scan_duoxuan_title,
                R.id.scan_tiankong_title,
                R.id.scan_zonghe_title,
                R.id.scan_zonghe_answer_title,
                R.id.scan_biancheng_title
                };
        List<String> typeList = Arrays.asList(types);
        // Sections for types present on the card are shown with their titles. Types the card has
        // but this table lacks are skipped.
        for(String type : col){
            int index = typeList.indexOf(type);
            if(index != -1){
                // 设置标题
                TextView titleTextView = (TextView) findViewById(titleIds[index]);
                titleTextView.setText(answerTypeTexts.get(type));
                findViewById(ids[index]).setVisibility(View.VISIBLE);
            }
        }
        
        // Known types absent from the card have their whole section hidden.
        for(String each : types){
            if(!col.contains(each)){
                int index = typeList.indexOf(each);
                if(index != -1){
                    findViewById(ids[index]).setVisibility(View.GONE);
                }
            }
        }
        
    }
    
    /**
     * 为各个布局添加题目文本框Item
     * @param itemNum
     * @param parentLayout
     * @return
     */
    private LinearLayout addItemView(int itemNum, LinearLayout parentLayout) {
        // Each item row carries its display number and is appended to the section layout. Callers
        // add their answer widgets to the inner container that is returned.
        RelativeLayout scanItemLayout = (RelativeLayout) View.inflate(this, R.layout.scan_exam_answer_card_item, null);
        TextView num = (TextView)scanItemLayout.findViewById(R.id.num);
        num.setText(itemNum+"");
        parentLayout.addView(scanItemLayout);
        return (LinearLayout) scanItemLayout.findViewById(R.id.answers_item_layout);
    }

    
}
