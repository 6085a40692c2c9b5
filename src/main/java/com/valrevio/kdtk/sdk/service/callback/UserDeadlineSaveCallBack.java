/*
 * Handles a Long response. A successful RPCResult passes its data to the empty bizSuccess, an
 * unsuccessful one only has its message read, and failure is delegated unchanged to the base
 * class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class UserDeadlineSaveCallBack extends BaseNetLoadCallBack<Long> {

	public UserDeadlineSaveCallBack(Activity context, Class<?> tClass) {
		super(context, tClass);
	}

	@Override
	public void bizSuccessProcess(RPCResult<Long> t, NetResponse<Long> object) {

		if (t.isSuccess()) {
			this.bizSuccess(t.getData());
		
		} else {
			t.getMsg();
		}
	}

	@Override
	public void bizSuccess(Long t) {

	}

	@Override
	public void failure(RPCResult<Long> t, NetResponse<Long> object) {
		super.failure(t, object);
	}

}
