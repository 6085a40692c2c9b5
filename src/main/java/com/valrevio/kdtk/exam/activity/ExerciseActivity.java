/*
 * Runs one exam paper as a paged exercise screen, in either an answering mode with a timer or a
 * resolution mode that shows analysis. An ExerciseModel holds the paper, one operate entry per
 * item, the start index and a cached PDF path. It arrives through BeanManager params placed by the
 * static starters or RegetPaperHandler, or comes back from the saved-instance bundle. ExerciseView
 * renders the pages and reports back through a Delegate. The activity handles the menu popup
 * (favorite, share, PDF or delete, feedback), the right sliding menu, per-channel browse progress,
 * the media service binding and exit confirmation.
 */
package com.valrevio.kdtk.exam.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralriro.entity.BaseType;
import com.ralriro.tool.StringUtil;
import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.yt.ytdeep.client.dto.CourseDTO;
import com.yt.ytdeep.client.dto.ExamItemDTO;
import com.yt.ytdeep.client.dto.ExamPaperDTO;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.yt.ytdeep.client.dto.UserExcerciseDTO;
import com.yt.ytdeep.client.dto.UserFavoriteDTO;
import com.yt.ytdeep.client.dto.UserNoteDTO;
import com.valrevio.kdtk.ActivityStack;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.manager.BalanceCache;
import com.valrevio.kdtk.circle.CircleActivityQuestion;
import com.valrevio.kdtk.circle.CircleEditData;
import com.valrevio.kdtk.exam.display.param.ExamDisplayParam;
import com.valrevio.kdtk.exam.model.ExerciseModel;
import com.valrevio.kdtk.exam.operate.ExamOperate;
import com.valrevio.kdtk.exam.view.ExerciseRequestCodes;
import com.valrevio.kdtk.exam.view.ExerciseView;
import com.valrevio.kdtk.favorite.FavoriteType;
import com.valrevio.kdtk.media.MediaPlayerOfflineService;
import com.valrevio.kdtk.note.ActivityResultHandler;
import com.valrevio.kdtk.note.NoteLoadCallback;
import com.valrevio.kdtk.note.NoteUpdateListener;
import com.valrevio.kdtk.note.NoteView;
import com.valrevio.kdtk.pdf.PdfShareDialog;
import com.valrevio.kdtk.push.FeedBackActivity;
import com.valrevio.kdtk.sdk.service.ExamItemService;
import com.valrevio.kdtk.sdk.service.ExamPaperService;
import com.valrevio.kdtk.sdk.service.UserMistakeService;
import com.valrevio.kdtk.sdk.service.callback.ExamItemQueryCallBack;
import com.valrevio.kdtk.sqlite.dao.BrowseProgressDAO;
import com.valrevio.kdtk.sqlite.dao.BrowseProgressDAOImpl;
import com.valrevio.kdtk.sqlite.dao.ExamDAO;
import com.valrevio.kdtk.sqlite.dao.ExamDAOImpl;
import com.valrevio.kdtk.ui.DefaultMenuItem;
import com.valrevio.kdtk.ui.DialogTopLine;
import com.valrevio.kdtk.ui.DisplayStyleListener;
import com.valrevio.kdtk.ui.FavoriteMenuItem;
import com.valrevio.kdtk.ui.MenuPopup;
import com.valrevio.kdtk.ui.ShareDialog;
import com.valrevio.kdtk.ui.SlidingRightView;
import com.valrevio.kdtk.ui.SocialShareMedia;
import com.valrevio.kdtk.ui.bar.PageSeekBar;
import com.valrevio.kdtk.util.ActionConstants;
import com.valrevio.kdtk.util.ExerciseNavigator;
import com.valrevio.kdtk.util.DialogManager;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.FragmentHelper;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;
import com.valrevio.kdtk.util.SpanUtil;
import com.valrevio.kdtk.util.ViewLocationUtil;
import com.valrevio.kdtk.vo.ExerciseVo;
import com.valrevio.kdtk.model.FeedbackParams;

import java.util.Date;
import com.valrevio.kdtk.activity.TabPagerActivity;

/**
 * Acts as its own click listener for the seek button and the seek overlay, and as a
 * NoteUpdateListener so the note on the current page can be reloaded after an edit.
 */
public class ExerciseActivity extends BaseActivity2 implements View.OnClickListener, NoteUpdateListener {
    /**
     * Serialized into the bundle in onSaveInstanceState; once it is non-null, initParams skips the
     * BeanManager lookup.
     */
    private ExerciseModel exerciseModel;
    private ExerciseView exerciseView;

    /**
     * 显示参数
     */
    private ExamDisplayParam displayParam;

    /**
     * Created lazily on the first share click and reused afterwards, so its getSocialShareMedia
     * reads the current page each time it is asked.
     */
    private ShareDialog shareDialog;

    /**
     * Created in initDatas and shown both from setNetData for the "pdf_url" tag and from
     * PdfUrlHandler, so it must exist before either of those runs.
     */
    private PdfShareDialog pdfDialog;

    /**
     * Given the first chance at ordinary activity results; when it reports a result as handled,
     * onActivityResult skips its own processing and the super call.
     */
    private ActivityResultHandler activityResultHandler;

    /**
     * 右面弹出层
     */
    private SlidingMenu slidingMenu;

