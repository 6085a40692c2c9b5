/*
 * Processes the reply to a call returning a LoginDTO. The constructor keeps its Activity in a
 * field, and a successful result's data goes to bizSuccess while failure is left to the
 * superclass.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.LoginDTO;

public class ChangeCourseCallBack  extends BaseNetLoadCallBack<LoginDTO>{
	/**
	 * Holds the same Activity that was passed to the superclass constructor.
	 */
	Activity activity;

	public ChangeCourseCallBack(Activity context, Class<?> clazz) {
		super(context, clazz);
		activity = context;
	}

	@Override
	public void bizSuccessProcess(RPCResult<LoginDTO> rpcResult,
			NetResponse<LoginDTO> response) {
		// bizSuccess receives data only from a result whose isSuccess is true.
		if (rpcResult.isSuccess()) {
			bizSuccess(rpcResult.getData());
		} else {
			String errorMsg = rpcResult.getMsg();

		}
	}

	@Override
	public void failure(RPCResult<LoginDTO> rpcResult,
			NetResponse<LoginDTO> response) {
		super.failure(rpcResult, response);
	}

	@Override
	public void bizSuccess(LoginDTO d) {

	}

}
