/*
 * Uploads a file or byte array as one multipart/form-data POST on a new thread, then reports
 * progress, success or failure through handlers posted to the main thread. The body carries every
 * authInfo entry as a text field, then "key" set to saveName, then the file bytes. A 200 reply
 * whose JSON has a key yields the file url. Both save overloads return at once, so completion is
 * known only through the result handler.
 */
package com.example.androidbase.yunstorge;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.androidbase.beanmanager.SingleBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 七牛式表单上传: multipart POST 到 host,字段 token、key、file; 返回 {"key":..,"hash":..}。
 * 文件地址为 host 去掉末尾的 /upload 再加 /files/key
 */
@SingleBean
public class QiNiuStorge extends YunStorge {
	/**
	 * A main-looper handler, so every callback runs on the UI thread even though upload runs
	 * elsewhere.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void save(File file, String saveName, String host, Map<String, Object> authInfo,
			StorgeResultHandler resultHandler, StorgeProgressHandler progressHandler) throws Exception {
		upload(file, null, saveName, host, authInfo, resultHandler, progressHandler);
	}

	@Override
	public void save(byte[] data, String saveName, String host, Map<String, Object> authInfo,
			StorgeResultHandler resultHandler, StorgeProgressHandler progressHandler) throws Exception {
		upload(null, data, saveName, host, authInfo, resultHandler, progressHandler);
	}

	private void upload(final File file, final byte[] data, final String saveName, final String host,
			final Map<String, Object> authInfo, final StorgeResultHandler resultHandler,
			final StorgeProgressHandler progressHandler) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Byte data wins when both are given; a file is read fully into memory first.
					byte[] content = data != null ? data : readFile(file);
					// A random boundary makes it very unlikely that the payload bytes contain the
					// delimiter.
					String boundary = "----" + UUID.randomUUID();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					// Values pass through String.valueOf, so a null value is sent as the text
					// "null".
					for (Map.Entry<String, Object> auth : authInfo.entrySet()) {
						writePart(body, boundary, auth.getKey(), null, String.valueOf(auth.getValue()).getBytes("UTF-8"));
					}
					writePart(body, boundary, "key", null, saveName.getBytes("UTF-8"));
					writePart(body, boundary, "file", saveName, content);
					// The boundary followed by "--" closes the multipart body.
					body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
					byte[] bytes = body.toByteArray();

					HttpURLConnection conn = (HttpURLConnection) new URL(host).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					// The exact length is known because the whole body was built in memory
					// beforehand.
					conn.setFixedLengthStreamingMode(bytes.length);
					OutputStream out = conn.getOutputStream();
					int step = 8192;
					for (int off = 0; off < bytes.length; off += step) {
						out.write(bytes, off, Math.min(step, bytes.length - off));
						// Progress is the fraction of body bytes written to the connection, capped
						// at 1, e.g. a 20000-byte body reports about 0.41, 0.82, then 1.0.
						progress(progressHandler, saveName, Math.min(1d, (off + step) / (double) bytes.length));
					}
					out.close();
					int code = conn.getResponseCode();
					// A non-200 reply is read from the error stream, which may be null, giving an
					// empty reply.
					InputStream in = code == 200 ? conn.getInputStream() : conn.getErrorStream();
					String reply = in == null ? "" : new String(readAll(in), "UTF-8");
					conn.disconnect();
					JSONObject json = code == 200 ? JSON.parseObject(reply) : null;
					if (json != null && json.getString("key") != null) {
						// e.g. host H/upload with key a.jpg gives H/files/a.jpg; a host that does
						// not end in /upload is kept whole.
						String base = host.endsWith("/upload") ? host.substring(0, host.length() - "/upload".length()) : host;
						final String url = base + "/files/" + json.getString("key");
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (resultHandler != null) {
									resultHandler.success(file, data, saveName, url);
								}
							}
						});
					} else {
						// The status code as text becomes the failure code; a 200 reply without a
						// key also lands here, with code "200".
						fail(resultHandler, file, data, saveName, "上传失败", code + "");
					}
				} catch (Exception e) {
					// Any exception, a failure reading the file included, is reported with code
					// "-1".
					fail(resultHandler, file, data, saveName, "上传异常", "-1");
				}
			}
		}.start();
	}

	private void progress(final StorgeProgressHandler progressHandler, final String saveName, final double percent) {
		if (progressHandler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressHandler.progress(saveName, percent);
				}
			});
		}
	}

	private void fail(final StorgeResultHandler resultHandler, final File file, final byte[] data,
			final String saveName, final String msg, final String code) {
		if (resultHandler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					resultHandler.fail(file, data, saveName, msg, code);
				}
			});
		}
	}

	/**
	 * Writes one part: the boundary line, a Content-Disposition header with the field name, plus a
	 * filename and an octet-stream type only for the file part, a blank line, the raw bytes, then
	 * CRLF.
	 */
	private static void writePart(ByteArrayOutputStream body, String boundary, String name, String fileName, byte[] content) throws Exception {
		StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
				.append("Content-Disposition: form-data; name=\"").append(name).append('"');
		if (fileName != null) {
			head.append("; filename=\"").append(fileName).append("\"\r\nContent-Type: application/octet-stream");
		}
		head.append("\r\n\r\n");
		body.write(head.toString().getBytes("UTF-8"));
		body.write(content);
		body.write("\r\n".getBytes("UTF-8"));
	}

	private static byte[] readFile(File file) throws Exception {
		return readAll(new FileInputStream(file));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// Stops at the end of the stream (-1) and also on a 0-length read.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
