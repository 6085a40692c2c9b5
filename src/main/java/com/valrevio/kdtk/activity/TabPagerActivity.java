/*
 * Shows a tabbed page whose content depends on an integer type taken from the launch intent or
 * from saved state. Type 0 lists completed exercises, paged from the server, and undone exercises
 * from the local database. Type 1 lists favourite channel trees and progress data for exam items
 * and knowledge points, and type 2 only sets a title. Tab view delegates call load methods, and
 * each network request gets its own inner INetDataHandler that writes into the shared TabDataModel
 * and refreshes the TabPagerView, or opens another activity. Broadcast receivers are registered in
 * initDatas and unregistered in onDestroy by the same type check.
 */
package com.valrevio.kdtk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ralriro.entity.BaseType;
import com.ralriro.tool.DateUtil;
import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.google.gson.reflect.TypeToken;
import com.yt.ytdeep.client.dto.FinishExerciseDTO;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.yt.ytdeep.client.dto.Progress;
import com.yt.ytdeep.client.dto.StudyPointDTO;
import com.yt.ytdeep.client.dto.UserExcerciseDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.adapter.ChannelAdapter;
import com.valrevio.kdtk.cache.ChannelTreeCache;
import com.valrevio.kdtk.exam.activity.ExamResultReportActivity;
import com.valrevio.kdtk.exam.activity.ExerciseActivity;
import com.valrevio.kdtk.exam.model.ExerciseModel;
import com.valrevio.kdtk.exam.operate.ExamOperate;
import com.valrevio.kdtk.exam.display.param.ExamDisplayParam;
import com.valrevio.kdtk.course.ChannelModel;
import com.valrevio.kdtk.model.ChannelModule;
import com.valrevio.kdtk.model.TabDataModel;
import com.valrevio.kdtk.component.treeview.ChannelTreeItem;
import com.valrevio.kdtk.component.treeview.TreeViewClickListener.TreeViewItemClickDelegate;
import com.valrevio.kdtk.vo.ExerciseVo;
import com.valrevio.kdtk.vo.ItemVO;
import com.valrevio.kdtk.sdk.service.ChannelService;
import com.valrevio.kdtk.sdk.service.ExamItemService;
import com.valrevio.kdtk.sdk.service.UserExcerciseService;
import com.valrevio.kdtk.sqlite.dao.ExamDAO;
import com.valrevio.kdtk.sqlite.dao.ExamDAOImpl;
import com.valrevio.kdtk.sqlite.entity.ExcerciseEntity;
import com.valrevio.kdtk.util.ActionConstants;
import com.valrevio.kdtk.util.DialogManager;
import com.valrevio.kdtk.view.TabPagerView;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Which tab is showing (getCurItem or getViewPager().getCurrentItem()) decides what most callbacks
 * do, so the tab order is part of the contract.
 */
public class TabPagerActivity extends BaseActivity2 {

	protected TabPagerView tabView;
	/**
	 * Holds the type and the loaded data for each tab. It is shared by all callbacks and saved
	 * across activity recreation.
	 */
	protected TabDataModel tabModel;
	protected Dialog loadingDialog;
	/**
	 * A result that carries this request code together with RESULT_OK makes onActivityResult
	 * reload the undone list.
	 */
	public static final int REQUEST_CODE_REFRESH = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored model takes precedence over the intent, and initDatas then skips building a
		// new one.
		if (savedInstanceState != null)
			tabModel = (TabDataModel) savedInstanceState.getSerializable(TabDataModel.MODEL_KEY);
		setContentView(R.layout.common_tabpager_view);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (tabModel != null)
			outState.putSerializable(TabDataModel.MODEL_KEY, tabModel);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected boolean initParams() {
		// Parameters are valid when a restored model exists or when the intent's "type" extra
		// passes isLegal; a missing extra reads as -1.
		return tabModel != null || TabDataModel.isLegal(getIntent().getIntExtra("type", -1));
	}

