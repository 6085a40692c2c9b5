/*
 * Covers the settings screen and the screens it opens: the FAQ text, clearing red points, the
 * per-mode question count, logging out, and developer options. open() runs the full
 * create–start–resume setup. withText finds dialog controls that have no reachable id, and num
 * reaches a count label in 题数设置 by its fixed place in the layout. The backend side is seeded and
 * inspected through the server store from AppTest, and Screens.login supplies a logged-in user
 * where a test needs one. Several assertions reopen SettingActivity, because which rows it shows
 * is decided when it is created.
 */
package com.valrevio.kdtk.activity.setting;

import static com.valrevio.kdtk.activity.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidbase.application.AndroidBase;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.debug.service.DebugInfoService;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.AppTextActivity;
import com.valrevio.kdtk.activity.DevelopmentActivity;
import com.valrevio.kdtk.activity.Screens;
import com.valrevio.kdtk.redpoint.RedPointManager;
import com.valrevio.kdtk.wheel.WheelView;
import com.yt.ytdeep.client.dto.LoginDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;

/**
 * 设置 as the user center opens it: help texts, red points, 题数设置, logging out, developer options.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTest {

	private static SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private static View withText(View v, String text) {
		// Searches depth-first in pre-order and returns the first TextView whose text matches
		// exactly, or null if none does.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** the number of a row of 题数设置: 0 快速, 1 专项, 2 错题 */
	private static TextView num(ExerciseNumSetting s, int row) {
		// Rows start at the root's child 4 and take every other child after that, so row 1 is
		// child 6; a row's child 1 is the label that holds the count.
		return (TextView) ((ViewGroup) ((ViewGroup) s.findViewById(R.id.root_view)).getChildAt(4 + 2 * row)).getChildAt(1);
	}

	@Test
	public void theFaqShowsTheServersTextForThisApp() {
		SettingActivity a = open();
		// Under the default app name the 题数设置 button is hidden; the count test changes the app
		// name first.
		assertEquals(View.GONE, a.findViewById(R.id.button_setnum).getVisibility());
		a.findViewById(R.id.button_question).performClick();
		AppTextActivity faq = Robolectric.buildActivity(AppTextActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("常见问题", faq.getTitle());
		WebView web = (WebView) ((ViewGroup) faq.findViewById(android.R.id.content)).getChildAt(0);
		// The FAQ text is fetched asynchronously, so the test polls until the WebView has loaded
		// data.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// The expected text is read from the seeded apptext row, so the test follows the store's
		// data rather than a fixed copy.
		JSONObject seeded = server.store().first("apptext", t -> "蜘蛛码常见问题".equals(t.getString("code")));
		assertEquals(seeded.getString("content"), shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void clearingAllRedPointsClearsOneSetBefore() {
		RedPointManager.getInstance().redPointAdd(1, "SYS_FK", "SYS_WO");
		SettingActivity a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.button_feedback).findViewById(R.id.red_point).getVisibility());
		a.findViewById(R.id.button_clear_redpoint).performClick();
		// The confirm button is found by its label inside the latest dialog's decor view.
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定清除").performClick();
		assertEquals(0, RedPointManager.getInstance().getPoint("SYS_FK", null).getCount());
		assertEquals(0, RedPointManager.getInstance().getPoint("SYS_WO", null).getCount());
		// gone at once, without leaving the screen
		assertEquals(View.GONE, a.findViewById(R.id.button_feedback).findViewById(R.id.red_point).getVisibility());
	}

	@Test
	public void theNumberOfQuestionsSavedIsWhatTheBackendReturns() {
		Screens.login("13800000000", "123456");
		// the app where the code shows 题数设置, as 开发者选项 switches it
		AndroidBase.getAppConfig().setAppName("kdtk_ky");
		SettingActivity a = open();
		a.findViewById(R.id.button_setnum).performClick();
		ExerciseNumSetting s = Robolectric.buildActivity(ExerciseNumSetting.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The saved counts load from the backend, so the test waits for row 1 to show its starting
		// value before opening the wheel.
		waitFor(() -> "10道".equals(num(s, 1).getText().toString()));
		num(s, 1).performClick();
		// drag the wheel up by two rows: 10 -> 12
		WheelView wheel = (WheelView) s.findViewById(R.id.wheel_view);
		// A wheel row is 40 dp, so multiplying by density gives pixels. Dragging up by two rows
		// moves the selection from 10 to 12.
		float row = 40 * s.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300 - 2 * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300 - 2 * row, 0));
		// Confirming updates the label at once, and the save reaches the backend asynchronously.
		s.findViewById(R.id.tv_sure).performClick();
		assertEquals("12道", num(s, 1).getText().toString());
		// Polls until some userattr row records itemNum 12.
		waitFor(() -> server.store().first("userattr", o -> o.getIntValue("itemNum") == 12) != null);

		// A fresh instance built without an intent reloads from the backend. Row 1 shows 12 while
		// row 0 keeps 10, so only the edited mode was saved.
		ExerciseNumSetting again = Robolectric.buildActivity(ExerciseNumSetting.class).setup().get();
		waitFor(() -> "12道".equals(num(again, 1).getText().toString()));
		assertEquals("10道", num(again, 0).getText().toString());
	}

	@Test
	public void loggingOutLeavesAGuestSession() {
		Screens.login("13800000000", "123456");
		SettingActivity a = open();
		a.findViewById(R.id.tv_exit).performClick();
		// The positive button confirms the logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("退出到游客模式");
		assertTrue(a.isFinishing());
		// After logout the app still holds a session, and it is a guest one.
		LoginDTO now = BaseActivity2.loginDTO(BeanManager.getBean(UserInfo.class));
		assertTrue(now.isAnyMouse());
		// The session row is looked up by the app's session id, and its user row must also be
		// flagged as a guest on the server.
		JSONObject session = server.store().first("session", o -> now.getSessionId().equals(o.getString("sessionId")));
		assertTrue(server.store().get("user", session.getLong("userId")).getBooleanValue("anyMouse"));
		// A newly opened settings screen hides logout for a guest.
		assertEquals(View.GONE, open().findViewById(R.id.tv_exit).getVisibility());
	}

	@Test
	public void developerOptionsSetTheChannelAndStartTheDebugWindow() {
		Screens.login("13800000000", "123456");
		// Logged in, logout is visible. This baseline is what makes the last assertion show the
		// channel's effect.
		assertEquals(View.VISIBLE, open().findViewById(R.id.tv_exit).getVisibility());
		DevelopmentActivity dev = Robolectric.buildActivity(DevelopmentActivity.class).setup().get();
		EditTextPreference channel = (EditTextPreference) dev.findPreference("app_channel");
		// The listener is called directly instead of typing into the preference's dialog; it must
		// also update the summary.
		channel.getOnPreferenceChangeListener().onPreferenceChange(channel, "monkey");
		assertEquals("当前渠道:monkey", channel.getSummary());
		Preference showWin = dev.findPreference("showWin");
		showWin.getOnPreferenceClickListener().onPreferenceClick(showWin);
		// The showWin click must start DebugInfoService.
		assertEquals(DebugInfoService.class.getName(), shadowOf(dev).getNextStartedService().getComponent().getClassName());
		// the "monkey" channel hides logging out
		assertEquals(View.GONE, open().findViewById(R.id.tv_exit).getVisibility());
	}
}
