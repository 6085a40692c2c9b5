/*
 * Starts DownloadService under Robolectric against the test server and follows the download
 * through the notification the service posts. notificationText inflates the notification's
 * RemoteViews into a throwaway parent to read the message in tv_msg. The tests poll that text
 * until it shows the done or failed message, then check the saved file, the temp file and the open
 * intent.
 */
package com.valrevio.kdtk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrevio.kdtk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import testsupport.AppTest;

/**
 * The generic download service fetches a file from the backend and reports it in a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest extends AppTest {

	/**
	 * Returns null while no notification is posted under this id, so waitFor keeps polling.
	 */
	private String notificationText(int id) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(id);
		if (n == null) {
			return null;
		}
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// apply inflates the notification's content view, so tv_msg can be read like an ordinary
		// view.
		TextView msg = (TextView) n.contentView.apply(RuntimeEnvironment.getApplication(), parent).findViewById(R.id.tv_msg);
		return msg.getText().toString();
	}

	@Test
	public void aFileIsDownloadedAndTheNotificationSaysDone() throws Exception {
		// Only onCreate runs; the task is handed over by calling start through IDownloadService,
		// not through an intent.
		IDownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		File save = new File(Files.createTempDirectory("dl").toFile(), "sample.mp3");
		String url = server.url() + "/static/sample.mp3";
		// The last argument is the MIME type; the missing-file test passes null there.
		DownloadTask task = new DownloadTask(url, save.getPath(), "听力音频", "audio/mpeg");
		service.start(task);
		// The notification for a task is posted under the task id plus 1000.
		waitFor(() -> "下载完成,点击查看".equals(notificationText(task.getTaskId() + 1000)));
		try (InputStream in = new URL(url).openStream()) {
			// The saved file must equal what the server serves at the same URL, byte for byte.
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(save.toPath()));
		}
		// After the download completes, nothing is left at the task's temp path.
		assertFalse(new File(task.getTempPath()).exists());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's content intent is a PendingIntent; getSavedIntent gets the intent
		// inside it, which views the saved file path.
		Intent open = shadowOf(shadowOf(nm).getNotification(task.getTaskId() + 1000).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(save.getPath(), open.getData().toString());
	}

	@Test
	public void aMissingFileFails() throws Exception {
		IDownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		File save = new File(Files.createTempDirectory("dl").toFile(), "none.mp3");
		// The URL points at a file the server does not have.
		DownloadTask task = new DownloadTask(server.url() + "/static/none.mp3", save.getPath(), "音频", null);
		service.start(task);
		waitFor(() -> "下载失败".equals(notificationText(task.getTaskId() + 1000)));
		// After the failure the task's state is 3.
		assertEquals(3, task.getState());
		// A failed download leaves no file at the save path.
		assertFalse(save.exists());
	}
}
