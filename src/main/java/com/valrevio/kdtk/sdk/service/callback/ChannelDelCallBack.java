/*
 * Processes the result of a remote call whose payload is a Boolean. bizSuccessProcess passes the
 * payload to bizSuccess only when the RPCResult reports success, and failure hands its arguments
 * straight to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class ChannelDelCallBack extends BaseNetLoadCallBack<Boolean> {

	public ChannelDelCallBack(Activity activity, Class<?> tClass) {
		super(activity, tClass);
	}

	@Override
	public void bizSuccess(Boolean t) {

	}

	@Override
	public void bizSuccessProcess(RPCResult<Boolean> data,
			NetResponse<Boolean> nr) {
		// Only a successful result reaches bizSuccess, and its payload is passed as-is, so a null
		// Boolean goes through unchecked.
		if (data.isSuccess()) {
			bizSuccess(data.getData());
		} else {
			data.getMsg();
		}
	}


	@Override
	public void failure(RPCResult<Boolean> net, NetResponse<Boolean> response) {
		super.failure(net, response);
	}

}