    /**
     * Sends the hardware back key through the same confirm-and-clean-up path as the toolbar back
     * button.
     */
    @Override
    public void onBackPressed() {
        backTip();/** 回退操作提示 */
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model and the display parameters are each restored only when present in the bundle,
        // under the same keys onSaveInstanceState writes.
        if (savedInstanceState != null) {
            ExerciseModel savaModel = (ExerciseModel) savedInstanceState.getSerializable(ExerciseModel.PARAM_KEY);
            if (savaModel != null) {
                savaModel.recoverOperate();
                exerciseModel = savaModel;
            }

            ExamDisplayParam saveDisplay = (ExamDisplayParam) savedInstanceState.getSerializable(ExamDisplayParam.PARAM_KEY);
            if (saveDisplay != null) {
                displayParam = saveDisplay;
            }
        }
        setContentView(R.layout.exam_paper);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both objects are written with putSerializable, so every field they hold must itself be
        // serializable for the state to survive a rebuild.
        outState.putSerializable(ExerciseModel.PARAM_KEY, exerciseModel);
        outState.putSerializable(ExamDisplayParam.PARAM_KEY, displayParam);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean initParams() {
        // A model restored in onCreate wins, and displayParam then also comes from the bundle
        // instead of BeanManager.
        if (exerciseModel != null) {
            return true;
        }
        // Reads the params that the static starters or RegetPaperHandler put into BeanManager
        // before starting this activity; a missing model makes this return false.
        displayParam = (ExamDisplayParam) BeanManager.getParam(ExamDisplayParam.PARAM_KEY);
        exerciseModel = (ExerciseModel) BeanManager.getParam(ExerciseModel.PARAM_KEY);
        if (exerciseModel == null) {
            return false;
        }
        // Set only on this fresh-start path and set back to false in onDestroy.
        exerciseModel.setAutoRequestNextExercise(true);
        if (displayParam.getNeedResolution()) {
        }

        return true;
    }

    @Override
    public void setNetData(String tag, Object obj) {
        if (obj == null) {
            return;
        }
        if (tag.equals("complie")) {
            if (obj instanceof BaseType) {
                setNetData(tag, (BaseType) obj);
            }
        } else if (tag.equals("pdf_url")) {
            BaseType baseType = (BaseType) obj;
            String filePath = baseType.getResult();
            exerciseModel.setFilePath(filePath);
            pdfDialog.show(exerciseModel.getTitle(), filePath, "" + exerciseModel.getPaperId());
        }
    }

    @Override
    protected void initViews() {
        // The delegate is attached right after lookup, so view callbacks such as pageSelected
        // reach this activity.
        exerciseView = (ExerciseView) findViewById(R.id.exercise_view);
        exerciseView.setDelegate(exerciseDelegate);

        SharedPreferenceStoreManager sm = BeanManager
                .getBean(SharedPreferenceStoreManager.class);
        // The listener is kept in a field and unregistered in onDestroy; SharedPreferences holds
        // change listeners only weakly, so the field also keeps it alive.
        sm.getSharedPreferences().registerOnSharedPreferenceChangeListener(displayStyleListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferenceStoreManager sm = BeanManager
                .getBean(SharedPreferenceStoreManager.class);
        // Reapplies the stored day/night and font settings on every resume, so changes made
        // elsewhere while this screen was paused take effect.
        displayStyleListener.OnDisplayStyleChanged(sm.getDayNight(), sm.getFontMode());
        exerciseView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the current page only in resolution mode with a sliding menu and a positive
        // channel id. The "from" extra picks the key: 4 → "collect_exercise", 5 → "mistake", 9 →
        // "note_exercise". For example, from=5 with channelId 12 stores the current item under
        // "mistake"/12, which initDatas reads back with the same keys.
        if (displayParam.getNeedResolution()) {
            if (exerciseModel.needSlidingMenu()) {
                BrowseProgressDAO browseDAO = (BrowseProgressDAO) BeanManager.getBean(BrowseProgressDAOImpl.class);
                int from = getIntent().getIntExtra("from", -1);
                long cId = getIntent().getLongExtra("channelId", 0);
                if (cId > 0) {
                    if (from == 4) {
                        browseDAO.setProgress(getLoginDTO().getCid(), getUserInfo().getUserId(), "collect_exercise", cId,
                                exerciseView.getCurrentItem());// 收藏中查重复做
                    } else if (from == 5) {
                        browseDAO.setProgress(getLoginDTO().getCid(), getUserInfo().getUserId(), "mistake", cId,
                                exerciseView.getCurrentItem());// 错题中查重复做
                    } else if (from == 9) {
                        browseDAO.setProgress(getLoginDTO().getCid(), getUserInfo().getUserId(), "note_exercise", cId,
                                exerciseView.getCurrentItem());// 笔记中查重复做
                    }
                }
            }
        }
        exerciseView.pause();
    }

    @Override
    protected void onDestroy() {
        // exerciseView may be null if the screen was destroyed before initViews ran. The media
        // control is set only in onServiceConnected, so a non-null value means there is a binding
        // to undo.
        if (exerciseView != null) {
            exerciseView.cancelTimer();
            SharedPreferenceStoreManager sm = BeanManager
                    .getBean(SharedPreferenceStoreManager.class);
            sm.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(displayStyleListener);

            if (exerciseView.getMediaPlayerControl() != null) {
                exerciseView.pause();
                unbindService(mediaServiceConnection);
            }
        }
        if (exerciseModel != null) {
            // Undoes the flag set in initParams.
            exerciseModel.setAutoRequestNextExercise(false);
        }
        super.onDestroy();
    }

    @Override
    protected void initDatas() {
        // Created here, before any menu click or network reply can use it.
        pdfDialog = new PdfShareDialog(exerciseView.getContext());

        // The model, this activity and the display parameters must reach the view before base
        // info, the timer or page selection use them.
        exerciseView.setModel(exerciseModel, this, displayParam);
        exerciseView.setExerciseBaseInfo();

        // Answering mode starts the timer. Resolution mode sets up analysis, with deletion allowed
        // or not, and adds the sliding menu when continuing an exercise or when the model asks for
        // one.
        if (!displayParam.getNeedResolution()) {
            exerciseView.startTimer();
        } else {
            exerciseView.resolutionHandler(displayParam.isCanDelete());
            boolean isContinue = getIntent().getBooleanExtra("isContinue", false);
            if (isContinue || exerciseModel.needSlidingMenu()) {
                initSlidingMenu();
            }
            // Picks the start page. With a positive channel id it uses saved browse progress under
            // the same keys onPause writes. Any other "from" value leaves it at 0.
            if (exerciseModel.needSlidingMenu()) {
                BrowseProgressDAO browseDAO = (BrowseProgressDAO) BeanManager.getBean(BrowseProgressDAOImpl.class);
                int index = 0;
                int from = getIntent().getIntExtra("from", -1);
                long cId = getIntent().getLongExtra("channelId", 0);
                if (cId > 0) {
                    if (from == 4) {
                        index = browseDAO.getProgress(getLoginDTO().getCid(), getUserInfo().getUserId(), "collect_exercise",
                                cId);// 收藏中查重复做
                    } else if (from == 5) {
                        index = browseDAO.getProgress(getLoginDTO().getCid(), getUserInfo().getUserId(), "mistake", cId);// 错题中查重复做
                    } else if (from == 9) {
                        index = browseDAO.getProgress(getLoginDTO().getCid(), getUserInfo().getUserId(), "note_exercise", cId);// 笔记中查重复做
                    }
                    // Clamps a stale saved index, for example 7 saved when only 5 items remain,
                    // back to the first item.
                    if (index >= exerciseModel.getOperateArr().length) {
                    	index = 0;
                    }
                }else{
                	// Without a channel id the model's own start index is kept.
                	index = exerciseModel.getStartIndex();
                }
                // The pager is moved and startIndex is updated together, so the pageSelected call
                // below uses the same index.
                exerciseView.getViewPager().setCurrentItem(index);
                exerciseModel.setStartIndex(index);
            }
        }
        // Runs the page-selected setup for the start index directly. Outside the sliding-menu path
        // this is whatever start index the model already held.
        exerciseView.pageSelected(exerciseModel.getStartIndex(), displayParam);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests recognised by isZongheRequest go to the view with the paper id and used time
        // even when data is null. Other results need data, and reach this branch's logic only when
        // the handler declines them.
        if (ExerciseRequestCodes.isZongheRequest(requestCode)) {
            exerciseView.onActivityResult(data, requestCode, resultCode, exerciseModel.getPaperId(),
                    exerciseModel.getUsedTime());
        } else if (data != null) {
            if (null == activityResultHandler || !activityResultHandler.processActivityResult(requestCode, resultCode, data)) {
                // An "order" extra means jump to that item with the returned display parameters.
                // Without it, a true "submit" flag goes to the result report. super runs only on
                // this unhandled path.
                int order = data.getIntExtra("order", -1);
                if (order != -1) {
                    displayParam.setData((ExamDisplayParam) data.getExtras().get(ExamDisplayParam.PARAM_KEY));
                    exerciseView.gotoAppointExamItem(order);
                } else {
                    boolean submit = data.getBooleanExtra("submit", false);// 交卷
                    if (submit) {
                        gotoExamResult();
                    }
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    
    public void gotoExamResult() {
    	// Sends 1 for the smart exercise type and 2 otherwise; the initial value is overwritten in
    	// both branches.
    	int from = 1;//智能练习
    	if(UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SMART.equals(exerciseModel.getExerciseType())){
    		from = 1;
    	}else{
    		from = 2;
    	}
        // Extra defaults are needCalScore 1, canSubmitExam 1 and qrid -1;
        // startExerciseFromUnComplete sets needCalScore to 0 for simulation and real papers. The
        // screen then finishes and the report slides in from the top.
        ExerciseNavigator.toExamResultReport(this, exerciseModel, getIntent().getIntExtra("needCalScore", 1), getIntent()
                .getIntExtra("canSubmitExam", 1), from, Long.valueOf(getIntent().getLongExtra("qrid", -1l)));
        finish();
        overridePendingTransition(R.anim.in_from_top, R.anim.no_change);
    }

    /**
     * Passes the operation, its content and the item index straight to the model, which owns the
     * answer state.
     */
    public void examItemOperate(ExamOperate eOperate, Object content, int exameItemIndex) {
        exerciseModel.examItemOperate(eOperate, content, exameItemIndex);
    }

    /**
     * Milliseconds to wait before advancing; the posted runnable is created in bindActions, so
     * delay2NextExamItem relies on that having run.
     */
    private long nextItemDelay = 50;

    public void delay2NextExamItem() {
        exerciseView.postDelayed(nextItemRunnable, nextItemDelay);
    }

    /**
     * 练习视图回调
     */
    private ExerciseView.Delegate exerciseDelegate = new ExerciseView.Delegate() {

        @Override
        public void exerciseSubmit() {
            // A result of -1 means no composite item is left unfinished. Otherwise the answer card
            // opens on the first unfinished item and a three-second toast explains what to do.
            int index = exerciseModel.zongheUncompleteIndex();
            if (index == -1) { // 答题完成
                gotoExamResult();
            } else {// 答题未全部完成
                exerciseView.showExerciseCard();
                exerciseView.gotoAppointExamItem(index);
                CustomToast.showToast("请点击叹号上传你的答案。", 3000);
            }
        }

        @Override
        public void back() {
            finish();
        }

        @Override
        public void onQaClick() {
            // A login dialog replaces the question screen when isAnyMouse holds. The course id is
            // added only when the item has one, and the target id and type identify the current
            // exam item.
            if(getLoginDTO().isAnyMouse()){
            	showLoginDialog();
            }else{
	            Long courseId = exerciseModel.getExamItemCourseId(exerciseView.getCurrentItem());
	            Intent intent = new Intent(ExerciseActivity.this, CircleActivityQuestion.class);
	            if (courseId != null) {
	                intent.putExtra("courseId", courseId);
	            }
	            intent.putExtra("targetId", exerciseModel.getExamItemIdByIndex(exerciseView.getCurrentItem()));
	            intent.putExtra("targetType", UserFavoriteDTO.USERFAVORITE_TARGETTYPE_EXAMITEM);
	            startActivity(intent);
	
	            overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
            }
        }

        @Override
        public void onVideoClick(int index) {
        	// Opens the model's video list at the clicked position, titled with the paper title.
        	ExerciseNavigator.toVideoViewPlaying(ExerciseActivity.this, exerciseModel.getVideoList(), index,
                    exerciseModel.getTitle());
        }

        @Override
        public void pageSelected(int index) {
            // The sliding menu can be dragged open only on the last page; elsewhere its touch is
            // off so swipes reach the pager. With 10 items, index 9 enables full-screen dragging.
            if (slidingMenu != null) {
                slidingMenu.setTouchModeAbove((index == exerciseModel.getOperateArr().length - 1) ? SlidingMenu.TOUCHMODE_FULLSCREEN
                        : SlidingMenu.TOUCHMODE_NONE);
            }
        }

        @Override
        public void gainMediaPlayerControl() {
            // Binds at most once per missing control. BIND_AUTO_CREATE starts the service if
            // needed, and the control arrives later in onServiceConnected.
            if (exerciseView.getMediaPlayerControl() == null) {
                bindService(new Intent(ExerciseActivity.this, MediaPlayerOfflineService.class), mediaServiceConnection,
                        BIND_AUTO_CREATE);
            }
        }

        @Override
        public void showOrHideExerciseCard(boolean isShow) {
            // While the answer card is showing, the menu button is disabled and drawn in its
            // pressed look.
            ImageView ivMenu = (ImageView) findViewById(R.id.btn_menu);
            if (isShow) {
                ivMenu.setEnabled(false);
                ivMenu.setImageResource(R.drawable.actionbar_ic_more_pressed);
            } else {
                ivMenu.setEnabled(true);
                ivMenu.setImageResource(R.drawable.actionbar_ic_more_normal);
            }
        }
    };

    /**
     * 返回提示
     */
    public void backTip() {
        // Screens that cannot take the exam just finish. Otherwise a true pauseDismiss means an
        // overlay was closed, and the back press ends there.
        if (displayParam.getCanDoExam()) {
            if (exerciseView.pauseDismiss()) {// 弹层消失操作
                return;
            }
            // With answers given, a confirmation dialog tells the user where the exercise is kept.
            // Only its confirm button finishes; the method returns so the final finish is skipped.
            // With no answers, the local exercise record is deleted and RESULT_OK is set before
            // finishing.
            if (exerciseModel.hasAnswered()) {
                SpannableStringBuilder spanBuf = new SpannableStringBuilder("确定要退出练习? 退出后练习会保存在");

                String spanStr = "我的练习";

                // Simulation papers name the exam list instead of the exercise list; both labels
                // are four characters, matching the span range 0–4.
                if (UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SIMULATION.equals(exerciseModel.getExerciseType())) {
                    spanStr = "我的考试";
                }

                SpannableString span = SpanUtil
                        .getForegroundColorSpan(ExerciseActivity.this, spanStr, 0, 4, "#EEB8D1");

                spanBuf.append(span);
                spanBuf.append("的");
                span = SpanUtil
                        .getForegroundColorSpan(ExerciseActivity.this, "未完成", 0, 3, "#00aeff");

                spanBuf.append(span);
                spanBuf.append("中");

                String str = "提示";
                SpannableString spanTitle = SpanUtil
                        .getSizeSpanSpToPx(ExerciseActivity.this, str, 0, str.length(), 18);

                Dialog dialog = DialogManager.getInstance().getConfirmDialog(this, spanTitle, spanBuf,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Relies on the dialog being stored as the clicked view's tag, so
                                // it can be dismissed before finishing.
                                Dialog dialog = (Dialog) v.getTag();
                                dialog.dismiss();
                                CustomToast.showToast(ExerciseActivity.this, "保存成功", 2000);
                                finish();
                                overridePendingTransition(R.anim.no_change, R.anim.out_to_right);
                            }
                        });
                dialog.show();
                return;
            } else {
                UserInfo uInfo = BeanManager.getBean(UserInfo.class);

                ExamDAO examDAO = (ExamDAO) BeanManager.getBean(ExamDAOImpl.class);
                // Only reached when nothing was answered, so no progress is lost by dropping the
                // locally started record.
                examDAO.deleteExcercise(exerciseModel.getPaperId(), uInfo.getUserId());
                setResult(RESULT_OK);
            }
        }
        finish();
    }

    /**
     * 返回操作
     */
    @Override
    public void back(View view) {
        backTip();
    }

    /**
     * 加载试题
     *
     * @param tag
     */
    private void loadExamItem(int tag) {
        // The item index serves both to look up the item id and, as a string, as the callback tag,
        // so the reply can be matched to its page.
        long examItemId = exerciseModel.getExamItemIdByIndex(tag);
        ExamItemQueryCallBack callBack = new ExamItemQueryCallBack(this, ExamItemDTO.class, tag + "");
        ExamItemService examItemService = BeanManager.getBean(ExamItemService.class);
        examItemService.getExamItemById(examItemId, callBack);
    }

    /**
     * Built lazily on the first menu click; its item set is fixed from displayParam at that
     * moment.
     */
    MenuPopup menuPopup;
    /**
     * Rebound to the current item each time the menu opens, before the popup shows.
     */
    private FavoriteMenuItem favoriteMenuItem;

    private Runnable nextItemRunnable;

    /**
     * 事件绑定
     */
    @Override
    protected void bindActions() {
        // The first click builds the popup in this order: favorite, share, then PDF (answering
        // mode, non-math course) or delete (resolution mode with deletion allowed), then feedback
        // and the default item. Later clicks toggle it.
        findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuPopup == null) {
                    menuPopup = new MenuPopup(ExerciseActivity.this);

                    favoriteMenuItem = new FavoriteMenuItem(ExerciseActivity.this);
                    favoriteMenuItem.setDelegate(new FavoriteMenuItem.FavoriteStateListener() {

                        @Override
                        public void onFavStateChanged(final int favState) {
                            // The broadcast is limited to this app's package and carries the new
                            // favorite state, the current index and the item's channel id, so list
                            // screens can update.
                            Intent intent = new Intent("CANCLE_FAV_ITEM");
                            intent.setPackage(getPackageName());
                            ExamItemDTO itemDTO = exerciseModel.getExamItemByIndex(exerciseView.getCurrentItem());
                            long channelId = itemDTO.getChannelId();
                            intent.putExtra("favState", favState);
                            intent.putExtra("index", exerciseView.getCurrentItem());
                            intent.putExtra("channelId", channelId);
                            sendBroadcast(intent);
                        }
                    });
                    menuPopup.addMenuItem(favoriteMenuItem);
                    menuPopup.addMenuItem(new MenuPopup.MenuItem(ExerciseActivity.this, 1) {

                        @Override
                        public void onClick(View v) {
                            if (shareDialog == null) {
                                shareDialog = new ShareDialog(ExerciseActivity.this) {
                                    @Override
                                    public SocialShareMedia getSocialShareMedia(int platform) {
                                        // Two platform constants share one share text and all
                                        // others get the default. The link is the share host plus
                                        // the current item's id and sign, e.g. id 42 gives
                                        // "/examitem.html?id=42&sign=…".
                                        SocialShareMedia media = new SocialShareMedia(ExerciseActivity.this);
                                        // WeChat and QQ get one share text, and every other platform
                                        // gets the default text.
                                        switch (platform) {
                                        case ShareDialog.PLATFORM_WEIXIN:
                                        case ShareDialog.PLATFORM_QQ:
                                            media.setContent("这道题都不会做的话，就不要考研了！");
                                            break;
                                        default:
                                            media.setContent("同学们，来看看这道题你会做了吗？");
                                            break;
                                        }
                                        ExamItemDTO dto = exerciseModel.getExamItemByIndex(exerciseView.getViewPager().getCurrentItem());
                                        media.setTargetUrl(getShareHost() + "/examitem.html?id=" + dto.getId() + "&sign=" + dto.getIdSign());
                                        return media;
                                    }
                                };
                            }

                            shareDialog.setTitle("分享题目");
                            shareDialog.show();
                            menuPopup.dismiss();
                        }
                    });
                    if (!displayParam.getNeedResolution()) {
                    	LoginDTO loginDTO = BalanceCache.getInstance().getLoginDTO();
                    	if(!CourseDTO.courseIsMath(loginDTO.getCid())){
                    		menuPopup.addMenuItem(new MenuPopup.MenuItem(ExerciseActivity.this, 2) {

                    			@Override
                    			public void onClick(View v) {
                    				// A blank cached path triggers a server request behind a
                    				// progress dialog; PdfUrlHandler stores the result, so later
                    				// clicks open the dialog at once.
                    				if (StringUtil.isBlank(exerciseModel.getFilePath())) {
                    					showProgressDialog("PDF生成中...");
                    					ExamPaperService paperService = BeanManager.getBean(ExamPaperService.class);
                    					paperService.pdfurl(exerciseModel.getPaperId() + "", exerciseModel.getIdSign(), new PdfUrlHandler());
                    				} else {
                    					pdfDialog.show(exerciseModel.getTitle(), exerciseModel.getFilePath(), exerciseModel.getPaperId() + "");
                    				}
                    				menuPopup.dismiss();
                    			}
                    		});
                    	}
                    	
                    } else if (displayParam.isCanDelete()) {
                        menuPopup.addMenuItem(new MenuPopup.MenuItem(ExerciseActivity.this, 5) {

                            @Override
                            public void onClick(View v) {
                                // The button stays disabled until DeleteItemHandler re-enables it
                                // on success or failure, so one click sends one request.
                                v.setEnabled(false);
                                UserMistakeService service = BeanManager.getBean(UserMistakeService.class);
                                long itemId = exerciseModel.getExamItemIdByIndex(exerciseView.getCurrentItem());

                                service.delItem(itemId, new DeleteItemHandler(exerciseView.getCurrentItem(), v));
                            }
                        });
                    }

                    menuPopup.addMenuItem(new MenuPopup.MenuItem(ExerciseActivity.this, 4) {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ExerciseActivity.this, FeedBackActivity.class);
                            // Feedback type 2 carries the "eId" extra (0 if absent), the current
                            // item and paper ids, and the current item's user answer serialized.
                            intent.putExtra("type", 2);

                            FeedbackParams params = new FeedbackParams();

                            Long exerciseId = getIntent().getLongExtra("eId", 0l);
                            params.setExerciseId(exerciseId);

                            params.setId(exerciseModel.getExamItemIdByIndex(exerciseView.getCurrentItem()));
                            params.setPaperId(exerciseModel.getPaperId());
                            params.setOptions(SerializableTool.serialize(exerciseModel.getOperateArr()[exerciseView.getCurrentItem()].getUserAnswer()));

                            intent.putExtra("params", params);

                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
                        }
                    });
                    menuPopup.addMenuItem(new DefaultMenuItem(ExerciseActivity.this));// 添加默认菜单项

                }
                // An unloaded current item has no DTO, so a toast replaces the menu until it
                // loads.
                if (menuPopup.isShowing()) {
                    menuPopup.dismiss();
                } else {
                    ExamItemDTO dto = exerciseModel.getExamItemByIndex(exerciseView.getViewPager().getCurrentItem());
                    if (dto == null) {
                        CustomToast.showToast("加载后即可收藏");
                    } else {
                        // A null channel id is set to 0 before it is passed on and later unboxed
                        // in the favorite broadcast.
                        if (dto.getChannelId() == null) {
                            dto.setChannelId(0L);
                        }
                        favoriteMenuItem.setFavorite(FavoriteType.EXAM_ITEM, dto.getId(), dto.getChannelId(),
                                FragmentHelper.getFragment(dto));

                        menuPopup.show(v, 0, 0);

                    }
                }

            }
        });

        exerciseView.bindActions(displayParam);
        // Advances one item; posted by delay2NextExamItem after nextItemDelay.
        nextItemRunnable = new Runnable() {
            @Override
            public void run() {
                exerciseView.gotoNextExamItem();
            }
        };

        // The seek button is wired only in resolution mode when the model shows a seek bar.
        if (displayParam.getNeedResolution() && exerciseModel.isShowSeekBar()) {
            exerciseView.getSeekButton().setOnClickListener(this);
        }

    }

    @Override
    public void onClick(final View view) {
        // The seek button toggles an overlay in the window's content frame. The inflated root
        // carries the exercise_seek_container id, so it is found again for removal, and tapping it
        // also removes it.
        if (view.getId() == R.id.seek_button) {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            ViewGroup contentView = (ViewGroup) decorView.getChildAt(0)
                    .findViewById(android.R.id.content);

            View containerView = contentView.findViewById(R.id.exercise_seek_container);

            if (containerView != null) {
                contentView.removeView(containerView);
            } else {
                FrameLayout test = (FrameLayout) getLayoutInflater().inflate(
                        R.layout.exercise_page_seek_bar, null);
                test.setOnClickListener(this);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // The 44 dp top margin keeps the top bar uncovered by the overlay.
                params.setMargins(
                        0,
                        DisplayUtil.dipToPixels(getResources(), 44) ,
                        0, 0);
                test.setLayoutParams(params);

                LinearLayout container = (LinearLayout) test.getChildAt(0);
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                container.setLayoutParams(containerParams);

                final PageSeekBar bar = (PageSeekBar) test.findViewById(R.id.page_seek_bar);
                bar.setOnPageChangeListener(new PageSeekBar.PageChangeListener() {

                    @Override
                    public void onPageChange(int newProgress) {
                        // The seek bar's progress value is used directly as the item index.
                        exerciseView.gotoAppointExamItem(newProgress);
                    }
                });

                DialogTopLine topLine = (DialogTopLine) test.findViewById(R.id.top_line);
                // Centers the overlay's top line under the horizontal center of the seek button.
                topLine.renderCenter(ViewLocationUtil.getLocationCenterX(view));

                // Posted so rendering runs after the current pass, once the overlay has been added
                // below; it gets the current item and the total item count.
                bar.post(new Runnable() {

                    @Override
                    public void run() {
                        bar.render(exerciseView.getCurrentItem(), exerciseModel.getOperateArr().length);
                    }
                });

                contentView.addView(test);
            }
            
        }else if(view.getId() == R.id.exercise_seek_container){
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);			
		}
    }

    @Override
    public void setActivityResultHandler(ActivityResultHandler handler) {
        this.activityResultHandler = handler;
    }

    @Override
    public void onNoteUpdated(CircleEditData editData) {
        // Finds the current page by its tag, which must equal the pager's current index. The note
        // is reloaded, and the delete button is shown only when a note exists. The two toasts tell
        // the missing page apart from the missing note view.
        View view = exerciseView.getViewPager().findViewWithTag(exerciseView.getViewPager().getCurrentItem());
        if (view != null) {
            NoteView noteview = (NoteView) view.findViewById(R.id.note_view);
            final View deleteButton = view.findViewById(R.id.note_delete);
            if (noteview != null) {
                noteview.loadData(true, new NoteLoadCallback() {

                    @Override
                    public void onDataLoaded(UserNoteDTO userNoteDTO) {
                        deleteButton.setVisibility(userNoteDTO != null ? View.VISIBLE : View.GONE);
                    }
                });
            } else {
                Toast.makeText(this, "ERROR 2", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "ERROR 1", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On connect the binder is cast to OfflineBinder and its service is handed to the view.
     * Disconnect does nothing, so the view keeps the last control.
     */
    private ServiceConnection mediaServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            exerciseView.setMediaPlayerControl(((MediaPlayerOfflineService.OfflineBinder) service).getService());
        }
    };

    private void initSlidingMenu() {
        // Opens from the right with touch off until pageSelected reaches the last page. The behind
        // offset is half the screen width, e.g. 540 px on a 1080 px screen, so the menu covers
        // half.
        slidingMenu = new SlidingMenu(getLayoutInflater().getContext());
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        slidingMenu.setBehindOffset(getResources().getDisplayMetrics().widthPixels / 2);
        slidingMenu.setFadeDegree(0.6f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        SlidingRightView slidingView = (SlidingRightView) getLayoutInflater().inflate(R.layout.right_sliding_view, null);

        // Reads "from" with default 0, unlike the -1 used elsewhere. The value selects both the
        // menu text and the click behaviour below.
        final int from = getIntent().getIntExtra("from", 0);
        slidingView.setText(exerciseModel.getTitle(), from);
        slidingMenu.setMenu(slidingView);

        slidingView.setDelegate(new SlidingRightView.ClickListener() {

            @Override
            public void onClickDo() {
                // Values 4, 5 and 9 restart at the first item and close the menu. Any other value
                // regenerates a paper from the "eId" extra, and does nothing when that is 0.
                switch (from) {
                default:
                    Long exerciseId = getIntent().getLongExtra("eId", 0l);
                    if (0l != exerciseId) {
                        slidingMenu.toggle();
                        regeneratePaper(exerciseId);
                    }
                    break;
                case 4:
                case 5:
                case 9:
                    exerciseView.gotoAppointExamItem(0);
                    slidingMenu.toggle(false);
                    break;
                }
            }

            @Override
            public void onClickBack() {
                // Values 2 and 3 also close any ExamResultReportActivity in the stack after this
                // screen finishes.
                finish();
                switch (from) {
                case 2:
                case 3:
                	ActivityStack.killActivity(ExamResultReportActivity.class);
                    break;
                }
            }
        });

    }

    /**
     * 显示模式变化监听
     */
    private DisplayStyleListener displayStyleListener = new DisplayStyleListener() {

        @Override
        public void OnDisplayStyleChanged(int dayNgiht, int fontMode) {
            // Applied on registration changes and on every resume: font size first, then
            // day/night.
            exerciseView.changeFontSize(fontMode);
            exerciseView.changeDayNight(dayNgiht);
        }
    };

    /**
     * On success the progress dialog closes, the path is cached in the model and the PDF dialog
     * opens. On failure a toast shows the server message unless the error is system-level.
     */
    class PdfUrlHandler implements INetDataHandler<BaseType> {

        @Override
        public void bizSuccess(BaseType baseType) {
            dismissProgressDialog();

            String filePath = baseType.getResult();
            exerciseModel.setFilePath(filePath);

            pdfDialog.show(exerciseModel.getTitle(), filePath, exerciseModel.getPaperId() + "");

        }

        @Override
        public boolean bizFail(RPCResult<BaseType> rpcResult, NetResponse<BaseType> response) {
            dismissProgressDialog();
            if (!rpcResult.isSystemLevelError()) {
                CustomToast.showToast(rpcResult.getMsg());
            }
            return false;
        }
    }

    /**
     * Holds the index captured when delete was clicked and the button to re-enable.
     */
    class DeleteItemHandler implements INetDataHandler<BaseType> {
        int position;
        View button;

        public DeleteItemHandler(int position, View button) {
            this.position = position;
            this.button = button;
        }

        @Override
        public void bizSuccess(BaseType baseType) {
            button.setEnabled(true);
            // Acts only when the result equals BaseType.BOOLEAN_TRUE. The broadcast is sent only
            // when the model returns the removed item, and its index is read after removal.
            if (baseType != null && BaseType.BOOLEAN_TRUE.equals(baseType.getResult())) {
                CustomToast.showToast("上一题已移除");
                ExamItemDTO delItem = exerciseModel.delItem(position);
                if (delItem != null) {
                    Intent params = new Intent(ActionConstants.getDelItemAction());
                    params.putExtra("channelId", delItem.getChannelId());
                    params.putExtra("index", exerciseView.getCurrentItem());
                    sendBroadcast(params);
                }
                // Deleting the last item closes the screen; otherwise the view gets the shortened
                // operate array and redraws.
                if (exerciseModel.getOperateArr().length == 0) {
                    finish();
                } else {
                    exerciseView.setOperateArr(exerciseModel.getOperateArr());
                    exerciseView.refreshExamItem();
                }
            }
        }

        @Override
        public boolean bizFail(RPCResult<BaseType> rpcResult, NetResponse<BaseType> response) {
            button.setEnabled(true);
            return false;
        }
    }

    private void regeneratePaper(Long exerciseId) {
        // The progress dialog stays up until RegetPaperHandler closes it on success or failure.
        showProgressDialog("智能出题中");
        ExamPaperService service = BeanManager.getBean(ExamPaperService.class);
        service.regetpaper(exerciseId, new RegetPaperHandler());
    }

    class RegetPaperHandler implements INetDataHandler<ExamPaperDTO> {

        public RegetPaperHandler() {
        }

        @Override
        public void bizSuccess(ExamPaperDTO examPaperDTO) {
            dismissProgressDialog();

            // The new model and fresh display parameters go into BeanManager before startActivity,
            // so the new instance's initParams finds them.
            ExamDisplayParam paramDisplay = new ExamDisplayParam();
            Intent intent = new Intent(ExerciseActivity.this, ExerciseActivity.class);
            BeanManager.addParam(ExerciseModel.PARAM_KEY, new ExerciseModel(examPaperDTO));
            BeanManager.addParam(ExamDisplayParam.PARAM_KEY, paramDisplay);
            startActivity(intent);

            overridePendingTransition(R.anim.in_from_right, R.anim.no_change);

            ExamDAO examDAO = (ExamDAO) BeanManager.getBean(ExamDAOImpl.class);
            LoginDTO loginDTO = getLoginDTO();
            examDAO.savePaper(examPaperDTO);
            // Records the paper locally with the current time and an item count equal to the
            // number of comma-separated ids, e.g. "3,8,15" gives 3.
            examDAO.startExercise(examPaperDTO.getId(), examPaperDTO.getTitle(), examPaperDTO.getExcerType(),
                    examPaperDTO.getPaperType(), new Date().getTime(), (long) examPaperDTO.getExamItemIds().split(",").length,
                    loginDTO.getCid(), getUserInfo().getUserId());

            // Closes the result report and this screen, leaving only the new exercise.
            ActivityStack.killActivity(ExamResultReportActivity.class);
            finish();
        }

        @Override
        public boolean bizFail(RPCResult<ExamPaperDTO> rpcResult, NetResponse<ExamPaperDTO> response) {
            dismissProgressDialog();
            CustomToast.showToast("出题失败");
            return false;
        }
    }

    public static void startExercise(Context context, ExamPaperDTO examPaperDTO) {
        // Starts without a qrid or qrname.
        startExercise(context, examPaperDTO, null, null);
    }

    /**
     * 开始进入考试
     *
     * @param context
     * @param examPaperDTO
     */
    public static void startExercise(Context context, ExamPaperDTO examPaperDTO, Long qrid, String qrname) {
        // A null paper or null item id list stops here with a toast, before any params are stored.
        if (examPaperDTO == null || examPaperDTO.getExamItemIds() == null) {
            CustomToast.showToast("该试卷暂时还没有题目");
            return;
        }

        ExamDisplayParam paramDisplay = new ExamDisplayParam();
        ExerciseModel exerciseModel = new ExerciseModel(examPaperDTO);

        Intent intent = new Intent(context, ExerciseActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        BeanManager.addParam(ExamDisplayParam.PARAM_KEY, paramDisplay);
        BeanManager.addParam(ExerciseModel.PARAM_KEY, exerciseModel);
        // A null qrid is stored as a null extra, which gotoExamResult's getLongExtra reads back as
        // -1.
        intent.putExtra("qrid", qrid);

        context.startActivity(intent);

        UserInfo uInfo = BeanManager.getBean(UserInfo.class);
        // Serializes the "detail" user info and reads it back as a LoginDTO to get the course id.
        String detail = SerializableTool.serialize(uInfo.getExtendInfo("detail"));
        LoginDTO loginDTO = SerializableTool.deserialize(detail, LoginDTO.class);
        ExamDAO examDAO = (ExamDAO) BeanManager.getBean(ExamDAOImpl.class);
        examDAO.savePaper(examPaperDTO);
        // Saves the paper and records the start locally after launching; the item count is the
        // number of comma-separated ids.
        examDAO.startExercise(examPaperDTO.getId(), examPaperDTO.getTitle(), examPaperDTO.getExcerType(),
                examPaperDTO.getPaperType(), new Date().getTime(), (long) examPaperDTO.getExamItemIds().split(",").length,
                loginDTO.getCid(), uInfo.getUserId());
    }

    public static void startExerciseFromUnComplete(Activity fromActivity, ExerciseVo exerciseVo) {
        UserInfo uInfo = BeanManager.getBean(UserInfo.class);
        // The model is rebuilt from local storage by paper id and user. If it is null, the
        // launched screen's initParams gets no model.
        ExerciseModel exerciseModel = ExerciseModel.getLocalExerciseModel(exerciseVo.getExamPaperId(),
                uInfo.getUserId());
        ExamDisplayParam paramDisplay = new ExamDisplayParam();
        Intent intent = new Intent(fromActivity, ExerciseActivity.class);

        if (exerciseModel != null && (UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SIMULATION.equals(exerciseModel.getExerciseType()) || UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_REALLY.equals(exerciseModel.getExerciseType()))) {
        	// Simulation and real papers are reported without score calculation.
        	intent.putExtra("needCalScore", 0);
        }
        BeanManager.addParam(ExamDisplayParam.PARAM_KEY, paramDisplay);
        BeanManager.addParam(ExerciseModel.PARAM_KEY, exerciseModel);
        
        // from=3 lets the sliding menu's back action also close the result report. Starting for
        // result with TabPagerActivity.REQUEST_CODE_REFRESH lets the caller see the RESULT_OK set
        // in backTip when nothing was answered.
        intent.putExtra("from", 3);
        fromActivity.startActivityForResult(intent, TabPagerActivity.REQUEST_CODE_REFRESH);
        fromActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
    }
}
