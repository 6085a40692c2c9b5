/*
 * Result of one doPost. It keeps the originating request, the HTTP status code, a success flag set
 * only for status 200, the UTF-8 decoded body, and a msg field that doPost never fills, left for
 * callers.
 */
package com.example.androidbase.net;

/**
 * 一次请求的返回: 是否请求成功(HTTP 200)、返回内容
 */
public class NetResponse<T> {
	private NetRequest<T> request;
	private boolean requestSuccess;
	/**
	 * Stays 0 when the request failed before any status line arrived.
	 */
	private int statusCode;
	/**
	 * Stays null when the connection gave no stream or an exception cut the request short.
	 */
	private String responseBody;
	private String msg;

	public NetResponse(NetRequest<T> request) {
		this.request = request;
	}

	public NetRequest<T> getRequest() {
		return request;
	}

	public boolean isRequestSuccess() {
		return requestSuccess;
	}

	public void setRequestSuccess(boolean requestSuccess) {
		this.requestSuccess = requestSuccess;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
