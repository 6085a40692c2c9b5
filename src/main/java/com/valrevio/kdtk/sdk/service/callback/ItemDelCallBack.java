/*
 * Handles a Boolean network result. Data from a result reporting success goes to bizSuccess, and
 * failure processing is left to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class ItemDelCallBack extends BaseNetLoadCallBack<Boolean> {
	public ItemDelCallBack(Activity context, Class<?> clazz)  {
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
	 * Empty; override to act on the Boolean.
	 */
	public void bizSuccess(Boolean data) {};
	@Override
	public void failure(RPCResult<Boolean> object, NetResponse<Boolean> response) {
		super.failure(object, response);
	}

}//end class
