/*
 * Drives the favourites list, the mistakes list and the exercise screen under Robolectric against
 * the in-process backend that AppTest starts. Each test sets up data in one of two ways: through
 * real RPC calls (paper, submitAllWrong) or by writing straight into server.store(). It then
 * builds activities and spins the main looper with waitFor until the screen or store shows the
 * expected state. Navigation is followed by taking the intent from the shadow's started-activity
 * queue and building that activity. The exercise model and display options travel between screens
 * as BeanManager params rather than intent extras.
 */
package com.valrevio.zzm.activity.list;

import static com.valrevio.kdtk.activity.StudyPointActivityTest.findText;
import static com.valrevio.kdtk.activity.StudyPointActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCEngine;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ExamPaperDTO;
import com.yt.ytdeep.client.dto.FinishExerciseDTO;
import com.yt.ytdeep.client.dto.UserExamItemDTO;
import com.yt.ytdeep.client.dto.UserExcerciseDTO;
import com.valrevio.kdtk.activity.StudyPointActivity;
import com.valrevio.kdtk.exam.activity.ExerciseActivity;
import com.valrevio.kdtk.exam.display.param.ExamDisplayParam;
import com.valrevio.kdtk.exam.model.ExerciseModel;
import com.valrevio.kdtk.sdk.service.ExamPaperService;
import com.valrevio.zzm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testsupport.AppTest;

