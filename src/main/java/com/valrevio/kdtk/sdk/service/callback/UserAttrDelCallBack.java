/*
 * Handles a Boolean response. When the RPCResult succeeds, its data reaches the empty bizSuccess;
 * when it does not, only its message is read. Failure is delegated unchanged to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class UserAttrDelCallBack extends BaseNetLoadCallBack<Boolean> {

	public UserAttrDelCallBack(Activity context, Class<?> tClass) {
		super(context, tClass);
	}

	@Override
	public void bizSuccessProcess(RPCResult<Boolean> t,
			NetResponse<Boolean> object) {

		if (t.isSuccess()) {
			this.bizSuccess(t.getData());
		
		} else {
			t.getMsg();
		}
	}

	@Override
	public void bizSuccess(Boolean t) {

	}

	@Override
	public void failure(RPCResult<Boolean> t, NetResponse<Boolean> object) {
		super.failure(t, object);
	}

}
