/*
 * Processes the reply to a call returning one AccountDTO. A successful RPCResult passes its data
 * to bizSuccess, while failure is deferred to the superclass handler.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.AccountDTO;

public class AccountQueryCallBack  extends BaseNetLoadCallBack<AccountDTO> {

	public AccountQueryCallBack(Activity context, Class<?> clazz) {
		super(context, clazz);
	}

	@Override
	public void bizSuccessProcess(RPCResult<AccountDTO> rpcResult,
			NetResponse<AccountDTO> response) {
		// Delivery is gated on isSuccess, so bizSuccess sees data only from a result marked
		// successful.
		if (rpcResult.isSuccess()) {
			bizSuccess(rpcResult.getData());
		} else {
			String errorMsg = rpcResult.getMsg();

		}
	}

	@Override
	public void failure(RPCResult<AccountDTO> rpcResult,
			NetResponse<AccountDTO> response) {
		super.failure(rpcResult, response);
	}

	@Override
	public void bizSuccess(AccountDTO d) {

	}

}
