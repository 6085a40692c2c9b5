/*
 * Runs an exam practice screen: a ViewPager of question pages fed by ExamItemPagerAdapter, a
 * header with a used-time timer or resolution-mode buttons, and an answer card overlay. setModel
 * must run first, because it stores the model, caches viewPager, builds pagerAdapter and registers
 * the data-load listener. setExerciseBaseInfo then attaches the adapter, and bindActions installs
 * the page-change and touch listeners. When an item finishes loading or a loaded page is selected,
 * the view refreshes the adapter and binds audio through one shared AudioController and synthesis
 * pages through one shared ExerciseRequestCodes. Outward events go to the Delegate, and elapsed
 * time lives in the model, advanced by a Timer.
 */
package com.valrevio.kdtk.exam.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.beanmanager.BeanManager;
import com.yt.ytdeep.client.dto.ExamItemDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.baidu.player.VideoItem;
import com.valrevio.kdtk.exam.adapter.ExamItemPagerAdapter;
import com.valrevio.kdtk.exam.activity.ExerciseCard;
import com.valrevio.kdtk.exam.model.ExerciseModel;
import com.valrevio.kdtk.exam.operate.ExamOperate;
import com.valrevio.kdtk.exam.display.param.ExamDisplayParam;
import com.valrevio.kdtk.media.MediaPlayerControl;
import com.valrevio.kdtk.ui.MaterialLayout;
import com.valrevio.kdtk.util.DialogManager;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;
import com.valrevio.kdtk.view.AudioPlayView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 练习界面对应的view
 *
 */
public class ExerciseView extends LinearLayout implements View.OnClickListener {
	/**
	 * 控制器签名代理对象
	 *
	 */
	public static abstract class Delegate {
		/**
		 * 在onPageSelected执行完毕后执行
		 * @param pos
		 */
		public void pageSelected(int pos){}
		
		/**
		 * 获取媒体播放控制对象
		 */
		public void gainMediaPlayerControl(){}
		
		/**
		 * 打开或显示练习答题卡。
		 */
		public void showOrHideExerciseCard(boolean isShow){};
		/**
		 * 用户手动点击交卷
		 */
		public void exerciseSubmit(){};
		/**
		 * 点击返回键 
		 */
		public void back(){};
		
		/**
		 * 点击qa解析按钮
		 */
		public void onQaClick(){};
		/**
		 * 点击视频按钮
		 */
		public void onVideoClick(int videoPosition){};
	}
	/**
	 * Only stored by setOnExerciseEndListener.
	 */
	private ExerciseEndListener endListener;
	
	// 练习结束监听
	public interface ExerciseEndListener{
		public void OnExerciseEnd();
	}
	
	/**
	 * Created lazily by bindAudio on the first page that has an audio path, and shared by every
	 * page after that; it is null until then.
	 */
	private AudioController audioController;
	private ExamItemPagerAdapter pagerAdapter;
	/**
	 * Built only outside resolution mode, so in resolution mode showExerciseCard does nothing.
	 */
	private ExerciseCard exerciseCard;
	/**
	 * Non-null only while the pause dialog is up; its dismiss listener resets it to null.
	 */
	private Dialog pauseDialog;
	private ExerciseModel model;
	private Delegate delegate;
	/**
	 * Created lazily for the first synthesis-answer page and reused for every later one.
	 */
	private ExerciseRequestCodes synthesisController;

	private LinearLayout headLayout;
	private FrameLayout contentLayout;
	/**
	 * Submit from the card goes to the delegate, and a card item click jumps the pager to that
	 * question.
	 */
	private ExerciseCard.CardListener cardListener = new ExerciseCard.CardListener() {

		@Override
		public void onSubmitClick() {
			if (delegate != null) {
				delegate.exerciseSubmit();
			}
		}

		@Override
		public void onItemClick(int position) {
			gotoAppointExamItem(position);
		}
	};
	
	/**
	 * timer and timerTask are both null while stopped; cancelTimer nulls them so the next
	 * startTimer builds fresh ones.
	 */
	private TimerTask timerTask;
	private Timer timer;
	private ViewPager viewPager;
	
