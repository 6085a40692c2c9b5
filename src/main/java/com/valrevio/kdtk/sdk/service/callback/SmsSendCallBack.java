/*
 * Handles a BaseType response. Success passes the data to the context activity's setNetData, a
 * business failure shows the server's message in a toast, and transport failure is left to the
 * base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.ralriro.entity.BaseType;
import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;

public class SmsSendCallBack extends BaseNetLoadCallBack<BaseType> {

	/**
	 * Hides the inherited context field; the constructor sets it to the same Activity that was
	 * given to super.
	 */
	Activity context;

	public SmsSendCallBack(Activity context, Class<?> tClass) {
		super(context, tClass);
		this.context = context;
	}

	@Override
	public void bizSuccessProcess(RPCResult<BaseType> result,
			NetResponse<BaseType> response) {

		if (result.isSuccess()) {
			this.bizSuccess(result.getData());

		} else {
			CustomToast.showToast(context, result.getMsg());
		}
	}

	@Override
	public void bizSuccess(BaseType t) {

		((BaseActivity) context).setNetData(t);

	}

	@Override
	public void failure(RPCResult<BaseType> result, NetResponse<BaseType> response) {

		super.failure(result, response);
	}
}
