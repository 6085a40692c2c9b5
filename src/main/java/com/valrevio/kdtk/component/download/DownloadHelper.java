/*
 * Process-wide singleton that runs offline video downloads through FileDownloader and keeps the
 * offline video table in step. continueHandler starts at most one downloader per address and
 * writes to DownloadManager's .tmp path. When the download finishes without error, the file is
 * renamed to its final path and the row is marked complete. The handlers map is guarded by this
 * object's lock and is emptied both on completion and on pause, so calling continueHandler again
 * resumes a paused address.
 */
package com.valrevio.kdtk.component.download;

import android.database.DatabaseUtils;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.sqlite.LocalDbManager;
import com.example.androidbase.sqlite.entity.AndroidQuery;
import com.example.androidbase.sqlite.entity.WhereUnit;
import com.valrevio.kdtk.download.FileDownloader;
import com.valrevio.kdtk.sqlite.dao.OfflineVideoDAO;
import com.valrevio.kdtk.sqlite.dao.OfflineVideoDAOImpl;
import com.valrevio.kdtk.sqlite.entity.OfflineVideoEntity;
import com.valrevio.kdtk.util.CacheConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线视频下载: 每个地址一个下载任务, 记入离线视频表, 文件存到 CacheConfig.OFFLINE_VIDEO_DIR
 */
public class DownloadHelper {

	private static DownloadHelper instance;

	/** 正在下载的任务, 以地址区分 */
	private final Map<String, FileDownloader> handlers = new HashMap<String, FileDownloader>();

	/**
	 * Creates the single instance on first use, under the class lock.
	 */
	public static synchronized DownloadHelper getDownloadManager() {
		if (instance == null) {
			instance = new DownloadHelper();
		}
		return instance;
	}

	private OfflineVideoDAO dao() {
		return BeanManager.getBean(OfflineVideoDAOImpl.class);
	}

	/**
	 * 记下任务并开始下载; 已有的任务继续下载
	 */
	public void addHandler(OfflineVideoEntity entity) {
		// Stores the row first, then starts its download; an address that is already running is
		// left alone.
		dao().store(entity);
		continueHandler(entity.getUrl());
	}

	/** 启动全部未完成的任务 */
	public void startManage() {
		List<OfflineVideoEntity> list = dao().getList();
		if (list == null) {
			return;
		}
		for (OfflineVideoEntity e : list) {
			// State 1 counts as finished; null or any other value is restarted.
			if (e.getState() == null || e.getState() != 1) {
				continueHandler(e.getUrl());
			}
		}
	}

	public synchronized void continueHandler(final String url) {
		if (handlers.containsKey(url)) {
			return;
		}
		final String dir = CacheConfig.OFFLINE_VIDEO_DIR;
		final File file = new File(DownloadManager.getFilePath(dir, url));
		final File temp = new File(DownloadManager.getTempPath(dir, url));
		// A final file already on disk means an earlier run finished, so the row is only marked
		// complete.
		if (file.exists()) {
			dao().downloadComplete(url);
			return;
		}
		FileDownloader downloader = new FileDownloader(0, url, temp.getPath(), 1);
		downloader.setListener(new FileDownloader.FileDownloadListener() {
			private long saved;

			@Override
			public void onStart(long key, int total) {
				// Records the bytes already in the temp file against the total.
				dao().updateProgress(url, temp.length(), total);
			}

			@Override
			public void onProgress(long key, int size, int total) {
				// 约每 1% 记一次
				if (size - saved > total / 100 || size == total) {
					saved = size;
					// With total 1,000,000, a write happens once size is more than 10,000 past the
					// last saved value, and once more at the end.
					dao().updateProgress(url, size, total);
				}
			}

			@Override
			public void onComplete(long key, int error) {
				// This callback is not inside continueHandler's lock, so the removal takes the
				// lock itself.
				synchronized (DownloadHelper.this) {
					handlers.remove(url);
				}
				// The rename happens only on error 0. A failed rename leaves the row unfinished
				// and the temp file in place.
				if (error == 0 && temp.renameTo(file)) {
					dao().downloadComplete(url);
				}
			}
		});
		handlers.put(url, downloader);
		downloader.download();
	}

	public synchronized void pauseHandler(String url) {
		// Removing the entry before exit lets a later continueHandler start a fresh downloader for
		// the same address.
		FileDownloader d = handlers.remove(url);
		if (d != null) {
			d.exit();
		}
	}

	public synchronized void pauseAllHandler() {
		// Iterates over a copy of the keys because pauseHandler removes entries from the map.
		for (String url : new ArrayList<String>(handlers.keySet())) {
			pauseHandler(url);
		}
	}

	/** 停止下载, 删去记录与文件 */
	public synchronized void deleteHandler(String url) {
		pauseHandler(url);
		// Deletes the rows whose url matches the escaped address, then the final and temp files.
		LocalDbManager.getInstance().del(OfflineVideoEntity.class,
				new AndroidQuery(new WhereUnit("url", DatabaseUtils.sqlEscapeString(url))));
		new File(DownloadManager.getFilePath(CacheConfig.OFFLINE_VIDEO_DIR, url)).delete();
		new File(DownloadManager.getTempPath(CacheConfig.OFFLINE_VIDEO_DIR, url)).delete();
	}

	/** 停止管理: 暂停全部任务 */
	public void close() {
		pauseAllHandler();
	}
}
