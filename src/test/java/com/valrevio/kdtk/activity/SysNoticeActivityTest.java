/*
 * Runs the system-notice screen end to end as a user reaches it. A red point is seeded first. The
 * user center's message button is clicked, and the intent it starts is captured and reused to
 * build SysNoticeActivity. The test then walks from the list to one notice's detail and back. The
 * activity swaps its list and its detail in and out of one container view, so the test keeps that
 * container and reads its first child instead of looking the list up by id. The same red point is
 * checked on the row, in RedPointManager after the detail opens, and on the row again after going
 * back.
 */
package com.valrevio.kdtk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.redpoint.RedPointManager;
import com.valrevio.zzm.setting.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppTest;

/**
 * 系统消息 as the user center's 消息 opens it: the list, a notice's detail, back to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SysNoticeActivityTest extends AppTest {

	@Test
	public void aNoticeOpensItsDetailAndItsRedPointGoes() {
		// Seeded before the user center is built, so the notice with id 2 has a point to show;
		// after the detail opens, its count under "SYS_TZ" and id 2 must read 0.
		RedPointManager.getInstance().redPointAdd(1, "SYS_TZ_2", "SYS_TZ", "SYS_WO");
		// the user center's 消息 opens it
		UserSettingActivity center = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		center.findViewById(R.id.button_msg).performClick();
		Intent opened = shadowOf(center).getNextStartedActivity();
		assertEquals(SysNoticeActivity.class.getName(), opened.getComponent().getClassName());
		// Built from the captured intent, so the activity receives whatever extras the user center
		// put on it.
		SysNoticeActivity a = Robolectric.buildActivity(SysNoticeActivity.class, opened).setup().get();
		ViewGroup container = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		// The notices load asynchronously, so the test polls until the container's first child has
		// become the ListView.
		waitFor(() -> container.getChildAt(0) instanceof ListView);
		ListView list = (ListView) container.getChildAt(0);
		assertEquals(3, list.getAdapter().getCount());
		// newest first
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("题库更新", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.red_point).getVisibility());

		// The click replaces the list in the same container with the detail WebView and sets the
		// activity title to the notice's title.
		list.performItemClick(row, 1, list.getAdapter().getItemId(1));
		assertEquals("题库更新", a.getTitle());
		WebView detail = (WebView) container.findViewById(R.id.content);
		assertEquals("数学一新增了线性代数的练习题。", shadowOf(detail).getLastLoadDataWithBaseURL().data);
		assertEquals(0, RedPointManager.getInstance().getPoint("SYS_TZ", 2L).getCount());

		// Back is expected to put the list back rather than finish, and the re-inflated row below
		// shows the point is gone.
		a.onBackPressed();
		assertTrue(container.getChildAt(0) instanceof ListView);
		assertEquals("系统消息", a.getTitle());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.red_point).getVisibility());
	}
}
