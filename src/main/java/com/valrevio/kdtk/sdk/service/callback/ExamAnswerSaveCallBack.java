/*
 * Handles a network result whose payload is a Long, forwarding the value to bizSuccess only when
 * the result reports success and leaving failures to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class ExamAnswerSaveCallBack extends BaseNetLoadCallBack<Long> {
	public ExamAnswerSaveCallBack(Activity context, Class<?> clazz)  {
		super(context, clazz);
	}

	@Override
	public void bizSuccessProcess(RPCResult<Long> object, NetResponse<Long> response) {
		if (object.isSuccess()) {
			bizSuccess(object.getData());
		} else {
			object.getMsg();
		}
	}
	/**
	 * Empty here; override to use the returned Long.
	 */
	public void bizSuccess(Long data) {};
	@Override
	public void failure(RPCResult<Long> object, NetResponse<Long> response) {
		super.failure(object, response);
	}

}//end class
