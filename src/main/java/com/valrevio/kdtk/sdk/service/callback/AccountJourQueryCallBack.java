/*
 * Processes the reply to a call returning one AccountJourDTO. The data of a successful RPCResult
 * is sent on to bizSuccess, and failure is left to the superclass handler.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.AccountJourDTO;

public class AccountJourQueryCallBack  extends BaseNetLoadCallBack<AccountJourDTO> {

	public AccountJourQueryCallBack(Activity context, Class<?> clazz) {
		super(context, clazz);
	}

	@Override
	public void bizSuccessProcess(RPCResult<AccountJourDTO> rpcResult,
			NetResponse<AccountJourDTO> response) {
		// The isSuccess test decides delivery, so bizSuccess never receives data from a result
		// that reports an error.
		if (rpcResult.isSuccess()) {
			bizSuccess(rpcResult.getData());
		} else {
			String errorMsg = rpcResult.getMsg();

		}
	}

	@Override
	public void failure(RPCResult<AccountJourDTO> rpcResult,
			NetResponse<AccountJourDTO> response) {
		super.failure(rpcResult, response);
	}

	@Override
	public void bizSuccess(AccountJourDTO d) {

	}

}
