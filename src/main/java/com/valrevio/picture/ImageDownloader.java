package com.valrevio.picture;

import android.os.Handler;
import android.os.Looper;

import com.example.androidbase.application.AndroidBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载: 下载到缓存目录, 已下载的直接返回本地文件; 完成后在主线程回调
 */
public class ImageDownloader {

	public interface DownloadCallback {
		void onComplete(String url, String localFile);
	}

	private static ImageDownloader instance;

	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	// 正在下载的 url 与等待它的回调
	private final Map<String, List<DownloadCallback>> pending = new HashMap<String, List<DownloadCallback>>();

	public static synchronized ImageDownloader getInstance() {
		if (instance == null) {
			instance = new ImageDownloader();
		}
		return instance;
	}

	/**
	 * The name is the URL's hash in hex plus its length, under an images folder in the app cache,
	 * so the same URL always maps to the same file.
	 */
	private File cacheFile(String url) {
		File dir = new File(AndroidBase.getBaseContext().getCacheDir(), "images");
		dir.mkdirs();
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	/**
	 * 已在本地的返回文件路径; 否则开始下载并返回 null, 完成后回调 callback
	 */
	public String getFile(final String url, DownloadCallback callback) {
		if (url.startsWith("/")) {
			return url;
		}
		if (url.startsWith("file://")) {
			return url.substring(7);
		}
		final File file = cacheFile(url);
		// Only a completed, renamed download exists under this name, since data is first written
		// to a .tmp file.
		if (file.isFile()) {
			return file.getPath();
		}
		synchronized (pending) {
			List<DownloadCallback> callbacks = pending.get(url);
			// A download for this URL is already running, so the callback joins its list and no
			// second task starts.
			if (callbacks != null) {
				if (callback != null) {
					callbacks.add(callback);
				}
				return null;
			}
			callbacks = new ArrayList<DownloadCallback>();
			if (callback != null) {
				callbacks.add(callback);
			}
			// The entry is made even with no callback, so later callers still join this download.
			pending.put(url, callbacks);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(url, file);
				handler.post(new Runnable() {
					@Override
					public void run() {
						List<DownloadCallback> callbacks;
						// The entry is removed on the main thread under the lock, so a later
						// caller finds the file on disk or, after a failure, starts a fresh
						// download.
						synchronized (pending) {
							callbacks = pending.remove(url);
						}
						// On failure the waiting callbacks are dropped without being called.
						if (ok && callbacks != null) {
							for (DownloadCallback cb : callbacks) {
								cb.onComplete(url, file.getPath());
							}
						}
					}
				});
			}
		});
		return null;
	}

	public void removeCallback(DownloadCallback callback) {
		synchronized (pending) {
			for (List<DownloadCallback> callbacks : pending.values()) {
				callbacks.remove(callback);
			}
		}
	}

	private boolean download(String url, File file) {
		// Writing to a .tmp file and renaming it at the end keeps half-written data from being
		// taken as a cached image.
		File tmp = new File(file.getPath() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 counts as failure, and nothing is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return tmp.renameTo(file);
		} catch (Exception e) {
			// Any exception, including a 10 s connect or 20 s read timeout, deletes the partial
			// temp file and reports failure.
			tmp.delete();
			return false;
		}
	}
}