	@Override
	protected void initViews() {
		tabView = (TabPagerView) findViewById(R.id.root_view);
		// The dialog is built from tabView's context, so initViews must run after the content view
		// is set.
		loadingDialog = DialogManager.getInstance().getDataLoading(tabView.getContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tabModel != null && tabModel.getType() == 0) {
			// Each unregister matches the registration made for the same type in initDatas. Type 2
			// registers nothing, so it unregisters nothing.
			unregisterReceiver(homeUpdateReceiver);
		} else if (tabModel != null && 1 == tabModel.getType()) {
			unregisterReceiver(favReceiver);
		}
	}

	@Override
	protected void initDatas() {

		if (tabModel == null)
			tabModel = new TabDataModel(getIntent().getIntExtra("type", -1));

		if (tabModel.getType() == 0) {
			registerReceiver(homeUpdateReceiver, new IntentFilter(ActionConstants.getHomeUpdateAction()));
		} else if (tabModel.getType() == 1) {
			IntentFilter filter = new IntentFilter("CANCLE_FAV_ITEM");
			filter.addCategory(getPackageName());
			registerReceiver(favReceiver, filter);
		} else if (2 == tabModel.getType()) {
			// Type 2 only changes the title, adding a fixed suffix to the current course name.
			tabModel.setTitle(getCourse().getCourseName() + "排行榜");
		}

		// The model is set before init, and the delegates are attached after init, before the
		// first tab is selected.
		tabView.setModel(tabModel);
		tabView.init();

		tabView.setDelegate(createTabListener());
		tabView.setChannelViewAdapterDelegate(channelAdapterListener);
		tabView.setTreeViewItemClickDelegate(treeItemListener);

		tabView.setCurItem(0);
	}

	protected TabPagerView.TabPagerDelegate createTabListener() {
		return new TabPagerView.TabPagerDelegate() {

			/** 上拉加载更多 */
			@Override
			public void onLoadMore() {
				// Advances the paging counter kept for tab 0 and fetches that page without showing
				// the loading dialog.
				int curPage = tabModel.nextPage(0);
				loadExerciseList(curPage);
			}

			@Override
			public void onItemClick(ItemVO item) {
				// Item clicks are handled only for type 0. Tab 0 opens the stored answers of a
				// finished exercise, and tab 1 resumes an undone one.
				if (tabModel.getType() == 0) {
					if (tabView.getViewPager().getCurrentItem() == 0) {
						loadPaperAnswer((ExerciseVo) item);
					} else if (tabView.getViewPager().getCurrentItem() == 1) {
						startUncompleteExercise((ExerciseVo) item);
					}
				}
			}

			/** 获取列表数据请求 */
			@Override
			public void reqObtainData() {
				// For type 1 the progress type string is chosen by tab ("4" for tab 0, "3" for tab
				// 1). The tab index is passed along so the callback stores the result in the
				// matching slot.
				if (tabModel.getType() == 0) {
					int currentItem = tabView.getViewPager().getCurrentItem();
					if (currentItem == 0) {
						loadFirstPage();
					} else if (currentItem == 1) {
						loadUndoneList();
					}
				} else if (1 == tabModel.getType()) {
					int currentItem = tabView.getViewPager().getCurrentItem();
					if (currentItem == 0) {
						loadUserProgress("4", currentItem);
					} else if (currentItem == 1) {
						loadUserProgress("3", currentItem);
					}

				}
			}

		};
	}

	@Override
	protected void bindActions() {
		System.out.println("");
	}

