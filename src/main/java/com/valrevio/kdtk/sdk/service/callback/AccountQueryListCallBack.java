/*
 * Processes the reply to a call returning a list of AccountDTO. A successful result's list goes to
 * bizSuccess, and failure is passed straight to the superclass.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.AccountDTO;

import java.lang.reflect.Type;
import java.util.List;

public class AccountQueryListCallBack extends BaseNetLoadCallBack<List<AccountDTO>> {

	public AccountQueryListCallBack(Activity context, Class<?> clazz) {
		super(context, clazz);
	}
	/**
	 * A reflect Type can express List<AccountDTO> with its element type, which a Class cannot, so
	 * this constructor gives the superclass the full parameterized type.
	 */
	public AccountQueryListCallBack(Activity context,Type type) {
		super(context, type);
	}

	@Override
	public void bizSuccessProcess(RPCResult<List<AccountDTO>> rpcResult,
			NetResponse<List<AccountDTO>> response) {
		// The list reaches bizSuccess only when isSuccess is true; unsuccessful results stop here.
		if (rpcResult.isSuccess()) {
			bizSuccess(rpcResult.getData());
		} else {
			String errorMsg = rpcResult.getMsg();

		}
	}

	@Override
	public void failure(RPCResult<List<AccountDTO>> rpcResult,
			NetResponse<List<AccountDTO>> response) {
		super.failure(rpcResult, response);
	}

	@Override
	public void bizSuccess(List<AccountDTO> d) {

	}

}
