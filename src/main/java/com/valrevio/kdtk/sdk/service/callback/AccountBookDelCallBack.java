/*
 * Processes the reply to a call whose payload is a Boolean. A successful RPCResult has its data
 * forwarded to bizSuccess, and failure is handed to the superclass handler unchanged.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class AccountBookDelCallBack  extends BaseNetLoadCallBack<Boolean> {

	public AccountBookDelCallBack(Activity context, Class<?> clazz) {
		super(context, clazz);
	}

	@Override
	public void bizSuccessProcess(RPCResult<Boolean> rpcResult,
			NetResponse<Boolean> response) {
		// Only a result whose isSuccess is true passes its data on to bizSuccess; any other result
		// stops inside this method.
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
