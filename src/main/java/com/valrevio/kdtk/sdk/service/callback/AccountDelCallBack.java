/*
 * Processes the reply to a call that yields a Boolean. When the RPCResult reports success its data
 * goes to bizSuccess; failure is passed through to the superclass.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class AccountDelCallBack  extends BaseNetLoadCallBack<Boolean> {

	public AccountDelCallBack(Activity context, Class<?> clazz) {
		super(context, clazz);
	}

	@Override
	public void bizSuccessProcess(RPCResult<Boolean> rpcResult,
			NetResponse<Boolean> response) {
		// Only the isSuccess branch reaches bizSuccess; any other result stops in this method.
		if (rpcResult.isSuccess()) {
			bizSuccess(rpcResult.getData());
		} else {
			String errorMsg = rpcResult.getMsg();

		}
	}

	@Override
	public void failure(RPCResult<Boolean> rpcResult,
			NetResponse<Boolean> response) {
		super.failure(rpcResult, response);
	}

	@Override
	public void bizSuccess(Boolean d) {

	}

}
