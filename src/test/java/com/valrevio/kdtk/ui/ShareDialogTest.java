/*
 * Opens the first paper of the exercise screen, follows its popup menu to the share entry, and
 * picks the first item of the dialog that appears. The started intent must be a system chooser
 * that wraps a send intent. The expected text joins a fixed sentence with the stub server's
 * exam-item link, and its sign is read back from the server's store, so the test follows whatever
 * sign the server generated for item 18.
 */
package com.valrevio.kdtk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.BuyTest;
import com.valrevio.kdtk.exam.activity.ExerciseActivity;
import com.valrevio.kdtk.exam.activity.ExerciseTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTest;

/**
 * Sharing an exam item from the exercise menu hands its text and link to the system's share.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest extends AppTest {

	@Test
	public void sharingAnExamItemToWeixinHandsItsLinkToTheSystem() {
		ExerciseTest.signIn();
		ExerciseActivity a = ExerciseTest.openPaper(0);
		ExerciseTest.page(a, 0);
		a.findViewById(R.id.btn_menu).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((View) BuyTest.find(menu, v -> v instanceof TextView && "分享题目".equals(((TextView) v).getText().toString())).getParent()).performClick();
		// Drains every intent started so far, so the next intent read below is the one the share
		// item starts.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent as its EXTRA_INTENT extra, which is unwrapped
		// here before its action and text are checked.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("这道题都不会做的话，就不要考研了！ " + server.url() + "/examitem.html?id=18&sign=" + server.store().get("examitem", 18L).getString("idSign"),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
