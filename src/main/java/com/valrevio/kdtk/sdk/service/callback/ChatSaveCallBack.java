/*
 * Receives a Long payload through BaseNetLoadCallBack. On a successful RPCResult,
 * bizSuccessProcess forwards the value to bizSuccess, and failure passes its arguments to the base
 * class unchanged.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class ChatSaveCallBack extends BaseNetLoadCallBack<Long> {

	public ChatSaveCallBack(Activity activity, Class<?> tClass) {
		super(activity, tClass);
	}

	@Override
	public void bizSuccess(Long t) {

	}

	@Override
	public void bizSuccessProcess(RPCResult<Long> data,
			NetResponse<Long> nr) {
		// Forwarding keeps the value boxed, so a null Long causes no exception here.
		if (data.isSuccess()) {
			bizSuccess(data.getData());
		} else {
			data.getMsg();
		}
	}


	@Override
	public void failure(RPCResult<Long> net, NetResponse<Long> response) {
		super.failure(net, response);
	}

}
