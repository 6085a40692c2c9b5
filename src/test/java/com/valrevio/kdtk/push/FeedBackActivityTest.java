/*
 * Covers the feedback screen: asking a guest for a contact before anything is sent, sending the
 * typed text with the context an exercise report passes, and showing a reply stored on the server.
 * listed reads the content of the Reply at a position in the screen's list. Server records are
 * checked in the fbuser and fbreply collections of the test server's store.
 */
package com.valrevio.kdtk.push;

import static com.valrevio.kdtk.activity.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.fb.model.Reply;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.Screens;
import com.valrevio.kdtk.model.FeedbackParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;

/**
 * 意见反馈: contact, sending with the typed context, the developer's reply.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest extends AppTest {

	private static String listed(FeedBackActivity a, int position) {
		// The list adapter holds Reply objects.
		return ((Reply) ((ListView) a.findViewById(R.id.listView)).getAdapter().getItem(position)).content;
	}

	@Test
	public void aGuestIsAskedForAContactBeforeSending() {
		// With no login there is no contact, so the screen opens with the contact dialog.
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		Dialog contact = ShadowDialog.getLatestDialog();
		assertTrue(contact.isShowing());
		// Saving with every field empty is refused with a toast.
		contact.findViewById(R.id.btn_save).performClick();
		toast("请至少填写一种联系方式.");

		((EditText) a.findViewById(R.id.editText)).setText("打不开视频");
		// Sending while no contact is saved brings up the contact dialog again instead of sending.
		a.findViewById(R.id.button).performClick();
		assertTrue(contact.isShowing());
		((EditText) contact.findViewById(R.id.et_qq)).setText("12345");
		// Saving one contact, a QQ number, is enough; the contact is stored on the server user.
		contact.findViewById(R.id.btn_save).performClick();
		waitFor(() -> server.store().first("fbuser", u -> u.getJSONObject("contact") != null) != null);
		assertEquals("12345", server.store().list("fbuser").get(0).getJSONObject("contact").getString("qq"));
		// The typed feedback is still in the field after the contact step.
		assertEquals("打不开视频", ((EditText) a.findViewById(R.id.editText)).getText().toString());
	}

	@Test
	public void anItemReportIsStoredAndTheDevelopersReplyShows() {
		// A logged-in user's phone becomes the contact, so no dialog is shown.
		Screens.login("13800000000", "123456");
		FeedbackParams params = new FeedbackParams();
		params.setId(7L);
		params.setExerciseId(8L);
		params.setPaperId(9L);
		// as the exercise screen's 纠错 sends it
		Intent report = new Intent().putExtra("type", 2).putExtra("params", params);
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class, report).setup().get();
		// the login phone is the contact: no dialog
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((EditText) a.findViewById(R.id.editText)).setText("答案错了");
		a.findViewById(R.id.button).performClick();
		waitFor(() -> !server.store().list("fbreply").isEmpty());
		JSONObject stored = server.store().list("fbreply").get(0);
		// The stored text is prefixed with version and user id, then lists the type and the
		// resource, exercise and paper ids, then the description.
		assertEquals("[SVN:1,UID:1]错误类型:题目 \n资源ID:7 \n练习ID:8 \n试卷ID:9 \n问题描述:答案错了", stored.getString("content"));
		assertEquals("13800000000", server.store().list("fbuser").get(0).getJSONObject("contact").getString("phone"));

		// the developers answer on the backend; opening 意见反馈 again shows it
		JSONObject answer = new JSONObject();
		// The developer reply copies the user's record, minus its id so the store assigns a new
		// one.
		answer.putAll(stored);
		answer.remove("id");
		answer.put("reply_id", "dev-1");
		answer.put("type", Reply.TYPE_DEV_REPLY);
		answer.put("content", "已改正,谢谢");
		// One millisecond after the user's message, so the reply is listed second.
		answer.put("created_at", stored.getLongValue("created_at") + 1);
		server.store().add("fbreply", answer);
		FeedBackActivity again = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// A new screen loads the conversation from the server and shows both entries.
		waitFor(() -> ((ListView) again.findViewById(R.id.listView)).getAdapter().getCount() == 2);
		assertEquals(stored.getString("content"), listed(again, 0));
		assertEquals("已改正,谢谢", listed(again, 1));
	}

	@Test
	public void aTextIsSentWhateverItSays() {
		Screens.login("13800000000", "123456");
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) a.findViewById(R.id.editText)).setText("搞死你");
		// The text goes out as typed, with only the version and user prefix added.
		a.findViewById(R.id.button).performClick();
		// The message is listed locally and the field is cleared.
		waitFor(() -> ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount() == 1);
		assertEquals("[SVN:1,UID:1]搞死你", listed(a, 0));
		assertEquals("", ((EditText) a.findViewById(R.id.editText)).getText().toString());
		// The same text is then stored on the server.
		waitFor(() -> !server.store().list("fbreply").isEmpty());
		assertEquals("[SVN:1,UID:1]搞死你", server.store().list("fbreply").get(0).getString("content"));
	}
}
