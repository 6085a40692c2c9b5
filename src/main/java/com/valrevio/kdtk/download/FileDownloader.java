/*
 * Downloads one URL to a file on a new thread, reporting start, progress and completion by key to
 * an optional listener. In mode 1 an existing file's length becomes the Range start and bytes are
 * appended, and the server's status decides whether that resume is honoured. exit stops the copy
 * loop at the next chunk and silences every later callback, including onComplete.
 */
package com.valrevio.kdtk.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程中用 HTTP 把一个地址下载到文件。
 * mode 1: 文件已有部分内容时用 Range 续传; 其他: 从头下载。
 * exit() 后不再回调。
 */
public class FileDownloader {

	public interface FileDownloadListener {
		void onStart(long key, int total);

		void onProgress(long key, int size, int total);

		/** error 为 0 表示成功 */
		void onComplete(long key, int error);
	}

	private final long key;
	private final String url;
	private final String filePath;
	private final int mode;
	private FileDownloadListener listener;
	/**
	 * volatile because exit is called from a different thread than the one copying.
	 */
	private volatile boolean exited;

	public FileDownloader(long key, String url, String filePath, int mode) {
		this.key = key;
		this.url = url;
		this.filePath = filePath;
		this.mode = mode;
	}

	public void setListener(FileDownloadListener listener) {
		this.listener = listener;
	}

	public void exit() {
		exited = true;
	}

	public void download() {
		new Thread("FileDownloader") {
			@Override
			public void run() {
				int error = 0;
				try {
					error = transfer();
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, such as a timeout, reports error 1.
					error = 1;
				}
				if (!exited && listener != null) {
					listener.onComplete(key, error);
				}
			}
		}.start();
	}

	private int transfer() throws Exception {
		File file = new File(filePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// Any mode other than 1 starts from zero, and the output stream then overwrites the file.
		long done = mode == 1 && file.exists() ? file.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (done > 0) {
			conn.setRequestProperty("Range", "bytes=" + done + "-");
		}
		try {
			int code = conn.getResponseCode();
			// A 416 on a resumed request is taken as already complete, so the existing length is
			// reported as both total and size.
			if (code == 416 && done > 0) {
				// 已下载完
				start((int) done);
				progress((int) done, (int) done);
				return 0;
			}
			if (code != 200 && code != 206) {
				// Other statuses are returned as the error: a 404 completes with error 404.
				return code;
			}
			if (code == 200) {
				// A 200 means the server ignored Range and sent the whole file, so counting
				// restarts at zero and the file is overwritten instead of appended.
				done = 0;
			}
			long length = conn.getContentLength();
			// Total is the resumed offset plus the remaining length: 1000 on disk and 4000 left
			// give 5000, and an unknown length gives -1.
			int total = length < 0 ? -1 : (int) (done + length);
			start(total);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, done > 0);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					if (exited) {
						// Returns 0 when exited, but onComplete is not called because exited is
						// set.
						return 0;
					}
					out.write(buf, 0, n);
					done += n;
					progress((int) done, total);
				}
			} finally {
				out.close();
				in.close();
			}
			if (total < 0) {
				// With an unknown length the bytes received become the total, so such a download
				// always ends with error 0.
				total = (int) done;
			}
			progress((int) done, total);
			// A stream that ends before the announced length gives error 1.
			return done == total ? 0 : 1;
		} finally {
			conn.disconnect();
		}
	}

	private void start(int total) {
		if (!exited && listener != null) {
			listener.onStart(key, total);
		}
	}

	private void progress(int size, int total) {
		if (!exited && listener != null) {
			listener.onProgress(key, size, total);
		}
	}
}
