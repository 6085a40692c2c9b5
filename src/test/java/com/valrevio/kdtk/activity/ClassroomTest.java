/*
 * Drives the classroom list and the study-card screens through Robolectric, after a member has
 * logged in on the login screen before each test. Each test captures the intent its list screen
 * starts for a result and reuses it to build fresh join or add-card screens by hand, one per
 * attempt. It then checks the toasts and whether each screen finished. For a successful attempt,
 * the finished screen's result is handed back to the list with receiveResult, so the list reloads
 * as it would on return. The backend store rows written for user 1 are also checked.
 */
package com.valrevio.kdtk.activity;

import static com.valrevio.kdtk.activity.Screens.toast;
import static com.valrevio.kdtk.activity.Screens.type;
import static testsupport.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yt.ytdeep.client.dto.BookAuthDTO;
import com.yt.ytdeep.client.dto.CrCodeDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.list.SimpleActivity;
import com.valrevio.kdtk.activity.list.StudyCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;

/**
 * 课堂 and 学习卡 from the user center, for a member.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest extends AppTest {

	@Before
	public void start() throws Exception {
		// Every test needs a logged-in member, because the store rows checked below are matched on
		// userId 1.
		Screens.login("13800000000", "123456");
	}

	/** 加入课堂: number, then nickname */
	private JoinOnlineClassRoomActivity join(Intent intent, String number, String nick) {
		// Each call builds a new join screen from the same intent, so an earlier attempt leaves no
		// typed text or step behind.
		JoinOnlineClassRoomActivity a = Robolectric.buildActivity(JoinOnlineClassRoomActivity.class, intent).setup().get();
		type(a, R.id.et_input, number);
		a.findViewById(R.id.tv_right_button).performClick();
		// A null nickname stops after the number step; it is used for numbers that are refused
		// before any nickname is asked for.
		if (nick != null) {
			// The nickname step exists only after the backend has answered the number, so the test
			// waits for tv_teacher before typing into et_input a second time.
			waitFor(() -> a.findViewById(R.id.tv_teacher) != null);
			type(a, R.id.et_input, nick);
			a.findViewById(R.id.tv_right_button).performClick();
		}
		return a;
	}

	@Test
	public void aJoinedClassroomIsListedAndCannotBeJoinedTwice() {
		Intent open = new Intent().putExtra("type", 1).putExtra("which", 1);
		SimpleActivity list = Robolectric.buildActivity(SimpleActivity.class, open).setup().get();
		// the header's join icon
		ViewGroup head = (ViewGroup) list.findViewById(R.id.common_head_id);
		// The join icon is taken to be the header's last child, so a view added after it would
		// receive this click instead.
		head.getChildAt(head.getChildCount() - 1).performClick();
		// Only the intent is kept; join builds the started screen itself from it, as many times as
		// needed.
		Intent joinIntent = shadowOf(list).getNextStartedActivityForResult().intent;

		JoinOnlineClassRoomActivity unknown = join(joinIntent, "9999", null);
		toast("抱歉，【9999】不存在");
		// An unknown number leaves the screen open for another try.
		assertFalse(unknown.isFinishing());

		JoinOnlineClassRoomActivity a = join(joinIntent, "8001", "小明同学");
		toast("你已加入【高数强化班】");
		assertTrue(a.isFinishing());
		// The join must store a classmember row for user 1 carrying the nickname typed in the
		// second step.
		assertEquals("小明同学", server.store().first("classmember", m -> m.getLongValue("userId") == 1).getString("nick"));
		// The list is expected to reload after receiving the join screen's result, and the wait
		// below depends on that reload.
		shadowOf(list).receiveResult(joinIntent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		waitFor(() -> rows.getCount() == 1);
		assertEquals("高数强化班", ((CrCodeDTO) rows.getItemAtPosition(0)).getCrName());

		// The same number with a different nickname is still refused, so membership is decided by
		// classroom and user, not by nickname.
		JoinOnlineClassRoomActivity again = join(joinIntent, "8001", "小明");
		toast("你已经在【高数强化班】里了");
		assertFalse(again.isFinishing());

		// opened anew, the list comes from the backend
		ListView reopened = (ListView) Robolectric.buildActivity(SimpleActivity.class, open).setup().get().findViewById(R.id.list_view);
		// A newly built list must show the joined classroom from its own backend load, with no
		// result handed to it.
		waitFor(() -> reopened.getCount() == 1);
	}

	private void enterCard(AddStudyCardActivity a, String code) {
		type(a, R.id.et_input, code);
		a.findViewById(R.id.submit_button).performClick();
	}

	@Test
	public void aStudyCardBindsOnceAndUsedOrUnknownCardsAreRefused() {
		StudyCardActivity cards = Robolectric.buildActivity(StudyCardActivity.class).setup().get();
		// The tip view is waited for as a sign that the initial load has drawn the screen; it
		// disappears once a card is bound.
		waitFor(() -> ((TextView) cards.findViewById(R.id.tip)) != null);
		cards.findViewById(R.id.add_button).performClick();
		Intent addIntent = shadowOf(cards).getNextStartedActivityForResult().intent;
		AddStudyCardActivity a = Robolectric.buildActivity(AddStudyCardActivity.class, addIntent).setup().get();

		// Both refusals leave the same screen open, so it goes on to take the valid code: first a
		// code the store lacks, then a card the backend reports as used.
		enterCard(a, "NOPE123");
		toast("学习卡验证码不存在，请仔细核对后输入");
		enterCard(a, "KD2024B002");
		toast("抱歉，该学习卡已经被使用，有任何疑问请通过【意见反馈】反馈给客服。");

		enterCard(a, "KD2024A002");
		// The wait needs the dialog that carries tv_message, so an earlier dialog without that
		// view does not satisfy it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("验证成功，该卡有效，绑定成功将赠送 高数强化视频课。",
				((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
		confirm.findViewById(R.id.btn_ok).performClick();
		toast("绑定成功。");
		assertTrue(a.isFinishing());
		// Binding writes userId 1 onto the bookauth row whose authCode is the card code.
		assertEquals(Long.valueOf(1), server.store().first("bookauth", c -> "KD2024A002".equals(c.getString("authCode"))).getLong("userId"));
		shadowOf(cards).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		ListView rows = (ListView) cards.findViewById(R.id.list_view);
		// The count is asserted without waiting, so the list must already be filled when
		// receiveResult returns.
		assertEquals(1, rows.getCount());
		assertEquals(null, cards.findViewById(R.id.tip));

		// A new screen is needed because the first one has finished; binding the same code again
		// is refused with its own message.
		AddStudyCardActivity twice = Robolectric.buildActivity(AddStudyCardActivity.class, addIntent).setup().get();
		enterCard(twice, "KD2024A002");
		toast("你已经绑定该卡，无需重复绑定！");
	}
}
