/*
 * Handles a Boolean network result and forwards its data to bizSuccess only for results that
 * report success; failure handling stays with the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class ExamPaperDelCallBack extends BaseNetLoadCallBack<Boolean> {
	public ExamPaperDelCallBack(Activity context, Class<?> clazz)  {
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
	 * Empty by default; override to react to the Boolean.
	 */
	public void bizSuccess(Boolean data) {};
	@Override
	public void failure(RPCResult<Boolean> object, NetResponse<Boolean> response) {
		super.failure(object, response);
	}

}//end class
