/*
 * Processes a Boolean result from a remote call. bizSuccessProcess checks the RPCResult's success
 * flag before giving the payload to bizSuccess, and failure relies wholly on BaseNetLoadCallBack.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class CourseDelCallBack extends BaseNetLoadCallBack<Boolean> {

	public CourseDelCallBack(Activity activity, Class<?> tClass) {
		super(activity, tClass);
	}

	@Override
	public void bizSuccess(Boolean t) {

	}

	@Override
	public void bizSuccessProcess(RPCResult<Boolean> data,
			NetResponse<Boolean> nr) {
		// The payload stays a boxed Boolean, so null is forwarded without raising an exception.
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
