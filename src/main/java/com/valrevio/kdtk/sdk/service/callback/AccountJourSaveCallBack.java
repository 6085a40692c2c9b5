/*
 * Processes the reply to a call whose payload is a Long. A successful RPCResult gives its Long to
 * bizSuccess, and failure is delegated to the superclass without change.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class AccountJourSaveCallBack extends BaseNetLoadCallBack<Long> {

	public AccountJourSaveCallBack(Activity context, Class<?> clazz) {
		super(context, clazz);
	}

	@Override
	public void bizSuccessProcess(RPCResult<Long> rpcResult,
			NetResponse<Long> response) {
		// Only the success branch calls bizSuccess; an unsuccessful result ends in this method.
		if (rpcResult.isSuccess()) {
			bizSuccess(rpcResult.getData());
		} else {
			String errorMsg = rpcResult.getMsg();

		}
	}

	@Override
	public void failure(RPCResult<Long> rpcResult,
			NetResponse<Long> response) {
		super.failure(rpcResult, response);
	}

	@Override
	public void bizSuccess(Long d) {

	}

}