/**
 * 我的收藏 and 我的错题 from the user center, with the exercise screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfListsTest extends AppTest {

	@Before
	public void signInStudent() {
		// JUnit runs a superclass's @Before methods first, so this sign-in happens after AppTest
		// has started the fresh backend and pointed the app at it.
		signIn("13800000000");
	}

	/** a special exercise of the channel, made by the server */
	private static ExamPaperDTO paper(long channelId) {
		// The anonymous callback can only write into an array, not a local. The method returns
		// only once the callback has stored the paper, or fails after waitFor's 10 s limit.
		final ExamPaperDTO[] got = new ExamPaperDTO[1];
		BeanManager.getBean(ExamPaperService.class).getPaper(UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SPECIAL, channelId, -1L,
				new BaseNetCallBack<ExamPaperDTO>(new INetDataHandler<ExamPaperDTO>() {
					public void bizSuccess(ExamPaperDTO t) {
						got[0] = t;
					}

					// A failure reply raises an AssertionError with the server's message instead
					// of leaving got[0] null.
					public boolean bizFail(RPCResult<ExamPaperDTO> r, NetResponse<ExamPaperDTO> n) {
						throw new AssertionError(r.getMsg());
					}
				}, ExamPaperDTO.class));
		waitFor(() -> got[0] != null);
		return got[0];
	}

	/** an exercise of the channel submitted with every answer wrong; its item ids */
	public static List<Long> submitAllWrong(long channelId) {
		ExamPaperDTO paper = paper(channelId);
		List<Long> itemIds = new java.util.ArrayList<Long>();
		Map<Long, List<String>> answers = new HashMap<Long, List<String>>();
		// getExamItemIds is a comma-separated list: "12,15" gives 12L and 15L in the returned
		// list, each answered "9" in the map. A repeated id would appear twice in the list but
		// only once in the map.
		for (String id : paper.getExamItemIds().split(",")) {
			itemIds.add(Long.valueOf(id));
			answers.put(Long.valueOf(id), Arrays.asList("9"));
		}
		UserExamItemDTO submit = new UserExamItemDTO();
		submit.setExamPaperId(paper.getId());
		// Start and end are both set to now, so the submitted attempt has no duration.
		submit.setExamStart(new Date());
		submit.setExamEnd(new Date());
		submit.setUserAnswerMap(answers);
		final boolean[] done = new boolean[1];
		BeanManager.getBean(RPCEngine.class).callPRC(ExamPaperService.INTERFACE_SUBMIT, submit, false, null,
				new BaseNetCallBack<FinishExerciseDTO>(new INetDataHandler<FinishExerciseDTO>() {
					public void bizSuccess(FinishExerciseDTO t) {
						done[0] = true;
					}

					public boolean bizFail(RPCResult<FinishExerciseDTO> r, NetResponse<FinishExerciseDTO> n) {
						throw new AssertionError(r.getMsg());
					}
				}, FinishExerciseDTO.class));
		// Blocks until the submit reply is in, so callers can count on the mistakes already being
		// in the store.
		waitFor(() -> done[0]);
		return itemIds;
	}

	/** taps the exercise screen's menu item with this title (the menu opens once the item has loaded) */
	private static void tapMenu(ExerciseActivity a, String title) {
		View[] item = new View[1];
		// On each pass, if no popup is showing yet, the menu button is clicked again and false
		// lets waitFor idle and retry. Once a popup shows, its content is searched for the title.
		waitFor(() -> {
			PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (w == null || !w.isShowing()) {
				a.findViewById(com.valrevio.kdtk.R.id.btn_menu).performClick();
				return false;
			}
			item[0] = findText(w.getContentView(), title);
			return item[0] != null;
		});
		((View) item[0].getParent()).performClick();
		// Dismissed so that the next tapMenu sees no popup showing and opens the menu afresh,
		// rather than searching a stale one.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
	}

	private static ExerciseActivity launch(Intent started) {
		ExerciseActivity a = Robolectric.buildActivity(ExerciseActivity.class, started).setup().get();
		// setup() runs create through resume. The extra wait makes sure the menu button tapMenu
		// relies on exists.
		waitFor(() -> a.findViewById(com.valrevio.kdtk.R.id.btn_menu) != null);
		return a;
	}

	private static ListView list(android.app.Activity a) {
		// The list may be null until its layout is in; callers check for that in their waits.
		return (ListView) a.findViewById(R.id.list_view);
	}

	@Test
	public void anItemFavouritedInAnExerciseIsListedOpensReadOnlyAndGoesWhenUnfavourited() {
		// favourite the first item of an exercise
		BeanManager.addParam(ExerciseModel.PARAM_KEY, new ExerciseModel(paper(2)));
		BeanManager.addParam(ExamDisplayParam.PARAM_KEY, new ExamDisplayParam());
		// The exercise screen reads the model and display options added just above, so both must
		// be in BeanManager before launch.
		ExerciseActivity exercise = launch(new Intent(RuntimeEnvironment.getApplication(), ExerciseActivity.class));
		tapMenu(exercise, "收藏");
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The favourite the tap created, read back from the store. Its name and targetId are what
		// the list row and the read-only screen are checked against.
		JSONObject fav = server.store().first("userfavorite", f -> f.getIntValue("favType") == 1);

		// 收藏 → 题目 lists it
		ActivityController<SelfFavoriteListActivity> lists = Robolectric.buildActivity(SelfFavoriteListActivity.class).setup();
		SelfFavoriteListActivity favorites = lists.get();
		// The adapter holds one row beyond the favourites. With one favourite the count is 2, and
		// after unfavouriting it drops to 1 with the empty view showing.
		waitFor(() -> list(favorites) != null && list(favorites).getAdapter().getCount() > 1);
		View row = list(favorites).getAdapter().getView(0, null, list(favorites));
		// Rows are numbered from 1, so the first reads "1. " followed by the favourite's name.
		assertEquals("1. " + fav.getString("name"), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

		// it opens read-only
		list(favorites).performItemClick(row, 0, 0);
		// getNextStartedActivity takes the intent off the shadow's queue.
		Intent started = shadowOf(favorites).getNextStartedActivity();
		assertEquals(ExerciseActivity.class.getName(), started.getComponent().getClassName());
		// The list hands over its display options and model under these keys; getCanDoExam false
		// is the read-only mode.
		ExamDisplayParam param = (ExamDisplayParam) BeanManager.obtainParam(ExamDisplayParam.DISPLAY_PARAM_KEY);
		assertFalse(param.getCanDoExam());
		assertEquals(fav.getLong("targetId"), ((ExerciseModel) BeanManager.obtainParam(ExerciseModel.EXERCISE_MODEL_KEY)).getExamItemIdByIndex(0));
		// Paused and stopped as if hidden behind the exercise screen, so the later restart, start
		// and resume replay coming back to it.
		lists.pause().stop();

		// unfavourited there, it is gone from the list on return
		ExerciseActivity readOnly = launch(started);
		tapMenu(readOnly, "取消收藏");
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		// Checked by id: the favourite is deleted from the store, not just hidden.
		assertNull(server.store().get("userfavorite", fav.getLong("id")));
		lists.restart().start().resume();
		// Asserted right after resume without waiting: only the extra row remains.
		assertEquals(1, list(favorites).getAdapter().getCount());
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.tv_empty).getVisibility());
	}

	@Test
	public void aFavouritePointOpensInTheKnowledgePages() {
		// Seeded straight into the store rather than through the app. targetId 3 is what the
		// knowledge page is later found by, as the tag 3L.
		JSONObject fav = new JSONObject();
		fav.put("userId", 1L);
		fav.put("favType", 2);
		fav.put("targetId", 3L);
		fav.put("type", 3L);
		fav.put("name", "辩证法 知识点1");
		server.store().add("userfavorite", fav);
		SelfFavoriteListActivity favorites = Robolectric.buildActivity(SelfFavoriteListActivity.class).setup().get();
		ViewPager tabs = (ViewPager) favorites.findViewById(R.id.view_pager);
		tabs.setCurrentItem(1);
		// The second tab's fragment is the second in the fragment manager's list; its ListView is
		// read directly from the fragment's view.
		ListView points = (ListView) favorites.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.list_view);
		waitFor(() -> points.getAdapter().getCount() > 1);
		points.performItemClick(null, 0, 0);
		Intent started = shadowOf(favorites).getNextStartedActivity();
		assertEquals(StudyPointActivity.class.getName(), started.getComponent().getClassName());
		StudyPointActivity a = Robolectric.buildActivity(StudyPointActivity.class, started).setup().get();
		// Waits until the pager holds a page tagged with the favourite's targetId.
		waitFor(() -> a.findViewById(R.id.pager).findViewWithTag(3L) != null);
		assertEquals("辩证法 知识点1", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void theWrongItemsOfASubmittedExerciseAreListedAndRemovedFromTheBackend() {
		// Uses the same channel 2 as the first test; the returned ids set the expected row count
		// below.
		List<Long> itemIds = submitAllWrong(2);

		// 错题 lists every wrong item
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfListActivity.class).putExtra("type", 2);
		ActivityController<SelfListActivity> lists = Robolectric.buildActivity(SelfListActivity.class, intent).setup();
		SelfListActivity mistakes = lists.get();
		// One row per wrong item plus the extra row, so five wrong items give a count of six.
		waitFor(() -> list(mistakes) != null && list(mistakes).getAdapter().getCount() == itemIds.size() + 1);
		View row = list(mistakes).getAdapter().getView(0, null, list(mistakes));
		assertEquals("唯物论", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());

		// a row opens the analysis of its chapter's mistakes, where 移除错题 removes the shown one
		list(mistakes).performItemClick(row, 0, 0);
		// The row starts the analysis only after a reply, hence the wait. peek leaves the intent
		// queued for getNextStartedActivity on the next line.
		waitFor(() -> shadowOf(mistakes).peekNextStartedActivity() != null);
		ExerciseActivity analysis = launch(shadowOf(mistakes).getNextStartedActivity());
		// the analysis starts at the chapter's first mistake
		Long first = server.store().first("usermistake", m -> true).getLong("itemId");
		tapMenu(analysis, "移除错题");
		waitFor(() -> "上一题已移除".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one mistake is removed, and it is the shown one.
		assertEquals(itemIds.size() - 1, server.store().find("usermistake", m -> true).size());
		assertNull(server.store().first("usermistake", m -> first.equals(m.getLong("itemId"))));
		// back on the list, the removed one is gone
		lists.pause().resume();
		waitFor(() -> list(mistakes).getAdapter().getCount() == itemIds.size());
	}
}