	protected TreeViewItemClickDelegate treeItemListener = new TreeViewItemClickDelegate() {

		@Override
		public void channelTreeStateChange(List<ChannelTreeItem> treeItems) {
			// The expand state is cached only when getCourse().isAnyMouse() is false. The key
			// combines a result type (view type 3 for tab 0, 4 for tab 1) with the course cid,
			// which is the same key onRestart builds.
			if (!getCourse().isAnyMouse()) {
				String resultType = "";
				if (tabView.getCurItem() == 0)
					resultType = ChannelModel.genResultType(TabPagerActivity.class, 3);
				else if (tabView.getCurItem() == 1)
					resultType = ChannelModel.genResultType(TabPagerActivity.class, 4);
				String cacheKey = ChannelTreeCache.getChannelTreeCacheKey(resultType, getCourse().getCid());
				ChannelTreeCache.getInstance().saveChannelTreeStateFromElement(cacheKey, treeItems);
			}
		}

		@Override
		public void onLeafItemClick(Long channelId, String channelName) {
			// A leaf in tab 0 opens favourite exam items, and a leaf in tab 1 opens favourite
			// knowledge points.
			if (tabView.getCurItem() == 0) {
				loadFavExamItems(channelId, channelName);
			} else if (tabView.getCurItem() == 1) {
				loadFavKnowledges(channelId, channelName);
			}
		}
	};
	private ChannelAdapter.AdapterDelegate channelAdapterListener = new ChannelAdapter.AdapterDelegate() {
		@Override
		public void onExerciseClick(String cId, String cName) {
			if (tabView.getCurItem() == 0) {
				loadFavExamItems(cId, cName);
			} else if (tabView.getCurItem() == 1) {
				// The id arrives as a String here. Long.valueOf throws NumberFormatException
				// unless it is decimal text.
				loadFavKnowledges(Long.valueOf(cId), cName);
			}
		}

	};

