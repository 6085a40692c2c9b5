/*
 * Handles a network result whose payload is a Boolean: when the result reports success its data
 * goes to bizSuccess, otherwise nothing is passed on.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class ExamAnswerDelCallBack extends BaseNetLoadCallBack<Boolean> {
	public ExamAnswerDelCallBack(Activity context, Class<?> clazz)  {
		super(context, clazz);
	}

	@Override
	public void bizSuccessProcess(RPCResult<Boolean> object, NetResponse<Boolean> response) {
		if (object.isSuccess()) {
			bizSuccess(object.getData());
		} else {
			object.getMsg();
		}
	}
	/**
	 * Empty here; override it to act on the returned Boolean.
	 */
	public void bizSuccess(Boolean data) {};
	@Override
	public void failure(RPCResult<Boolean> object, NetResponse<Boolean> response) {
		super.failure(object, response);
	}

}//end class
