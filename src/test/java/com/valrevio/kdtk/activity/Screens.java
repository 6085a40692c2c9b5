/*
 * Small helpers shared by the account, user-center and classroom tests, built on Robolectric
 * activities and AppTest.waitFor.
 */
package com.valrevio.kdtk.activity;

import android.app.Activity;
import android.widget.EditText;

import com.valrevio.kdtk.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;

/**
 * For the account, user-center and classroom tests: typing, waiting for a toast, logging in
 * through the login screen.
 */
public class Screens {

	/** waits for a toast with this text */
	public static void toast(final String text) {
		// Only the latest toast is compared, so an expected toast already replaced by a newer one
		// is never matched.
		AppTest.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** logs in on the login screen; returns it (finishing once in) */
	public static LoginActivity login(String phone, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login screen's phone and password inputs are found by the view ids 1 and 2, not by R
		// ids.
		type(a, 1, phone);
		type(a, 2, pwd);
		a.findViewById(R.id.submit_button).performClick();
		AppTest.waitFor(a::isFinishing);
		return a;
	}
}
