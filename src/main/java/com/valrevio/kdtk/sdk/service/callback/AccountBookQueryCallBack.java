/*
 * Processes the reply to a call that returns one AccountBookDTO. When the RPCResult reports
 * success, its data goes to bizSuccess; the failure path defers entirely to the superclass.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.AccountBookDTO;

public class AccountBookQueryCallBack  extends BaseNetLoadCallBack<AccountBookDTO> {

	public AccountBookQueryCallBack(Activity context, Class<?> clazz) {
		super(context, clazz);
	}

	@Override
	public void bizSuccessProcess(RPCResult<AccountBookDTO> rpcResult,
			NetResponse<AccountBookDTO> response) {
		// The isSuccess check gates delivery, so bizSuccess sees data only from a result marked
		// successful, never from one reporting an error.
		if (rpcResult.isSuccess()) {
			bizSuccess(rpcResult.getData());
		} else {
			String errorMsg = rpcResult.getMsg();

		}
	}

	@Override
	public void failure(RPCResult<AccountBookDTO> rpcResult,
			NetResponse<AccountBookDTO> response) {
		super.failure(rpcResult, response);
	}

	@Override
	public void bizSuccess(AccountBookDTO d) {

	}

}