	public ExerciseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Returns null until some page with audio has been bound.
	 */
	public MediaPlayerControl getMediaPlayerControl(){
		return audioController != null ? audioController.getMediaPlayerControl() : null;
	}
	/**
	 * Requires audioController to exist, which happens only after bindAudio has run for an audio
	 * page.
	 */
	public void setMediaPlayerControl(MediaPlayerControl control){
		audioController.setMediaPlayerControl(control);
	}
	public Delegate getDelegate() {
		return delegate;
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * Looked up on every call rather than cached.
	 */
	public TextView getTimerText() {
		return (TextView) findViewById(R.id.time);
	}
	
	/**
	 * 加载解析模式的头部布局
	 * @param visible
	 */
	public void resolutionHandler(boolean visible) {
		// The load-success listener from setModel appends to this list, so it has to exist before
		// items arrive.
		if (model.getVideoList() == null) {
			model.setVideoList(new ArrayList<VideoItem>());
		}
		final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.head_layout);
		// Clearing first means repeated calls rebuild a single detail header instead of stacking
		// copies.
		linearLayout.removeAllViews();
		inflate(getContext(), R.layout.exercise_detail_head, linearLayout);
		View back = linearLayout.findViewById(R.id.back_button);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (delegate != null) {
					delegate.back();
				}
				
			}
		});
		// Once removed, getSeekButton returns null.
		if (!model.isShowSeekBar()) {
			linearLayout.removeView(linearLayout.findViewById(R.id.seek_button));
		}
	}
	
	/**
	 * 设置项目操作数组
	 * @param operateArr
	 */
	public void setOperateArr(ExamOperate[] operateArr) {
		this.pagerAdapter.setOperateArr(operateArr);
	}
	
	/**
	 * 隐藏计时器
	 */
	public void hideTimer(){
		getTimerText().setVisibility(View.GONE);
	}
	
	/**
	 * 开启计时器
	 */
	public void startTimer() {
		// Call only while stopped: a TimerTask can be scheduled only once, so a restart depends on
		// cancelTimer having nulled both objects.
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// The Timer thread only posts; the model update and the text change run on the
					// UI thread.
					getTimerText().post(new Runnable() {
						@Override
						public void run() {
							model.increaseUsedTime();
							// Treats used time as milliseconds, so 125000 gives 125000/1000/60 = 2
							// and 125 % 60 = 5, shown as "02:05". Past 99 minutes the minutes
							// field simply grows wider.
							String usedTimeStr = String.format("%02d:%02d", 
									(model.getUsedTime() / 1000 / 60), model.getUsedTime() / 1000% 60);
							getTimerText().setText(usedTimeStr);
						}
					});
				}
			};
		}
		if(timer!=null&&timerTask!=null)
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * 取消计时器
	 */
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

	}
	
	private void checkMultiChoiceTip(Integer answerType) {
		// The tip shows only for multiple-answer items while the first-time preference flag is
		// set; this method reads the flag but does not change it.
		if (ExamItemDTO.EXAMITEM_ANSWERTYPE_MULTIPLE.equals(answerType)) {
			SharedPreferenceStoreManager sharep = BeanManager.getBean(SharedPreferenceStoreManager.class);
			// 检查首次进入状态, 确认是否显示多选提示
			if(sharep.isTipFirstMultiChoice()){
				showMultiChoiceTip();
			}
		}
	}
	
	/**
	 * 初始化数据
	 * @param model
	 * @param activity
	 * @param displayParam
	 */
	public void setModel(final ExerciseModel model, Activity activity, final ExamDisplayParam displayParam) {
		// The model is stored before the listeners below, because they read
		// ExerciseView.this.model when called back.
		this.model = model;
		this.viewPager = getViewPager();
		headLayout = (LinearLayout) findViewById(R.id.head_layout);
		contentLayout = (FrameLayout) findViewById(R.id.content_layout);

		// 非解析模式下绑定计时器点击和答题卡
		if(!displayParam.getNeedResolution()) {
			// In resolution mode the timer is not clickable and no answer card exists.
			findViewById(R.id.time).setOnClickListener(this);
			//卡片
			exerciseCard = new ExerciseCard(getContext(), model);
			exerciseCard.setDelegate(cardListener);
		}
		
		//监听数据
		this.model.setOnExamDataLoadListener(new ExerciseModel.OnExamDataLoadListener() {

			/**
			 * 数据加载成功
			 */
			@Override
			public void onExamDataLoadSuccess(int position, ExamItemDTO dataItem) {
				//取消未加载视图
				if (position == viewPager.getCurrentItem() || position == viewPager.getCurrentItem() + 1){
					// Only the current page and the one right after it are refreshed here. For
					// example, with current page 3, loads for 3 and 4 update the adapter, but only
					// 3 also runs handleExamItem.
					hideLoadingView();
					ExerciseView.this.model.getExamItemByIndex(position);
					refreshExamItem(dataItem, position);
					if(position == viewPager.getCurrentItem()){
						handleExamItem(dataItem,displayParam);
					}
				}
				// Every loaded item with a video path is added, whatever its position, and keyed
				// by its pager position.
				if (StringUtil.isNotBlank(dataItem.getVideoPath())) {
					//position pager的位置 itemposition 实际的题目的位置
					ExerciseView.this.model.getVideoList().add(new VideoItem(dataItem.getItemSource(), dataItem.getVideoPath(), position, ExerciseView.this.model.getTitle()));
				}
			
			}
			/**
			 * 数据加载失败
			 * @param position 要加载的页面对应的index
			 */
			@Override
			public void onExamDataLoadFailure(int position) {
				// A failed load hides the spinner only for the page on screen.
				if (position == viewPager.getCurrentItem() ) {
					hideLoadingView();
				}
			}

		});
		//设置标题
		if (model.getTitle() == null && model.getExerciseType() <= titles.length -1) {
			model.setTitle(titles[model.getExerciseType()]);
		}
		// 每页的数据适配
		pagerAdapter = new ExamItemPagerAdapter(activity, model.getOperateArr(), displayParam, model.getTitle());
		// Each page gets the stored font mode when it is built. Audio and synthesis binding happen
		// here only for the selected page, because its data may arrive after onPageSelected has
		// already run.
		pagerAdapter.setOnPageLoadListener(new ExamItemPagerAdapter.OnPageLoadListener() {

			@Override
			public void onPageLoaded(View view,int position) {
				SharedPreferenceStoreManager sharep = BeanManager.getBean(SharedPreferenceStoreManager.class);
				applyFontSize(view, sharep.getFontMode());
				
				/// 当前被选中的页可能由于超时未获取数据没有展示出来, 所以需要在数据加载完毕后绑定音频
				if (viewPager.getCurrentItem() == position) {
					// 数据加载完毕后检查是否需要绑定音频
					ExamItemDTO examItemDTO = ExerciseView.this.model.getExamItemByIndex(position);
					// Assumes the model already holds the item for the selected position once its
					// page is built.
					bindAudio(view, examItemDTO.getAudioPath());
					bindSynthesisAnswer(view, examItemDTO.getAnswerType(), position, displayParam.getNeedResolution());
				}
			}
			
		});
	}
	
	/**
	 * 绑定简要综合题
	 * @param view
	 * @param aType
	 * @param index
	 * @param isAnalysis
	 */
	private void bindSynthesisAnswer(View view, Integer aType, int index, boolean isAnalysis) {
		//如果是简要综合题
		if (ExamItemDTO.EXAMITEM_ANSWERTYPE_SYNTHESIS_ANSWER.equals(aType)) {
			if (view != null) {
				// The upload callback uses the position it receives rather than a captured index,
				// so one listener serves every synthesis page.
				if(synthesisController == null){
					synthesisController = new ExerciseRequestCodes();
					synthesisController.setImageUploadCallBack(new ExerciseRequestCodes.ImageUploadListener() {
						@Override
						public void onImageUploadCallBack(int position, String name, String path) {
							model.getExamItemZongheOperate(position).updateSelection(model.getPaperId(), model.getUsedTime(), name, path);
						}
					});
				}
				ExamItemZongheView zhView;
				// The page root may itself be the synthesis view, or it may hold one under
				// desc_layout.
				if (view instanceof ExamItemZongheView) {
					zhView = (ExamItemZongheView) view;
				} else {
					zhView = (ExamItemZongheView) view.findViewById(R.id.desc_layout);
				}
				synthesisController.controlBindViewAndOperate(zhView, model.getExamItemZongheOperate(index), isAnalysis);
			}
		}
	}

	/**
	 * 刷新数据
	 * @param examItemDTO
	 * @param position
	 */
	public void refreshExamItem(ExamItemDTO examItemDTO, int position) {
		// notifyDataSetChanged makes the pager re-check its pages after the item is stored.
		pagerAdapter.setDataItem(position, examItemDTO);
		pagerAdapter.notifyDataSetChanged();
	}
	public void refreshExamItem() {
		pagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 展示单选/多选提示
	 */
	public void showMultiChoiceTip(){
		Context context = getContext();
		// 生成对话框
		final Dialog dialog = new Dialog(context, R.style.Transparent);

		// 设置宽高
		int width = DisplayUtil.dp2px(getResources(), 248);
		int height = DisplayUtil.dp2px(getResources(), 150);
		// The dialog is fixed at 248 by 150 dp, converted to pixels for the window attributes.
		View view = View.inflate(context, R.layout.tip_study_point_exercise, null);
		TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
		tvTip.setText("需手动翻页");
		dialog.setContentView(view);

		// 对话框大小和位置
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = height;
		lp.width = width;
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		// 显示
		dialog.show();

		// Any touch on the tip closes it, and returning false lets the touch carry on.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.dismiss();
				return false;
			}
		});
	}
	
	/**
	 * 配置控件基本信息
	 */
	public void setExerciseBaseInfo() {
		// 查找基本信息控件
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		
		// Requires setModel first for pagerAdapter and model. If bindActions has not yet installed
		// its listener, this jump to the start index does not go through pageSelected;
		// onPageLoaded covers audio for that page.
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(model.getStartIndex());
		// Same mm:ss formatting as each timer tick, so the header shows the resumed time at once.
		String usedTimeStr = String.format("%02d:%02d", 
				(model.getUsedTime() / 1000 / 60), model.getUsedTime() / 1000% 60);
		getTimerText().setText(usedTimeStr);
	}
	
	/**
	 * 当前选中页
	 * @return
	 */
	public int getCurrentItem() {
		return ((ViewPager) findViewById(R.id.view_pager)).getCurrentItem();
	}
	
	/**
	 * 获取pager实例
	 * @return
	 */
	public ViewPager getViewPager(){
		return (ViewPager) findViewById(R.id.view_pager);
	}

	/**
	 * 跳转到指定的习题
	 * @param position
	 */
	public void gotoAppointExamItem(int position) {
		
		//取消卡片灰色
		ImageView ivMenu = (ImageView) findViewById(R.id.btn_menu);
		// Restores the menu button to its normal enabled look before jumping.
		ivMenu.setEnabled(true);
		ivMenu.setImageResource(R.drawable.actionbar_ic_more_normal);
		
		// Skips a redundant jump when the target is already shown.
		if (viewPager.getCurrentItem() != position) {
			viewPager.setCurrentItem(position, true);
		} 
	}

	/**
	 * 跳转到下个习题， 如果当前为最后一页， 则下个题为交卷
	 */
	public void gotoNextExamItem() {
		int curExamItemIndex = viewPager.getCurrentItem();
		// 如果下一页未越界， 则进入下页
		int count = this.model.getOperateArr().length;
		
		// The operate array length is the question count. With 10 questions, index 8 moves to 9,
		// and index 9 opens the answer card instead.
		if (curExamItemIndex < count - 1) {
			viewPager.setCurrentItem(curExamItemIndex + 1, true);
		} else {
			// 越界则展示交卷
			showExerciseCard();
		}
	}

	/**
	 * 展示练习卡片
	 */
	public void showExerciseCard(){
		if (exerciseCard != null) {
			// No root_view inside the content layout means the card is not showing yet, so the
			// delegate is told true (opening). The delegate is skipped mid-animation so it is not
			// told twice while the card toggles.
			FrameLayout fl = (FrameLayout) findViewById(R.id.content_layout);
			if(!exerciseCard.isAnimating() && delegate != null)
				delegate.showOrHideExerciseCard(fl.findViewById(R.id.root_view) == null);
			exerciseCard.showOrHideExerciseCard(fl);
		}
	}
	
	
	/**
	 * 初始化该界面时需要绑定的事件
	 * @param exerciseDisplay
	 */
	public void bindActions(ExamDisplayParam exerciseDisplay) {
		// 页改变回调
		onPageChangeAction(exerciseDisplay);
		// 触屏监听
		onPageTouchAction(exerciseDisplay);
		
		// Uses the viewPager field, so setModel must have run first. In resolution mode the QA and
		// video buttons go to onClick.
		if(!exerciseDisplay.getNeedResolution()){
			// 打开卡片事件
			findViewById(R.id.img_card).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					showExerciseCard();
				}
			});
			
		}else{
			//查看解析
			findViewById(R.id.qa_button).setOnClickListener(this);
			findViewById(R.id.video_button).setOnClickListener(this);
		}
	}
	
	private void updateVideoButton(String videoPath){
		ImageView vButton = (ImageView) findViewById(R.id.video_button);
		// The video button shows only when the current item has a non-blank video path.
		if(StringUtil.isBlank(videoPath)){
			vButton.setVisibility(GONE);
		}else{
			vButton.setVisibility(VISIBLE);
		}
	}

	/**
	 * Allows one card trigger per gesture; it is reset on ACTION_UP.
	 */
	private boolean swipeTriggered = false;

	/**
	 * 页选中
	 * @param pos 
	 */
	public void pageSelected(int pos,ExamDisplayParam displayParam) {
		// The delegate is told before the item is handled. A page with no data yet shows the
		// loading view until the load callback arrives.
		hideLoadingView();
		ExamItemDTO examItemDTO = this.model.getExamItemByIndex(pos);
		// 页选中回调
		if(delegate != null){
			delegate.pageSelected(pos);
		}
		if (examItemDTO != null) {
			handleExamItem(examItemDTO, displayParam);
		} else {
			showLoadingView();
		}
	}
	
	/**
	 * 音频绑定
	 * @param view
	 * @param audio
	 */
	private void bindAudio(View view, String audio) {
		// A blank audio path pauses the shared controller, so audio from the previous page does
		// not keep playing on a page without audio.
		if (StringUtil.isNotBlank(audio)) {
			// 预加载数据后则绑定音频
			if (view != null) {
				AudioPlayView view2 = (AudioPlayView) view.findViewById(R.id.audio_player_view);
				// The delegate is notified only once, when the controller is first created.
				if (audioController == null) { // 如果此资源未被创建
					// 初始化控制器, 因为预加载, 所以一旦有这个音频则创建
					audioController = new AudioController();
					if(delegate != null){
						delegate.gainMediaPlayerControl();
					}
				}
				// The player view is looked up in the page by id and rebound to this page's audio.
				audioController.audioPlayerControlBindView(view2, audio);
			}
		} else { // 如果该题没有音频
			if (audioController != null) {
				audioController.pause();
			}
		}
	}

	/**
	 * 按页码绑定音频
	 * @param pos
	 * @param audio
	 */
	private void bindAudioByIndex(int pos, String audio) {
		// Finds the page whose tag equals the boxed position. If that page is not built yet the
		// view is null, and bindAudio then binds nothing.
		bindAudio(viewPager.findViewWithTag(pos), audio);
	}
	
	/**
	 * 处理题目数据, 比如回看解析则更新视频按钮状态
	 * @param examItemDTO
	 * @param displayParam
	 */
	private void handleExamItem(ExamItemDTO examItemDTO,ExamDisplayParam displayParam) {
		//如果是是查看解析
		if (displayParam.getNeedResolution()) {
			// In resolution mode the video button follows the item; in practice mode a
			// multiple-choice tip may pop up instead.
			updateVideoButton(examItemDTO.getVideoPath());
		} else { //弹出单选多选提示
			checkMultiChoiceTip(examItemDTO.getAnswerType());
		}
		
	}

	/**
	 * 监听Page改变
	 * 
	 */
	public void onPageChangeAction(final ExamDisplayParam displayParam) {

		// Binding on selection happens only when the item is already loaded; otherwise
		// onPageLoaded in setModel does it later.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			/**
			 * 绑定音频控制事件
			 */
			@Override
			public void onPageSelected(int position) {
				pageSelected(position,displayParam);
				
				ExamItemDTO examItemDTO = model.getExamItemByIndex(position);
				
				//数据已加载则绑定音频和综合题
				if (examItemDTO != null) {
					bindAudioByIndex(position, examItemDTO.getAudioPath());
					//如果是简要综合题
					bindSynthesisAnswer(
							viewPager.findViewWithTag(position), 
							examItemDTO.getAnswerType(), 
							position,
							displayParam.getNeedResolution());
				}
				

			}
			@Override
			public void onPageScrollStateChanged(int state) {
				// The state argument is not used. The ScrollState comes from the pager's tag and
				// is passed to every MaterialLayout page currently attached.
				MaterialLayout.ScrollState flag = (MaterialLayout.ScrollState) viewPager.getTag();
				if(flag != null){
					int len = viewPager.getChildCount();
					for(int n =0; n <len;n++){
						View ca = viewPager.getChildAt(n);
						if(ca instanceof MaterialLayout){
							MaterialLayout ma = (MaterialLayout) viewPager.getChildAt(n);
							ma.onPageScrollStateChanged(flag);
						}
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
		});
	}

	/**
	 * 0 means no start point has been recorded for the current gesture.
	 */
	private float touchStartX;

	/**
	 * 监听Page手势
	 * 
	 */
	public void onPageTouchAction(final ExamDisplayParam exerciseDisplay) {
		viewPager.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				//只能最后一题滑动
				if(viewPager.getCurrentItem() == pagerAdapter.getCount()-1){
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchStartX = event.getX();
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchStartX == 0) {
							touchStartX = event.getX();
						}
						
						if (!swipeTriggered) {
							if (touchStartX - event.getX() >= 10) {
								swipeTriggered = true;
								// 如果不是查看解析状态则可以显示
								if (!exerciseDisplay.getNeedResolution() && exerciseDisplay.getCanSubmitExam()) {
									showExerciseCard();
								}
								return true;
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						touchStartX = 0;
						swipeTriggered = false;
						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * 字号变化
	 * @param fontSize 标准
	 */
	public void changeFontSize(int fontSize) {
		// Modes 0, 1 and 2 map to small, medium and large. Other values leave sizes unchanged.
		applyFontSize(findViewById(R.id.view_pager), fontSize);
	}
	
	/**
	 * 变化日夜间显示模式
	 * @param daynight
	 */
	public void changeDayNight(int daynight) {
		applyDayNight(findViewById(R.id.view_pager), daynight);
	}
	
	/**
	 * 变化日夜间模式
	 * @param v
	 * @param daynight
	 */
	private void applyDayNight(View v, int daynight){
		// Only ViewGroups tagged "xuanze" change background: 1 selects the night drawable and any
		// other value the day one. Recursion visits children last-to-first, and non-group views
		// are left alone.
		if (v instanceof ViewGroup) {
			if ("xuanze".equals(v.getTag())) {
				if (daynight == 1) {
					v.setBackgroundResource(R.drawable.exam_item_night_btn);
				} else {
					v.setBackgroundResource(R.drawable.exam_item_btn);
				}
			}
			ViewGroup viewgroup = (ViewGroup) v;
			int count = viewgroup.getChildCount();
			while (count > 0) {
				count--;
				applyDayNight(viewgroup.getChildAt(count), daynight);
			}
		}
	}
	
	/**
	 * 设置字号
	 * @param v
	 * @param fontSize
	 */
	private void applyFontSize(View v, int fontSize) {
		// WebView is tested first because it is itself a ViewGroup, so its children are never
		// walked. GridView subtrees are skipped entirely and keep their size.
		if (v instanceof WebView) {
			WebView wView = (WebView) v;
			if (fontSize == 0) {
				wView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			} else if (fontSize == 1) {
				wView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			} else if (fontSize == 2) {
				wView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			}
			v.requestLayout();// 刷新布局
			v.invalidate();
		} else if (v instanceof ViewGroup && !(v instanceof GridView)) {
			ViewGroup viewgroup = (ViewGroup) v;
			int count = viewgroup.getChildCount();
			while (count > 0) {
				count--;
				applyFontSize(viewgroup.getChildAt(count), fontSize);
			}
		} else if (v instanceof TextView && !isFontSizeExcluded(v.getId())) {
			// setTextAppearance also replaces the text color, so the original colors are saved and
			// restored.
			ColorStateList colors = ((TextView) v).getTextColors();
			switch (fontSize) {
			case 0:
				((TextView) v).setTextAppearance(getContext(), android.R.style.TextAppearance_Small);
				((TextView) v).setTextColor(colors);
				break;
			case 1:
				((TextView) v).setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
				((TextView) v).setTextColor(colors);
				break;
			case 2:
				((TextView) v).setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
				((TextView) v).setTextColor(colors);
				break;
			}
			v.requestLayout();// 刷新布局
			v.invalidate();
		}
	}
	
	private boolean isFontSizeExcluded(Integer vId){
		  // These 14 ids keep their own text size. The lookup is a linear equals match on boxed
		  // ids.
		  Integer[] arr = {
			  R.id.duoxuan_text, 
			  R.id.danxuan_text, 
			  R.id.statistics_img, 
			  R.id.analysis_img, 
			  R.id.from_img, 
			  R.id.knowledge_img, 
			  R.id.exam_right_answer, 
			  R.id.tv_num,
			  R.id.title,
			  R.id.note_title,
			  R.id.note_delete ,
			  R.id.note_write,
			  R.id.tv_current,
			  R.id.tv_total
		  };
		  List<Integer> list = Arrays.asList(arr);
		  return list.indexOf(vId) != -1;
	}
	
	/**
	 * 展示加载中
	 */
	public void showLoadingView() {
	}

	/**
	 * 隐藏加载中
	 */
	public void hideLoadingView() {
	}

	public void setOnExerciseEndListener(ExerciseEndListener listener) {
		this.endListener = listener;
	}
	
	//关闭遮罩dialog
	public boolean pauseDismiss() {
		// Returns whether a dialog was open. Dismissing it fires the dismiss listener, which nulls
		// it and restarts the timer.
		boolean b = false;
		if (pauseDialog != null) {
			pauseDialog.dismiss();
			b = true;
		}
		return b;
	}
	
	public View getSeekButton() {
		return findViewById(R.id.seek_button);
	}

	/**
	 * Indexed by exerciseType in setModel to supply a default title.
	 */
	private String[] titles = {"题目详情", "真题练习", "智能练习", "专项练习", "我的错题", "每日练习", "组卷练习", "模拟练习", "顺序练习","随手练习","二维码推荐练习"};
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.qa_button) {
			if(delegate!=null){
				delegate.onQaClick();
			}
		}else if(view.getId() == R.id.video_button) {
			if(delegate!=null){
				// The pager index is mapped to a video position by the model.
				delegate.onVideoClick(model.getVideoPosition(getCurrentItem()));
			}
		}else if(view.getId() == R.id.time) {
			if (pauseDialog == null) {
				// Reused while open, and rebuilt after each dismissal since onDismiss nulls it.
				pauseDialog = DialogManager.getInstance().getExercisePause(getContext());
			}
			TextView tvTip = (TextView) pauseDialog.findViewById(R.id.tv_tip);
			// The tip text shows the total question count and how many are still unanswered.
			tvTip.setText("共" + model.getOperateArr().length + "道题, 还剩" + model.getNotAnswered() + "道未做");
			pauseDialog.findViewById(R.id.tv_continue).setOnClickListener(this);
			pauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					pauseDialog = null;
					startTimer();
				}
			});
			pauseDialog.show();
			// Time stops while paused; closing the dialog by any means restarts it through
			// onDismiss.
			cancelTimer();
		}else if(view.getId() == R.id.tv_continue && pauseDialog.isShowing()) {
			pauseDialog.dismiss();
		}
	}

	/**
	 * 暂停音频
	 */
	public void pause() {
		if(audioController != null){
			audioController.pause();
		}
	}
	/**
	 * 交给控制器处理
	 */
	public void resume() {
		if(audioController != null){
			// Hands control back to the audio controller to restore its play status.
			audioController.initPlayStatus();
		}
	}
	
	public void onActivityResult(Intent data,int requestCode,int resultCode, long paperId, int usedTime){
		if(Activity.RESULT_OK == resultCode && synthesisController!=null){
			// Forwarded only for RESULT_OK after a synthesis page has been bound; request code
			// 1000 is forwarded even with null data.
			if (data != null || 1000 == requestCode) {
				synthesisController.onActivityResult(data, requestCode, paperId, usedTime);
			}
		}
	}
	
	/**
	 * 销毁
	 */
	public void onDestroy() {
		// Stopping the timer first keeps ticks from posting to a destroyed view.
		cancelTimer();
		if (synthesisController != null) {
			synthesisController.onDestroy();
		}
	}

}
