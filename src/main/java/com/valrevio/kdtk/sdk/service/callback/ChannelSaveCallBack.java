/*
 * Receives a Long payload from a remote call through BaseNetLoadCallBack. On a successful
 * RPCResult, bizSuccessProcess forwards the value to bizSuccess. failure passes its arguments
 * unchanged to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class ChannelSaveCallBack extends BaseNetLoadCallBack<Long> {

	public ChannelSaveCallBack(Activity activity, Class<?> tClass) {
		super(activity, tClass);
	}

	@Override
	public void bizSuccess(Long t) {

	}

	@Override
	public void bizSuccessProcess(RPCResult<Long> data,
			NetResponse<Long> nr) {
		// The Long is unboxed nowhere here, so a null payload reaches bizSuccess without error.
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
