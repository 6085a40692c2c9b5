/*
 * Runs download tasks inside this process, and clients reach the service object itself through the
 * binder. start marks a task waiting (state 2), and scheduleTasks starts a FileDownloader for
 * waiting tasks while fewer than maxConcurrent are running, recording each one in downloaderMap.
 * Downloader callbacks update the task's state and sizes, refresh its notification and report to
 * the single callback. On completion the task leaves both collections and scheduling runs again.
 * Writes to both collections happen while holding the service's monitor.
 */
package com.valrevio.kdtk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.example.androidbase.tool.Logger;
import com.valrevio.kdtk.AppNavigator;
import com.valrevio.kdtk.R;
import com.ralriro.tool.MD5Util;
import com.valrevio.kdtk.util.NotificationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadService extends Service implements IDownloadService {
	private static final String TAG = "DownloadService";

	/**
	 * queryLocalInterface returns the service itself, so a client in this process gets the
	 * IDownloadService object directly.
	 */
	private LocalBinder binder = new LocalBinder();
	private final int maxConcurrent = 5;
	private final int defaultMode = 1;
	private NotificationManager notificationManager;
	private ArrayList<DownloadTask> taskList = new ArrayList<DownloadTask>();
	private HashMap<DownloadTask, FileDownloader> downloaderMap = new HashMap<DownloadTask, FileDownloader>();
	private DownloadListener callback;


	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		super.onCreate();
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class LocalBinder extends Binder {
		@Override
		public IInterface queryLocalInterface(String descriptor) {
			return DownloadService.this;
		}
	}

	@Override
	public void start(final DownloadTask task) {
		Logger.d(TAG, "service start " + task.getUrl());
		// Membership uses the task's equals. Starting a paused task keeps its entry and just marks
		// it waiting again.
		if (!taskList.contains(task)) {
			synchronized (this) {
				taskList.add(task);
			}
		}
		// 等待下载
		task.setState(2);
		scheduleTasks();

	}

	@Override
	public void pause(DownloadTask task) {
		Logger.d(TAG, "service pause " + task.getUrl());
		if (taskList.contains(task)) {
			FileDownloader downloader = downloaderMap.get(task);
			if (downloader != null) {
				downloader.exit();
				synchronized (this) {
					// The paused task stays in taskList with no downloader, so scheduleTasks skips
					// it until start sets state 2 again.
					downloaderMap.remove(task);
				}
			}
			// 已暂停
			task.setState(1);
		}
	}

	@Override
	public void stop(DownloadTask task) {
		Logger.d(TAG, "service stop " + task.getUrl());
		if (taskList.contains(task)) {
			FileDownloader downloader = downloaderMap.get(task);
			if (downloader != null) {
				downloader.exit();
				synchronized (this) {
					downloaderMap.remove(task);
				}
			}
			// 失败
			task.setState(3);
			synchronized (this) {
				taskList.remove(task);
			}
		}
	}

	@Override
	public void setCallback(DownloadListener cb) {
		Logger.d(TAG, "service setCallback " + cb);
		this.callback = cb;
	}

	private void scheduleTasks() {
		// A new thread is made for each call, so callers, including the completion callback,
		// return without waiting for the lock or for downloads to start.
		new Thread() {

			public void run() {
				synchronized (DownloadService.this) {
				// The limit is checked before each pass over the list. A pass that finds no
				// waiting task without a downloader ends the loop.
				while (downloaderMap.size() < maxConcurrent) {
					boolean hasNewTask = false;
					for (final DownloadTask task : taskList) {

						if (task.getState() == 2) {
							if (!downloaderMap.containsKey(task)) {
								hasNewTask = true;
								startTask(task);
							}
						}
					}
					if (!hasNewTask)
						break;
				}
				}

			}

		}.start();

	}

	private void startTask(final DownloadTask task) {

		// The key is the first 7 hex digits of the URL's MD5 read in base 16. The largest possible
		// value is 0x0FFFFFFF (268435455), so it always fits an int.
		int key = Integer.valueOf(MD5Util.getMD5(task.getUrl()).substring(0, 7), 16);
		FileDownloader downloader = new FileDownloader(key, task.getUrl(),
				task.getTempPath(), defaultMode);
		synchronized (this) {
			downloaderMap.put(task, downloader);
			// The id is the map size after adding, e.g. 3 when two downloaders were already
			// running. updateNotification posts under this id plus 1000, here 1003.
			task.setTaskId(downloaderMap.size());
		}
		downloader.setListener(new FileDownloader.FileDownloadListener() {

			@Override
			public void onStart(long key, int total) {
				updateNotification(task);
				// 下载中
				task.setState(6);
				task.setFileSize(total);
				if (callback != null)
					callback.onStarted(task);

			}

			@Override
			public void onProgress(long key, int size, int total) {
				task.setState(6);
				task.setCurSize(size);
				// The first progress update always reports; later ones report only after more than
				// one percent of the total. Example: a total of 1,000,000 gives a step of 10,000,
				// so after a report at 50,000 the next comes at 60,001.
				if (task.getLastUpdate() == 0 || (size - task.getLastUpdate()) > (total / 100)) {
					task.setLastUpdate(size);
					updateNotification(task);
					if (callback != null)
						callback.onProgress(task);
				}

			}

			@Override
			public void onComplete(long key, int error) {
				File temp = new File(task.getTempPath());
				File newf = new File(task.getSavePath());
				// Success needs error 0, every byte received and a successful rename of the temp
				// file to the save path. Any failure sets state 3.
				if ((error == 0)
						&& (task.getCurSize() == task.getFileSize())
						&& temp.exists() && temp.renameTo(newf)) {
					// 完成
					task.setState(4);
				} else {
					task.setState(3);
				}
				updateNotification(task);
				if (callback != null)
					callback.onCompelete(task);
				synchronized (DownloadService.this) {
					taskList.remove(task);
					downloaderMap.remove(task);
				}
				scheduleTasks();
			}
		});
		downloader.download();
	}

	private void updateNotification(DownloadTask task) {
		Intent it;
		// A finished task's notification opens the saved file with ACTION_VIEW, typed when a MIME
		// type is set. All other states open the app's home action.
		if (task.getState() == 4) {
			it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("description", task.getDescription());
			if (!TextUtils.isEmpty(task.getMimeType())) {
				it.setDataAndType(Uri.parse(task.getSavePath()),
						task.getMimeType());
			} else {
				it.setData(Uri.parse(task.getSavePath()));
			}
		} else {
			it = new Intent(AppNavigator.getHomeAction(DownloadService.this));// 点击到主页
		}
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setPackage(getPackageName());

		RemoteViews rv = new RemoteViews(getPackageName(),
				R.layout.notification_download);
		rv.setImageViewResource(R.id.iv_icon, R.drawable.app_logo);
		rv.setTextViewText(R.id.tv_title, task.getDescription());
		if (task.getState() == 4) {
			rv.setViewVisibility(R.id.progress, View.GONE);
			rv.setViewVisibility(R.id.tv_msg, View.VISIBLE);
			rv.setTextViewText(R.id.tv_msg, "下载完成,点击查看");
		} else if (task.getState() == 3) {
			rv.setViewVisibility(R.id.progress, View.GONE);
			rv.setViewVisibility(R.id.tv_msg, View.VISIBLE);
			rv.setTextViewText(R.id.tv_msg, "下载失败");
		} else {
			rv.setViewVisibility(R.id.tv_msg, View.GONE);
			rv.setViewVisibility(R.id.progress, View.VISIBLE);
			// 通过进度条对象来设置我们的进度(参数：总体尺寸的大小,当前尺寸的大小)
			rv.setProgressBar(R.id.progress, task.getFileSize(),
					task.getCurSize(), false);
		}
		Notification n = NotificationUtil.getNotification(this, it, rv,
				R.drawable.app_logo, task.getDescription());
		notificationManager.notify(task.getTaskId() + 1000, n);
	}

}
