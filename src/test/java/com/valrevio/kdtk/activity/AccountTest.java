/*
 * Drives the account screens under Robolectric against AppTest's server, whose store records users
 * and issued SMS codes. It covers register, then logging in again after a restart and a logout, a
 * wrong password, forgot-password with a wrong and then the right code, and change-password with a
 * mismatched repeat. Each step clicks views, waits for a toast text, then checks the stored user
 * record or the UserInfo bean.
 */
package com.valrevio.kdtk.activity;

import static com.valrevio.kdtk.activity.Screens.toast;
import static com.valrevio.kdtk.activity.Screens.type;
import static testsupport.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.setting.SettingActivity;
import com.valrevio.kdtk.activity.setting.UpdatePwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTest;

/**
 * Log in, register, forgot and change password through their screens, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

	/**
	 * Returns the first stored user with this mobile, or null when none matches.
	 */
	private JSONObject user(String mobile) {
		return server.store().first("user", u -> mobile.equals(u.getString("mobile")));
	}

	/** taps 获取 and returns the code the backend issued */
	private String smsCode(BaseActivity2 a, final String mobile) {
		// Views 1 to 4 are shared ids: 1 is the mobile, 2 the code (or the password on login), 3
		// the password, and 4 the get-code button.
		type(a, 1, mobile);
		a.findViewById(4).performClick();
		// Polls until the server has stored a code for this mobile, because the request completes
		// asynchronously.
		waitFor(() -> server.store().first("smscode", s -> mobile.equals(s.getString("mobile"))) != null);
		toast("发送成功,请查看");
		// Reads the code from the server's store, not the UI, so the test types exactly what the
		// backend issued.
		return server.store().first("smscode", s -> mobile.equals(s.getString("mobile"))).getString("code");
	}

	@Test
	public void registerThenLogOutAndLogInAgainAfterANewStart() throws Throwable {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.register_button).performClick();
		String code = smsCode(a, "13611112222");
		type(a, 2, code);
		type(a, 3, "abc123");
		a.findViewById(R.id.submit_button).performClick();
		waitFor(a::isFinishing);
		// A successful registration finishes the login screen and starts the home screen by this
		// action.
		assertEquals("com.valrevio.zzm.action.HOME", shadowOf(a).getNextStartedActivity().getAction());
		JSONObject u = user("13611112222");
		assertEquals("abc123", u.getString("pwd"));
		assertEquals(u.getLong("id"), BeanManager.getBean(UserInfo.class).getUserId());

		// a new start restores the user from lastUserId/userInfo_<id>
		newProcess();
		UserInfo restored = BeanManager.getBean(UserInfo.class);
		assertEquals(u.getLong("id"), restored.getUserId());
		// The phone and a false anyMouse show that the restored login is the registered user, not
		// a guest.
		assertEquals("13611112222", BaseActivity2.loginDTO(restored).getPhone());
		assertFalse(BaseActivity2.loginDTO(restored).isAnyMouse());

		// 退出当前账号 in the settings, then the new password logs in again
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.tv_exit).performClick();
		// Exiting asks for confirmation; the positive button of the latest dialog gives it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("退出到游客模式");
		// After logout the app holds a guest login (anyMouse true) rather than no login at all.
		assertTrue(BaseActivity2.loginDTO(BeanManager.getBean(UserInfo.class)).isAnyMouse());
		Screens.login("13611112222", "abc123");
		assertEquals(u.getLong("id"), BeanManager.getBean(UserInfo.class).getUserId());
	}

	@Test
	public void aWrongPasswordShowsTheBackendsMessage() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, 1, "13800000000");
		type(a, 2, "wrong1");
		a.findViewById(R.id.submit_button).performClick();
		toast("密码错误");
		assertFalse(a.isFinishing());
	}

	@Test
	public void forgotPasswordNeedsTheRightCodeAndReplacesThePassword() {
		ForgotPwdActivity a = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
		String code = smsCode(a, "13700000000");
		// Makes a wrong code of the same length by dropping the first digit and appending 9, or 0
		// if that digit was 9 (for example, 123456 becomes 234569). The result never equals the
		// original, because the appended digit always differs from the first one.
		type(a, 2, code.substring(1) + (code.charAt(0) == '9' ? "0" : "9"));
		type(a, 3, "newpwd1");
		a.findViewById(R.id.submit_button).performClick();
		toast("验证码错误");
		// The refused attempt must leave the seeded password 123456 in the store.
		assertEquals("123456", user("13700000000").getString("pwd"));

		type(a, 2, code);
		a.findViewById(R.id.submit_button).performClick();
		toast("恭喜您,密码找回成功");
		assertTrue(a.isFinishing());
		assertEquals("newpwd1", user("13700000000").getString("pwd"));

		// back on the login screen the phone is filled in, and the old password no longer works
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login screen's mobile field is prefilled with the number from the completed
		// forgot-password flow.
		assertEquals("13700000000", ((EditText) login.findViewById(1)).getText().toString());
		type(login, 2, "123456");
		login.findViewById(R.id.submit_button).performClick();
		toast("密码错误");
	}

	@Test
	public void changePasswordRefusesADifferentRepeat() {
		Screens.login("13800000000", "123456");
		UpdatePwdActivity a = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		EditText[] inputs = new EditText[3];
		for (int i = 0; i < 3; i++) {
			// The three inputs are the second child of the root's children at 1, 3 and 5, which is
			// 1 + 2i for i = 0, 1, 2.
			inputs[i] = (EditText) ((android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.root_view)).getChildAt(1 + 2 * i)).getChildAt(1);
		}
		inputs[0].setText("123456");
		inputs[1].setText("654321");
		inputs[2].setText("654320");
		a.findViewById(R.id.tv_save).performClick();
		// Only the new password and its repeat differ (654321 against 654320); the matching retry
		// below is what saves the password.
		toast("两次输入密码不一致");

		inputs[1].setText("654321");
		inputs[2].setText("654321");
		a.findViewById(R.id.tv_save).performClick();
		toast("修改密码成功");
		assertEquals("654321", user("13800000000").getString("pwd"));
	}
}
