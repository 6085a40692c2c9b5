/*
 * Drives VideoViewPlayingActivity on Robolectric's ShadowMediaPlayer, covering the playlist, play
 * counting, play history, error reporting and the offline cache. The @Before method registers
 * every URL a test plays, plus url1's local cache path, so preparing any of them succeeds. open()
 * builds a two-item playlist from urlList, nameList and groupName and returns only once playback
 * is prepared. Backend effects are read from the server store; history and cache are read through
 * VideoRecourdDAOImpl and OfflineVideoDAOImpl from BeanManager. watch65s leaves a saved position
 * and a history entry that later tests build on.
 */
package com.valrevio.kdtk.baidu.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidbase.beanmanager.BeanManager;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.list.OfflineVideoActivity;
import com.valrevio.kdtk.baidu.player.recourd.VideoRecord;
import com.valrevio.kdtk.baidu.player.recourd.VideoRecourdActivity;
import com.valrevio.kdtk.manager.OfflineVideoEntityFactory;
import com.valrevio.kdtk.sqlite.dao.OfflineVideoDAOImpl;
import com.valrevio.kdtk.sqlite.dao.VideoRecourdDAOImpl;
import com.valrevio.qr.QRResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import testsupport.AppTest;

/**
 * The player with a two-video playlist, the play history and the offline cache.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest extends AppTest {

	private String url1;
	private String url2;

	@Before
	public void media() {
		url1 = server.url() + "/static/sample.mp4";
		// The query makes a distinct data source that serves the same file. ShadowMediaPlayer
		// looks media up by data source, so each string needs its own entry.
		url2 = server.url() + "/static/sample.mp4?part=2";
		for (String u : new String[] { url1, url2, OfflineVideoEntityFactory.getInstance().getFilePath(url1) }) {
			// MediaInfo(600000, 0) gives a duration of 600000 ms (10 minutes) and no preparation
			// delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(u), new ShadowMediaPlayer.MediaInfo(600000, 0));
		}
	}

	private ActivityController<VideoViewPlayingActivity> open() {
		Intent intent = new Intent()
				.putStringArrayListExtra("urlList", new ArrayList<String>(Arrays.asList(url1, url2)))
				.putStringArrayListExtra("nameList", new ArrayList<String>(Arrays.asList("第一讲", "第二讲")))
				.putExtra("groupName", "高数视频");
		ActivityController<VideoViewPlayingActivity> c = Robolectric.buildActivity(VideoViewPlayingActivity.class, intent).setup();
		PlayerView player = player(c.get());
		// Callers start from a prepared player, so positions and button states are meaningful.
		waitFor(player::isStatusPrepared);
		return c;
	}

	private static PlayerView player(VideoViewPlayingActivity a) {
		// The PlayerView is the single child of the content frame.
		return (PlayerView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String title(VideoViewPlayingActivity a) {
		return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
	}

	/** the plays of a resource the backend counted */
	private long plays(String resId) {
		// Counts the plays the backend recorded for a resource. It returns 0 while no row exists,
		// so a wait can poll before the first write.
		JSONObject row = server.store().first("countevent", o -> resId.equals(o.getString("targetId")));
		return row == null ? 0 : row.getLongValue("count");
	}

	@Test
	public void aCodesVideosAreCountedAsTheyPlayAndNextStopsAtTheLast() {
		// Code 9001's resources are set to 1 and 10, which become the two videos in the playlist.
		server.store().get("crcode", 9001L).put("resIds", "1,10");
		QRResultActivity page = Robolectric.buildActivity(QRResultActivity.class, new Intent().putExtra("qrcode", "zzm9001")).setup().get();
		ViewGroup root = (ViewGroup) page.findViewById(R.id.content_layout);
		waitFor(() -> root.getChildCount() > 0);
		// the grid page's view: its header, then the grid
		GridView grid = (GridView) ((ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).getChildAt(1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		VideoViewPlayingActivity a = Robolectric.buildActivity(VideoViewPlayingActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		// Waits for both preparation and the backend count, because counting happens
		// asynchronously.
		waitFor(() -> player(a).isStatusPrepared() && plays("1") == 1);
		assertEquals("函数极限讲解", title(a));
		assertEquals("函数极限讲解", server.store().first("countevent", o -> true).getString("userData"));
		// Moving forward plays resource 10 and counts it, while resource 1 stays at one play.
		player(a).getForwardBtn().performClick();
		waitFor(() -> player(a).isStatusPrepared() && "导数的应用".equals(title(a)) && plays("10") == 1);
		assertEquals(1, plays("1"));
		player(a).getForwardBtn().performClick();
		// On the last video, forward does not wrap; it shows a toast.
		assertEquals("没有更多的视频", ShadowToast.getTextOfLatestToast());
		player(a).getPreBtn().performClick();
		waitFor(() -> player(a).isStatusPrepared() && "函数极限讲解".equals(title(a)));
		player(a).getPreBtn().performClick();
		assertEquals("已经为第一个视频", ShadowToast.getTextOfLatestToast());
	}

	/** a finger's tap on the middle of a button, through the word laid over its placeholder */
	private static void tap(View button) {
		// The button's window coordinates are in the root view's space. Dispatching at the root
		// therefore goes through normal hit-testing, so whatever view lies on top at that point
		// gets the touch.
		View root = button.getRootView();
		int[] at = new int[2];
		button.getLocationInWindow(at);
		float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling runs the click handling posted by the touch.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tapsOnTheWordsReachPlayPauseAndLock() {
		VideoViewPlayingActivity a = open().get();
		ImageView play = (ImageView) a.findViewById(R.id.play_btn);
		tap(play);
		// After the tap the video is paused and the button shows the play icon.
		assertFalse(player(a).getVideoView().isPlaying());
		assertEquals(R.drawable.player_icon_play, shadowOf(play.getDrawable()).getCreatedFromResId());
		ImageView lock = (ImageView) a.findViewById(R.id.lock_btn);
		tap(lock);
		assertTrue(player(a).isLocked());
		assertEquals(R.drawable.player_icon_lock, shadowOf(lock.getDrawable()).getCreatedFromResId());
	}

	/** plays the first video 65 s, then leaves the player */
	private void watch65s() {
		ActivityController<VideoViewPlayingActivity> c = open();
		// Idling 65 simulated seconds advances the shadow player to about 65000 ms. Running pause
		// and stop goes through the lifecycle that saves the position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		c.pause().stop();
	}

	@Test
	public void reopeningOffersToContinueWherePaused() {
		watch65s();
		VideoViewPlayingActivity a = open().get();
		// 01:05 is the 65 seconds watched, written as mm:ss.
		assertEquals("你上次观看到01:05，即将为你续播", ShadowToast.getTextOfLatestToast());
		assertEquals("第一讲", title(a));
	}

	@Test
	public void aPlayedGroupIsInThePlayHistoryUntilDeletedInEditMode() {
		watch65s();
		VideoRecourdActivity history = Robolectric.buildActivity(VideoRecourdActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(android.R.id.list);
		// One group played gives one history entry.
		assertEquals(1, list.getCount());
		// a tap continues the group
		list.performItemClick(list.getChildAt(0), 0, 0);
		VideoRecord record = (VideoRecord) shadowOf(history).getNextStartedActivity().getSerializableExtra("recourdVO");
		assertEquals("高数视频", record.getName());
		// Progress is stored in milliseconds: 65000 / 1000 = 65.
		assertEquals(65, record.getPlayingList().get(0).getProgress() / 1000);

		ViewGroup head = (ViewGroup) history.findViewById(R.id.common_head_id);
		// The edit toggle is the header's last child, and its label turns to 取消 while editing.
		TextView edit = (TextView) head.getChildAt(head.getChildCount() - 1);
		edit.performClick();
		assertEquals("取消", edit.getText().toString());
		// In edit mode a row click selects the row for deletion instead of opening it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		history.findViewById(R.id.delete_button).performClick();
		assertEquals(0, list.getCount());
		// With no records left, the DAO returns null rather than an empty list.
		assertNull(BeanManager.getBean(VideoRecourdDAOImpl.class).getRecourdList());
	}

	private VideoViewPlayingActivity play(String eventFrom, String resId) {
		// Builds a one-item playlist passed as a VideoRecord, which takes the history path into
		// the player, with a chosen event source and resource id.
		VideoItem item = new VideoItem("第一讲", url1, 0, eventFrom);
		item.setResId(resId);
		VideoRecord record = new VideoRecord();
		record.setPlayingList(new ArrayList<VideoItem>(Arrays.asList(item)));
		VideoViewPlayingActivity a = Robolectric.buildActivity(VideoViewPlayingActivity.class,
				new Intent().putExtra("recourdVO", record)).setup().get();
		waitFor(player(a)::isStatusPrepared);
		return a;
	}

	@Test
	public void onlyAVideoWithSourceAndResourceIdIsCountedOnTheBackend() {
		// The three plays cover a missing resource id, a missing source, and both present; only
		// the last may be counted.
		play("qr", null);
		play(null, "14");
		play("qr", "15");
		waitFor(() -> server.store().list("countevent").size() > 0);
		assertEquals(1, server.store().list("countevent").size());
		JSONObject row = server.store().list("countevent").get(0);
		assertEquals("15", row.getString("targetId"));
		assertEquals(1, row.getIntValue("count"));
		// The count row's userData carries the play's event source.
		assertEquals("qr", row.getString("userData"));
	}

	@Test
	public void aPlaybackErrorIsToldAndClosesThePlayer() {
		String bad = server.url() + "/static/none.mp4";
		// Makes preparing this URL fail with an IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("not found"));
		Intent intent = new Intent().putStringArrayListExtra("urlList", new ArrayList<String>(Arrays.asList(bad)))
				.putStringArrayListExtra("nameList", new ArrayList<String>(Arrays.asList("坏视频"))).putExtra("groupName", "坏");
		VideoViewPlayingActivity a = Robolectric.buildActivity(VideoViewPlayingActivity.class, intent).setup().get();
		// On the error the player shows a toast and finishes itself.
		waitFor(a::isFinishing);
		assertEquals("网络连接出错,请稍后重试", ShadowToast.getTextOfLatestToast());
		// reported to the backend
		waitFor(() -> server.store().first("suggestion", o -> String.valueOf(o.get("content")).contains("url:" + bad)) != null);
	}

	@Test
	public void aDownloadedVideoIsListedInTheCacheUntilCleared() {
		VideoViewPlayingActivity a = open().get();
		a.findViewById(R.id.download_btn).performClick();
		OfflineVideoDAOImpl dao = BeanManager.getBean(OfflineVideoDAOImpl.class);
		// A download counts as done once the cache file exists and the first DAO entry has state
		// 1.
		waitFor(() -> OfflineVideoEntityFactory.getInstance().isExistFile(url1) && dao.getList().get(0).getState() == 1);

		OfflineVideoActivity cache = Robolectric.buildActivity(OfflineVideoActivity.class).setup().get();
		ViewPager pager = (ViewPager) cache.findViewById(R.id.view_pager);
		// The cached videos are listed on the pager's first page.
		ListView cached = (ListView) pager.getChildAt(0).findViewById(android.R.id.list);
		assertEquals("第一讲", ((TextView) cached.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
		TextView label = (TextView) ((ViewGroup) cache.findViewById(R.id.bottom_layout)).getChildAt(0);
		// The storage label must start with the expected used-space text.
		assertTrue(label.getText().toString().startsWith("占用空间665"));

		// Clicking the bottom bar clears the cache: the file is removed and the DAO list comes
		// back null.
		cache.findViewById(R.id.bottom_layout).performClick();
		assertFalse(OfflineVideoEntityFactory.getInstance().isExistFile(url1));
		assertNull(dao.getList());
	}
}
