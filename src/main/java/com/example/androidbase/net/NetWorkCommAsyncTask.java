/*
 * Runs one request on the AsyncTask background thread through HttpNetWorkService, then hands the
 * response to the request's callback on the main thread.
 */
package com.example.androidbase.net;

import android.os.AsyncTask;

/**
 * 后台线程执行请求,结果在主线程交给回调
 */
public class NetWorkCommAsyncTask<T> extends AsyncTask<NetRequest<T>, Integer, NetResponse<T>> {
	private HttpNetWorkService service;
	private NetRequest<T> request;

	public NetWorkCommAsyncTask(HttpNetWorkService service, NetRequest<T> request) {
		this.service = service;
		this.request = request;
	}

	@Override
	protected NetResponse<T> doInBackground(NetRequest<T>... params) {
		// The request comes from the constructor; the arguments passed to execute are ignored.
		NetCallBack<T> callBack = request.getNetCalBack();
		// 回调可拦截请求,如缓存命中时
		if (callBack != null && !callBack.preExecute(request)) {
			// A null result means the callback skipped the request; onPostExecute then never calls
			// doCallBack.
			return null;
		}
		return service.doPost(request);
	}

	@Override
	protected void onPostExecute(NetResponse<T> response) {
		NetCallBack<T> callBack = request.getNetCalBack();
		if (response != null && callBack != null) {
			callBack.doCallBack(response);
		}
	}
}
