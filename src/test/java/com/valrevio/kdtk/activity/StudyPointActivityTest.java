/*
 * Opens the knowledge-point pager the way the favourites channel tree does: with a serialized
 * point list, a channel id and name, and from set to 7. The member is first signed in directly
 * through UserService. Points are fetched from ChannelService with their contents removed, so each
 * page has to load its own. page finds the current page by its point id as a view tag and returns
 * null until that page is present. The tests cover paging and the jump list, the remembered place
 * per channel, the guest login prompt, writing and deleting a note, the favourite and font menu,
 * and starting the chapter exercise.
 */
package com.valrevio.kdtk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.google.gson.reflect.TypeToken;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.yt.ytdeep.client.dto.StudyPointDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.circle.CircleActivityEditorMain;
import com.valrevio.kdtk.exam.activity.ExerciseActivity;
import com.valrevio.kdtk.exam.model.ExerciseModel;
import com.valrevio.kdtk.note.NoteView;
import com.valrevio.kdtk.sdk.service.ChannelService;
import com.valrevio.kdtk.sdk.service.UserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testsupport.AppTest;

/**
 * A channel's knowledge points as the favourites' channel tree opens them (TabPagerActivity
 * openStudyPoints: from 7), read, noted, favourited, and the chapter exercise.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyPointActivityTest extends AppTest {

	@Before
	public void signIn() {
		// Every test starts as the member; the guest test signs in again on top of this.
		signIn("13800000000");
	}

	/** a mobile login (a guest's when null) kept as the login callback keeps it */
	public static LoginDTO signIn(String mobile) {
		// A one-element array lets the anonymous callback hand its result out, and the test then
		// polls for it.
		final LoginDTO[] dto = new LoginDTO[1];
		BaseNetCallBack<LoginDTO> callBack = new BaseNetCallBack<LoginDTO>(new INetDataHandler<LoginDTO>() {
			public void bizSuccess(LoginDTO t) {
				dto[0] = t;
			}

			public boolean bizFail(RPCResult<LoginDTO> r, NetResponse<LoginDTO> n) {
				// A business failure throws at once with the server's message, instead of leaving
				// dto unset.
				throw new AssertionError(r.getMsg());
			}
		}, LoginDTO.class);
		// A null mobile takes the three-argument guest login; otherwise the fixed password is
		// used.
		if (mobile == null) {
			BeanManager.getBean(UserService.class).login(null, null, null, callBack);
		} else {
			BeanManager.getBean(UserService.class).login(mobile, "123456", null, null, callBack);
		}
		waitFor(() -> dto[0] != null);
		// Later screens read the user id, session and detail login from this shared UserInfo bean,
		// so each sign-in replaces the previous user.
		UserInfo userInfo = BeanManager.getBean(UserInfo.class);
		userInfo.setUserId(dto[0].getUserId());
		userInfo.setSessionId(dto[0].getSessionId());
		userInfo.addExtendInfo("detail", dto[0]);
		return dto[0];
	}

	/** the channel's points as the server lists them, without content (each page loads its own) */
	private List<StudyPointDTO> points(long channelId) {
		final Object[] got = new Object[1];
		// The TypeToken gives the callback the generic List type to parse the reply into.
		BeanManager.getBean(ChannelService.class).knowledges(channelId, new BaseNetCallBack<List<StudyPointDTO>>(
				new INetDataHandler<List<StudyPointDTO>>() {
					public void bizSuccess(List<StudyPointDTO> t) {
						got[0] = t;
					}

					public boolean bizFail(RPCResult<List<StudyPointDTO>> r, NetResponse<List<StudyPointDTO>> n) {
						throw new AssertionError(r.getMsg());
					}
				}, new TypeToken<List<StudyPointDTO>>() {}.getType()));
		waitFor(() -> got[0] != null);
		@SuppressWarnings("unchecked")
		List<StudyPointDTO> list = (List<StudyPointDTO>) got[0];
		// Contents are removed so the screen has to fetch each page itself, as it does when opened
		// from the channel tree.
		for (StudyPointDTO p : list) {
			p.setContent(null);
		}
		return list;
	}

	private ActivityController<StudyPointActivity> open(List<StudyPointDTO> points, long channelId) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), StudyPointActivity.class);
		// The list travels as serialized text, and currentId deserializes the same extra to map a
		// pager position to a point id.
		it.putExtra("studyPointList", SerializableTool.serialize(points));
		it.putExtra("channelId", channelId);
		// The channel name is built from the id, so channel 1 is named 第1章.
		it.putExtra("channelName", "第" + channelId + "章");
		it.putExtra("from", 7);
		ActivityController<StudyPointActivity> c = Robolectric.buildActivity(StudyPointActivity.class, it).setup();
		// Returning only after the first page exists keeps each test from reading a page that is
		// not there yet.
		waitFor(() -> page(c.get()) != null);
		return c;
	}

	/** the current page once its content has loaded */
	private static View page(StudyPointActivity a) {
		// Pages are tagged with their point id; this is null until the page for the current item
		// exists.
		return a.findViewById(R.id.pager).findViewWithTag(currentId(a));
	}

	private static Long currentId(StudyPointActivity a) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.pager);
		List<StudyPointDTO> list = SerializableTool.deserializeList(a.getIntent().getStringExtra("studyPointList"),
				new TypeToken<List<StudyPointDTO>>() {}.getType());
		// The screen's own intent list is used, so positions match what it was opened with, even a
		// shortened sublist.
		return list.get(pager.getCurrentItem()).getId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String html(View page) {
		// Returns the last HTML loaded into the page's WebView, read through its shadow.
		return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aChannelsPointsPageInOrderWithTheCounter() {
		List<StudyPointDTO> points = points(1);
		// Channel 1 has four points, so the counter runs from 1/4 to 4/4.
		assertEquals(4, points.size());
		StudyPointActivity a = open(points, 1).get();
		assertEquals(points.get(0).getName(), text(a, R.id.tv_title));
		assertEquals("1/4", text(a, R.id.tv_num));
		assertTrue(html(page(a)).contains("唯物论的要点1"));

		// a swipe to the next page loads and shows it
		((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		waitFor(() -> page(a) != null);
		assertEquals(points.get(1).getName(), text(a, R.id.tv_title));
		assertEquals("2/4", text(a, R.id.tv_num));
		assertTrue(html(page(a)).contains("唯物论的要点2"));

		// the drop-down list from the title jumps to the 4th
		a.findViewById(R.id.tv_title).performClick();
		ListView list = (ListView) a.findViewById(R.id.list_view);
		// Entries are numbered from 1, so position 3 shows "4. " followed by the fourth name.
		assertEquals("4. " + points.get(3).getName(), ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tv_name)).getText().toString());
		list.performItemClick(null, 3, 3);
		waitFor(() -> page(a) != null);
		assertEquals("4/4", text(a, R.id.tv_num));
		// reaching the last page the first time shows the tip
		assertEquals("翻页试试看", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString());
	}

	@Test
	public void leavingOnPage3AndComingBackOpensPage3() {
		List<StudyPointDTO> points = points(1);
		ActivityController<StudyPointActivity> c = open(points, 1);
		((android.support.v4.view.ViewPager) c.get().findViewById(R.id.pager)).setCurrentItem(2);
		waitFor(() -> page(c.get()) != null);
		// The place must survive a full teardown; reopening the same channel then starts at index
		// 2, shown as 3/4.
		c.pause().stop().destroy();

		StudyPointActivity again = open(points, 1).get();
		assertEquals("3/4", text(again, R.id.tv_num));
		assertEquals(points.get(2).getName(), text(again, R.id.tv_title));
		// another channel keeps its own place
		assertEquals("1/2", text(open(points(2), 2).get(), R.id.tv_num));
		// a place past the end of a shortened list starts over
		assertEquals("1/2", text(open(points.subList(0, 2), 1).get(), R.id.tv_num));
	}

	@Test
	public void aGuestIsAskedToSignInBeforeANoteOrAFavourite() {
		// The guest login is flagged by isAnyMouse and replaces the member signed in by the Before
		// method.
		assertTrue(signIn(null).isAnyMouse());
		StudyPointActivity a = open(points(1), 1).get();
		page(a).findViewById(R.id.note_write).performClick();
		// As a guest, the note button starts LoginDialog instead of the editor.
		assertEquals(LoginDialog.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.more_button).performClick();
		// The menu is a popup window, found through the application's shadow; the favourite entry
		// is a label whose parent row takes the click.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((View) findText(popup, "收藏知识点").getParent()).performClick();
		assertEquals(LoginDialog.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// No favourite row of any kind may be stored afterwards.
		assertNull(server.store().first("userfavorite", f -> true));
	}

	@Test
	public void aNoteIsWrittenShownAgainAndDeletedAfterAConfirm() {
		StudyPointActivity a = open(points(1), 1).get();
		Long pointId = currentId(a);
		NoteView noteView = (NoteView) page(a).findViewById(R.id.note_view);
		// The note view must finish loading before the write button is used.
		waitFor(noteView::dataReady);
		page(a).findViewById(R.id.note_write).performClick();

		// the editor opens for a result; written there and published
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CircleActivityEditorMain.class.getName(), started.getComponent().getClassName());
		ActivityController<CircleActivityEditorMain> editor = Robolectric.buildActivity(CircleActivityEditorMain.class, started).setup();
		// The editor's input is the first EditText found by walking its view tree.
		EditText input = findEditText(editor.get().getWindow().getDecorView());
		input.setText("唯物论要记住第一条");
		// onTextSubmitClick is called directly with a null view; the publish sets the result that
		// is handed back next.
		editor.get().onTextSubmitClick(null);
		shadowOf(a).receiveResult(started, shadowOf(editor.get()).getResultCode(), shadowOf(editor.get()).getResultIntent());

		// The note is matched by a targetId equal to the current point id; its text is stored in
		// txtcontent and its owner must be user 1.
		waitFor(() -> server.store().first("usernote", n -> pointId.equals(n.getLong("targetId"))) != null);
		JSONObject saved = server.store().first("usernote", n -> pointId.equals(n.getLong("targetId")));
		assertEquals("唯物论要记住第一条", saved.getString("txtcontent"));
		assertEquals(1L, saved.getLongValue("userId"));
		waitFor(() -> "唯物论要记住第一条".equals(((TextView) page(a).findViewById(R.id.tvContent)).getText().toString()));
		View delete = page(a).findViewById(R.id.note_delete);
		// The delete button becomes visible only after the page has reloaded the note.
		waitFor(() -> delete.getVisibility() == View.VISIBLE);

		// deleting asks first; nothing is gone before the answer
		delete.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotNull(findText(confirm.getWindow().getDecorView(), "笔记删除后无法恢复,是否继续?"));
		// The row is still stored while the confirmation dialog is open.
		assertNotNull(server.store().get("usernote", saved.getLong("id")));
		findText(confirm.getWindow().getDecorView(), "删除").performClick();
		// Once confirmed, the row leaves the store, then the delete button and the note text are
		// both hidden.
		waitFor(() -> server.store().get("usernote", saved.getLong("id")) == null);
		waitFor(() -> delete.getVisibility() == View.GONE);
		assertEquals(View.GONE, page(a).findViewById(R.id.tvContent).getVisibility());
	}

	@Test
	public void theMenusFavouriteMarksThePointOnTheBackendAndItsFontSettingApplies() {
		StudyPointActivity a = open(points(1), 1).get();
		Long pointId = currentId(a);
		a.findViewById(R.id.more_button).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((View) findText(popup, "收藏知识点").getParent()).performClick();
		// A successful favourite shows 收藏成功 and stores favType 2 for the point, owned by user 1.
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject fav = server.store().first("userfavorite", f -> pointId.equals(f.getLong("targetId")));
		assertEquals(2, fav.getIntValue("favType"));
		assertEquals(1L, fav.getLongValue("userId"));
		// the menu's display setting: a large font
		findText(popup, "大").performClick();
		// The 大 option sets the page WebView's text zoom to 150 percent.
		assertEquals(150, ((WebView) page(a).findViewById(R.id.webView)).getSettings().getTextZoom());
	}

	@Test
	public void theChaptersExerciseOpensAnExerciseOfItsItems() {
		List<StudyPointDTO> points = points(2);
		StudyPointActivity a = open(points, 2).get();
		// tv_sliding_do starts the chapter exercise; the test reads the model from BeanManager
		// under ExerciseModel.PARAM_KEY, not from the intent.
		a.findViewById(R.id.tv_sliding_do).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(ExerciseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		ExerciseModel model = (ExerciseModel) BeanManager.obtainParam(ExerciseModel.PARAM_KEY);
		assertTrue(model.getOperateArr().length > 0);
		for (int n = 0; n < model.getOperateArr().length; n++) {
			Long itemId = model.getExamItemIdByIndex(n);
			// Every item in the model must belong to channel 2.
			assertEquals(2L, server.store().get("examitem", itemId).getLongValue("channelId"));
		}
		// The point screen finishes as it hands over to the exercise.
		assertTrue(a.isFinishing());
	}

	/**
	 * Searches depth first and returns the first EditText in child order, or null when there is
	 * none.
	 */
	private static EditText findEditText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
				EditText e = findEditText(((ViewGroup) v).getChildAt(n));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/**
	 * Searches depth first for the first TextView whose whole text equals the string, or returns
	 * null when none matches.
	 */
	public static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
				View found = findText(((ViewGroup) v).getChildAt(n), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
