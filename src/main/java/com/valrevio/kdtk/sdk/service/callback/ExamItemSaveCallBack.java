/*
 * Handles a Long network result. A result that reports success has its value passed to bizSuccess,
 * while the base class keeps failure handling.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class ExamItemSaveCallBack extends BaseNetLoadCallBack<Long> {
	public ExamItemSaveCallBack(Activity context, Class<?> clazz)  {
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
	 * Empty; override it to consume the returned Long value.
	 */
	public void bizSuccess(Long data) {};
	@Override
	public void failure(RPCResult<Long> object, NetResponse<Long> response) {
		super.failure(object, response);
	}

}//end class
