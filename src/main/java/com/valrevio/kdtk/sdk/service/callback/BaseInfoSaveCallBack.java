package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class BaseInfoSaveCallBack extends BaseNetLoadCallBack<Long> {

	public BaseInfoSaveCallBack(Activity context, Class<?> clazz) {
		super(context, clazz);
	}

	@Override
	public void bizSuccessProcess(RPCResult<Long> rpcResult,
			NetResponse<Long> response) {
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
