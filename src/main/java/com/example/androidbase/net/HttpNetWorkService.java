/*
 * Sends a NetRequest as a UTF-8 URL-encoded form POST to host plus the request's action path, and
 * wraps the outcome in a NetResponse. The call is synchronous, so callers such as
 * NetWorkCommAsyncTask run it off the main thread. Any exception is logged and reported as
 * requestSuccess false instead of being thrown, and the connection is always disconnected in the
 * finally block.
 */
package com.example.androidbase.net;

import com.example.androidbase.tool.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求: 以 UTF-8 表单 POST 到 host + action
 */
public class HttpNetWorkService {
	private String host;
	/**
	 * Used for both the connect and the read timeout, in milliseconds as HttpURLConnection
	 * expects.
	 */
	private int timeOut;

	public HttpNetWorkService(String host, int timeOut) {
		this.host = host;
		this.timeOut = timeOut;
	}

	public <T> NetResponse<T> doPost(NetRequest<T> request) {
		NetResponse<T> response = new NetResponse<T>(request);
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// Params are joined in the map's iteration order, e.g. {a=1, b=x y} becomes a=1&b=x+y.
			for (Map.Entry<String, String> param : request.getParams().entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// URLEncoder.encode throws on a null key or value, which ends the request in the
				// catch block with requestSuccess false.
				form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			byte[] body = form.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(host + request.getAction()).openConnection();
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// The body is fully built first, so its exact length can be declared and the
			// connection can stream it without buffering.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			response.setStatusCode(conn.getResponseCode());
			// Only 200 counts as success; any other code, 204 included, sets requestSuccess false
			// but still keeps the status code and the error body.
			response.setRequestSuccess(response.getStatusCode() == HttpURLConnection.HTTP_OK);
			InputStream in = response.isRequestSuccess() ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				// read returns -1 at the end of the stream; the loop also stops on a 0-length
				// read.
				while ((n = in.read(buf)) > 0) {
					bytes.write(buf, 0, n);
				}
				in.close();
				response.setResponseBody(bytes.toString("UTF-8"));
			}
		} catch (Exception e) {
			Logger.e(getClass().getSimpleName(), request.getAction() + ":" + e);
			response.setRequestSuccess(false);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response;
	}

	public String getHost() {
		return host;
	}
}
