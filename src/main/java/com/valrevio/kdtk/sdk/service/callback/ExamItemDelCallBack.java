/*
 * Handles a Boolean network result: a successful result's data is handed to bizSuccess, an
 * unsuccessful one stops here, and failure defers to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class ExamItemDelCallBack extends BaseNetLoadCallBack<Boolean> {
	public ExamItemDelCallBack(Activity context, Class<?> clazz)  {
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
	 * Does nothing unless overridden with handling for the Boolean.
	 */
	public void bizSuccess(Boolean data) {};
	@Override
	public void failure(RPCResult<Boolean> object, NetResponse<Boolean> response) {
		super.failure(object, response);
	}

}//end class
