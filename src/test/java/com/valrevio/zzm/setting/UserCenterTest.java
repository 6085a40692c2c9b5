/*
 * Tests UserSettingActivity against the AppTest backend in three states. A logged-in member sees
 * their phone and nickname, and the rows named in the user's filterItems are absent. The unread
 * label on the my-questions row clears after that screen is visited. A guest is sent to
 * LoginDialog and sees the center refresh once logged in. State is set in server.store() or
 * RedPointManager before the activity is built, and screens opened by clicks are followed by
 * building the shadow's next started intent.
 */
package com.valrevio.zzm.setting;

import static com.valrevio.kdtk.activity.Screens.toast;
import static com.valrevio.kdtk.activity.Screens.type;
import static testsupport.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.valrevio.kdtk.activity.LoginDialog;
import com.valrevio.kdtk.activity.Screens;
import com.valrevio.kdtk.circle.CircleActivityMyQuestion;
import com.valrevio.kdtk.redpoint.RedPointManager;
import com.valrevio.zzm.R;
import com.valrevio.zzm.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppTest;

/**
 * The user center as home's avatar opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AppTest {

	private String text(Activity a, int id) {
		// Throws if the id is missing from the layout or is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aMemberSeesPhoneAndNicknameWithoutTheRowsTheServerHides() {
		// Set on the stored user before logging in and before the activity is built. The two names
		// match the rows asserted absent below.
		server.store().get("user", 1L).put("filterItems", "书籍,学习卡");
		Screens.login("13800000000", "123456");
		UserSettingActivity a = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		assertEquals("小明", text(a, R.id.tv_nick));
		assertEquals("13800000000", text(a, R.id.tv_phone));
		// The rows go only after a reply, so the first check waits. The second then holds at once,
		// and the classroom row, not in the list, stays.
		waitFor(() -> a.findViewById(R.id.button_books) == null);
		assertEquals(null, a.findViewById(R.id.button_studycard));
		assertNotNull(a.findViewById(R.id.button_classroom));
	}

	@Test
	public void theUnreadLabelGoesOnceMyQuestionsAreRead() {
		Screens.login("13800000000", "123456");
		// Adds 3 unread before the screen is built, so the label reads 3条 on first display.
		RedPointManager.getInstance().redPointAdd(3, "QA_MY_WT", "SYS_WO");
		ActivityController<UserSettingActivity> c = Robolectric.buildActivity(UserSettingActivity.class).setup();
		View question = c.get().findViewById(R.id.button_question);
		TextView label = (TextView) question.findViewById(R.id.text_content);
		assertEquals("你有3条未读消息", label.getText().toString());
		question.performClick();
		// Stopped as if behind the opened screen. Building CircleActivityMyQuestion from its
		// intent and then returning is what should clear the label.
		c.pause().stop();
		Robolectric.buildActivity(CircleActivityMyQuestion.class, shadowOf(c.get()).getNextStartedActivity()).setup();
		c.restart().start().resume();
		assertEquals("", label.getText().toString());
		assertEquals(View.GONE, question.findViewById(R.id.red_point).getVisibility());
	}

	@Test
	public void aGuestGetsTheLoginDialogAndLogsInThroughIt() {
		// No login is made in this test, so home opens for a guest.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.iv_profile).performClick();
		UserSettingActivity a = Robolectric.buildActivity(UserSettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("你还没有登录哦～", text(a, R.id.tv_nick));
		a.findViewById(R.id.button_collect).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginDialog.class.getName(), started.getComponent().getClassName());

		LoginDialog dialog = Robolectric.buildActivity(LoginDialog.class, started).setup().get();
		type(dialog, 1, "13800000000");
		type(dialog, 2, "123456");
		dialog.findViewById(R.id.submit_button).performClick();
		toast("登录成功");
		// Id 1 is the seeded user whose record the first test edits as ("user", 1L).
		assertEquals(Long.valueOf(1), BeanManager.getBean(UserInfo.class).getUserId());
		// the login broadcast refreshes the user center under the dialog
		waitFor(() -> "小明".equals(text(a, R.id.tv_nick)));
	}
}
