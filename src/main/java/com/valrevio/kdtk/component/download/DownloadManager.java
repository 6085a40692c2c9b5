/*
 * Downloads addresses into one directory per instance, with instances keyed by absolute path in a
 * static map. getFilePath and getTempPath decide where finished and in-progress files live, and
 * DownloadHelper uses them too. download skips addresses already running and reports success at
 * once for files already present. Otherwise it runs a FileDownloader into the .tmp file, renames
 * it on success and reports through the one callback.
 */
package com.valrevio.kdtk.component.download;

import com.ralriro.tool.MD5Util;
import com.valrevio.kdtk.download.FileDownloader;
import com.valrevio.kdtk.sqlite.entity.OfflineVideoEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 把地址下载到一个目录(每个目录一个实例), 文件名取地址的 MD5;
 * 下载中的文件带 .tmp 后缀, 完成后改名
 */
public class DownloadManager {

	/**
	 * Guarded by the class lock in getDownloadManager.
	 */
	private static final Map<String, DownloadManager> managers = new HashMap<String, DownloadManager>();

	private final String dir;
	private final Map<String, FileDownloader> running = new HashMap<String, FileDownloader>();
	private DownloadCallback callback;

	private DownloadManager(String dir) {
		this.dir = dir;
	}

	public static synchronized DownloadManager getDownloadManager(String dir) {
		// Relative and absolute spellings of the same directory share one instance.
		String key = new File(dir).getAbsolutePath();
		DownloadManager m = managers.get(key);
		if (m == null) {
			m = new DownloadManager(key);
			managers.put(key, m);
		}
		return m;
	}

	/** 地址在目录中的完整文件 */
	public static String getFilePath(String dir, String url) {
		String name = url;
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		int dot = name.lastIndexOf('.');
		String ext = dot > name.lastIndexOf('/') && name.length() - dot <= 5 ? name.substring(dot) : "";
		return new File(dir, MD5Util.getMD5(url) + ext).getAbsolutePath();
	}

	/** 下载中的临时文件 */
	public static String getTempPath(String dir, String url) {
		return getFilePath(dir, url) + ".tmp";
	}

	public void setDownLoadCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	/**
	 * 开始下载; 已下载完或正在下载时不再重复
	 */
	public synchronized void download(final String url) {
		if (running.containsKey(url)) {
			return;
		}
		final File file = new File(getFilePath(dir, url));
		if (file.exists()) {
			success(url);
			return;
		}
		final File temp = new File(getTempPath(dir, url));
		FileDownloader downloader = new FileDownloader(0, url, temp.getPath(), 1);
		downloader.setListener(new FileDownloader.FileDownloadListener() {
			private long startTime;
			private long startSize;

			@Override
			public void onStart(long key, int total) {
				startTime = System.currentTimeMillis();
				startSize = temp.length();
			}

			@Override
			public void onProgress(long key, int size, int total) {
				// The callback is read once into a local, so a concurrent setDownLoadCallback
				// cannot change it mid-call.
				DownloadCallback cb = callback;
				if (cb != null) {
					// Speed counts only bytes fetched since onStart: 500,000 new bytes in 2,000 ms
					// gives 250,000 bytes per second. ms is at least 1, so there is no division by
					// zero.
					long ms = Math.max(1, System.currentTimeMillis() - startTime);
					cb.onLoading(url, total, size, (size - startSize) * 1000 / ms);
				}
			}

			@Override
			public void onComplete(long key, int error) {
				synchronized (DownloadManager.this) {
					running.remove(url);
				}
				// The rename happens only on error 0; a failed rename reports nothing and keeps
				// the temp file.
				if (error == 0 && temp.renameTo(file)) {
					success(url);
				}
			}
		});
		running.put(url, downloader);
		downloader.download();
	}

	private void success(String url) {
		DownloadCallback cb = callback;
		if (cb != null) {
			// Only the address is filled in.
			OfflineVideoEntity video = new OfflineVideoEntity();
			video.setUrl(url);
			cb.onSuccess(video);
		}
	}
}