	private BroadcastReceiver homeUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ActionConstants.getHomeUpdateAction().equals(intent.getAction())) {
				// Paging is reset before page 1 is requested again, and the undone list is
				// reloaded at the same time.
				tabView.resetPage();
				loadUndoneList();
				loadExerciseList(1);
			}
		}

	};

	private BroadcastReceiver favReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("CANCLE_FAV_ITEM".equals(intent.getAction())) {
				// -1 marks a broadcast with no channel id, and such a broadcast is ignored.
				Long channelId = intent.getLongExtra("channelId", -1L);
				if (channelId != -1L) {
					// favState 2 records the id, while any other value, including the default 1,
					// removes it. For example, a broadcast with id 7 and state 2, followed by one
					// with id 7 and state 1, leaves the set without 7.
					int favState = intent.getIntExtra("favState", 1);
					// The set is created lazily and is consumed and cleared in onRestart.
					if (favChannelIds == null)
						favChannelIds = new HashSet<Long>();
					if (2 == favState) {
						favChannelIds.add(channelId);
					} else {
						favChannelIds.remove(channelId);
					}
				}
			}
		}
	};
	private Set<Long> favChannelIds;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs only for type 1 when channel changes have been collected. The changed channels are
		// removed from the tree, the new tree state is cached under the current tab's key (3 for
		// tab 0, otherwise 4), and then the view is redrawn.
		if (1 == tabModel.getType() && favChannelIds != null && favChannelIds.size() > 0) {
			ChannelModule channelModule = tabView.getChannelModule();
			for (Long channelId : favChannelIds) {
				channelModule.delItems(channelId);
			}
			int viewType = 3;
			if (tabView.getCurItem() != 0)
				viewType = 4;
			String resultType = ChannelModel.genResultType(TabPagerActivity.class, viewType);
			String cacheKey = ChannelTreeCache.getChannelTreeCacheKey(resultType, getCourse().getCid());
			ChannelTreeCache.getInstance().saveChannelTreeStateFromElement(cacheKey, channelModule.getChannelModel().getElements());
			channelModule.refreshChannelView();
			favChannelIds.clear();
			// Dropping the set means later restarts do nothing until new broadcasts arrive.
			favChannelIds = null;
		}
	}

	private void loadFavKnowledges(Long channelId, String channelName) {
		// The TypeToken keeps the generic list type so BaseNetCallBack can parse the response into
		// List<StudyPointDTO>.
		Type type = new TypeToken<List<StudyPointDTO>>() {
		}.getType();
		this.showLoading();
		ChannelService channelService = BeanManager.getBean(ChannelService.class);
		channelService.favknowledges(channelId, new BaseNetCallBack<List<StudyPointDTO>>(new FavKnowledgeCallback(channelId, channelName), type));
	}

	class FavKnowledgeCallback implements INetDataHandler<List<StudyPointDTO>> {

		Long cId;
		String cName;

		public FavKnowledgeCallback(Long cId, String cName) {
			this.cId = cId;
			this.cName = cName;
		}

		@Override
		public void bizSuccess(List<StudyPointDTO> t) {
			// Opens the study point list only while isActive() returns true.
			if (isActive()) {
				openStudyPoints(t, cId.longValue(), cName);
			}
		}

		@Override
		public boolean bizFail(RPCResult<List<StudyPointDTO>> rpcResult, NetResponse<List<StudyPointDTO>> netResponse) {
			isActive();
			return false;
		}
	}

	private void loadFavExamItems(Object cId, final String cName) {
		ExamItemService examItemService = BeanManager.getBean(ExamItemService.class);
		this.showLoading();
		// cId may be a Long from the tree or a String from the adapter. Concatenating with ""
		// turns both into text; for example, 42L becomes "42" and parses back to 42L, so the value
		// must be decimal.
		examItemService.favexamitemids(cId + "",
				new BaseNetCallBack<BaseType>(new TabPagerActivity.FavExamItemCallback(cName, Long.valueOf(cId + "")), BaseType.class));
	}

	class FavExamItemCallback implements INetDataHandler<BaseType> {

		private String channelName;
		private Long channelId;

		public FavExamItemCallback(String cName, Long channelId) {
			this.channelName = cName;
			this.channelId = channelId;
		}

		@Override
		public void bizSuccess(BaseType t) {
			if (isActive()) {
				// The result string is used as the exercise model's item data for the favourites
				// screen.
				startFavExercise(t.getResult(), channelName, channelId);
			}
		}

		@Override
		public boolean bizFail(RPCResult<BaseType> rpcResult, NetResponse<BaseType> netResponse) {
			isActive();
			return false;
		}
	}

	private void loadUserProgress(String type, int tabIndex) {
		// Shown here and dismissed in both branches of ProgressMapCallback.
		loadingDialog.show();
		ChannelService channelService = BeanManager.getBean(ChannelService.class);
		Type listType = new TypeToken<Map<String, Progress>>() {
		}.getType();
		channelService.userprogress(type, new BaseNetCallBack<Map<String, Progress>>(new ProgressMapCallback(tabIndex), listType));
	}

	class ProgressMapCallback implements INetDataHandler<Map<String, Progress>> {

		int tabIndex;

		public ProgressMapCallback(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void bizSuccess(Map<String, Progress> studyPointDTOMap) {
			loadingDialog.dismiss();
			// tabIndex was captured when the request was sent, so the data lands in that tab's
			// slot even if the user switched tabs meanwhile.
			tabModel.setTabDataMap(tabIndex, studyPointDTOMap);
			tabView.refreshView();
		}

		@Override
		public boolean bizFail(RPCResult<Map<String, Progress>> rpcResult, NetResponse<Map<String, Progress>> netResponse) {
			loadingDialog.dismiss();
			if (!rpcResult.isSystemLevelError()) {

			}
			return false;
		}
	}

	private void loadPaperAnswer(ExerciseVo exerciseVo) {
		loadingDialog.show();
		UserExcerciseService userExcerciseService = BeanManager.getBean(UserExcerciseService.class);
		// FinishExerciseCallback keeps the clicked item so the result screen can use its paper id,
		// type, title and id.
		userExcerciseService.getpaperanduseranswer(exerciseVo.getId(), new BaseNetCallBack<FinishExerciseDTO>(
				new TabPagerActivity.FinishExerciseCallback(exerciseVo), FinishExerciseDTO.class));
	}

	class FinishExerciseCallback implements INetDataHandler<FinishExerciseDTO> {

		ExerciseVo exerciseVo;

		public FinishExerciseCallback(ExerciseVo item) {
			this.exerciseVo = item;
		}

		@Override
		public void bizSuccess(FinishExerciseDTO rs) {
			loadingDialog.dismiss();
			// showExamResult does nothing when the response is null.
			showExamResult(rs, exerciseVo);
		}

		@Override
		public boolean bizFail(RPCResult<FinishExerciseDTO> rpcResult, NetResponse<FinishExerciseDTO> netResponse) {
			loadingDialog.dismiss();
			return false;
		}
	}

	private void loadFirstPage() {
		// Only the first-page request shows the dialog. The page-1 branch of the callback
		// dismisses it, as does any failure.
		loadingDialog.show();
		loadExerciseList(1);
	}

	/** 加载完成的列表数据 */
	private void loadExerciseList(int pageNo) {
		UserExcerciseService userExcerciseService = BeanManager.getBean(UserExcerciseService.class);
		Type listType = new TypeToken<List<UserExcerciseDTO>>() {
		}.getType();

		// The page size of 20 is the same threshold the callback uses to decide whether more pages
		// can exist.
		userExcerciseService
				.getList(
						new BaseNetCallBack<List<UserExcerciseDTO>>(new TabPagerActivity.ExerciseListCallback(pageNo), listType),
						20, pageNo);
	}

	class ExerciseListCallback implements INetDataHandler<List<UserExcerciseDTO>> {

		int reqPage;

		public ExerciseListCallback(int reqPage) {
			this.reqPage = reqPage;
		}

		/**
		 * This constructor leaves reqPage at 0, which bizSuccess handles like a later page.
		 */
		public ExerciseListCallback() {
		}

		@Override
		public void bizSuccess(List<UserExcerciseDTO> listPaper) {
			// Page 1 replaces tab 0's list, allows further loading and scrolls back to the top.
			if (reqPage == 1) {
				loadingDialog.dismiss();
				TabDataModel tabData = tabModel;
				tabData.setTabDataListFirstPage(0, listPaper);
				tabView.refreshViewByPage(true);
				tabView.selectTop();
			} else {
				// A later page with fewer than 20 rows is stored, a null result is not, and the
				// view is told there is nothing more to load. A page of exactly 20 can still lead
				// to a further empty request.
				if (listPaper != null && listPaper.size() >= 20) {
					tabModel.setTabDataList(0, listPaper);
					tabView.refreshViewByPage(true);
				} else {
					if (listPaper != null)
						tabModel.setTabDataList(0, listPaper);
					tabView.refreshViewByPage(false);
				}
			}
		}

		@Override
		public boolean bizFail(RPCResult<List<UserExcerciseDTO>> rpcresult, NetResponse<List<UserExcerciseDTO>> netresponse) {
			// Dismisses the dialog on failure for any page, including later pages where it was
			// never shown.
			loadingDialog.dismiss();
			return false;
		}
	}

	private void loadUndoneList() {
		loadingDialog.show();
		UserInfo userInfo = BeanManager.getBean(UserInfo.class);
		LoginDTO loginDTO = tabModel.getLoginDTO();
		// The DAO is looked up by its implementation class and then used through the ExamDAO
		// interface.
		ExamDAO examDao = (ExamDAO) BeanManager.getBean(ExamDAOImpl.class);
		// Reads undone exercises synchronously from local storage for the current user and the
		// login cid. The result goes into tab 1's slot.
		List<ExcerciseEntity> excercises = examDao.getUndoneExerciseList(userInfo.getUserId(), loginDTO.getCid(), -1);
		loadingDialog.dismiss();
		tabModel.setTabDataList(1, excercises);
		tabView.refreshView();
	}

	private void startUncompleteExercise(ExerciseVo item) {
		ExerciseActivity.startExerciseFromUnComplete(this, item);
	}

	private void startFavExercise(String result, String channelName, Long channelId) {
		ExamDisplayParam param = new ExamDisplayParam();
		// Builds a read-only view: answering and submitting are off, resolutions are shown and the
		// user's answers are hidden.
		ExerciseModel model = new ExerciseModel(0L, 101, channelName, result);
		model.setTitle(channelName + "收藏");
		param.setCanDoExam(false);
		param.setCanSubmitExam(false);
		param.setNeedResolution(true);
		param.setNeedShowUserAnswer(false);
		Intent it = new Intent(this, ExerciseActivity.class);
		// The model and display parameters travel through BeanManager rather than the intent, so
		// they must be added before startActivity.
		BeanManager.addParam(ExerciseModel.EXERCISE_MODEL_KEY, model);
		BeanManager.addParam(ExamDisplayParam.DISPLAY_PARAM_KEY, param);
		it.putExtra("from", 4);
		it.putExtra("channelId", channelId);
		startActivity(it);
		overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
	}

	private void openStudyPoints(List<StudyPointDTO> t, long channelId, String channelName) {
		Intent it = new Intent(this, StudyPointActivity.class);
		// The list is serialized to a String by SerializableTool so it fits in an intent extra.
		it.putExtra("studyPointList", SerializableTool.serialize(t));
		it.putExtra("channelId", channelId);
		it.putExtra("channelName", channelName);
		it.putExtra("from", 7);
		startActivity(it);
		overridePendingTransition(R.anim.in_from_top, R.anim.no_change);
	}

	private void showExamResult(FinishExerciseDTO rs, ExerciseVo exerciseVo) {
		if (rs != null) {
			Intent intent = new Intent(this, ExamResultReportActivity.class);
			ExerciseModel exerciseModel = new ExerciseModel(exerciseVo.getExamPaperId(), exerciseVo.getExerciseType(), exerciseVo.getTitle(),
					rs.getExamItemIds());
			ExamOperate[] operateArr = exerciseModel.getOperateArr();
			List<Boolean> exerciseResultList = rs.getExerciseResultList();
			Map<Long, List<String>> userAnswers = rs.getUserAnswers();
			// Index into exerciseResultList, walked in the same order as operateArr. The list
			// needs at least one entry per operation, and userAnswers must be non-null.
			int userAnswerStateSet = 0;
			for (ExamOperate operate : operateArr) {
				Long examItemId = operate.getExamItemId();
				if (userAnswers.get(examItemId) != null)
					operate.setUserAnswerList(userAnswers.get(examItemId));
				Boolean isRight = exerciseResultList.get(userAnswerStateSet++);
				// Answer state is 0 for null, 1 for true and -1 for false. For example, results
				// [true, null, false] give states 1, 0 and -1.
				if (isRight == null) {
					operate.setUserAnswerState((byte) 0);
				} else {
					operate.setUserAnswerState((byte) (isRight.equals(true) ? 1 : -1));
				}
			}
			String time = rs.getSubmitTime();
			// Without a submit time from the server, the current time is formatted as yyyy-MM-dd
			// HH:mm:ss.
			if (time == null)
				time = DateUtil.dateObj2DateStr(new Date(), "yyyy-MM-dd HH:mm:ss");
			BeanManager.addParam(ExerciseModel.EXERCISE_MODEL_KEY, exerciseModel);
			intent.putExtra("TIME", time);
			intent.putExtra("totalScore", rs.getTotalScore());
			intent.putExtra("score", rs.getScore());
			// Both flags are 0, so the report is opened for viewing only.
			intent.putExtra("canSubmitExam", 0);
			intent.putExtra("needCalScore", 0);
			String finishExerDTO = SerializableTool.serialize(rs);
			intent.putExtra("finishExerDTO", finishExerDTO);
			// The exercise id is passed through BeanManager as a String, not as an intent extra.
			BeanManager.addParam("exercise_id", exerciseVo.getId() + "");
			intent.putExtra("from", 3);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The undone list is reloaded only when both the request code and RESULT_OK match. Other
		// results are ignored.
		if (Activity.RESULT_OK == resultCode && REQUEST_CODE_REFRESH == requestCode) {
			loadUndoneList();
		}
	}
}
