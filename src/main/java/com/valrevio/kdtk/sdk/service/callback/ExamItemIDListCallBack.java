/*
 * Handles a network result holding a list of Long values and, on success, pushes the list into the
 * host BaseActivity through setNetData.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

import java.lang.reflect.Type;
import java.util.List;

public class ExamItemIDListCallBack extends BaseNetLoadCallBack<List<Long>> {
	public ExamItemIDListCallBack(Activity context, Class<?> clazz)  {
		super(context, clazz);
	}

	/**
	 * Use this constructor when the generic List<Long> must be described, which a Class object
	 * cannot do.
	 */
	public ExamItemIDListCallBack(Activity context, Type type) {
		super(context, type);
	}

	@Override
	public void bizSuccessProcess(RPCResult<List<Long>> object, NetResponse<List<Long>> response) {
		if (object.isSuccess()) {
			bizSuccess(object.getData());
		} else {
			object.getMsg();
		}
	}
	/**
	 * The inherited context must be a BaseActivity; otherwise the cast throws ClassCastException.
	 */
	public void bizSuccess(List<Long> data) {
		((BaseActivity)context).setNetData(data);
	};
	@Override
	public void failure(RPCResult<List<Long>> object, NetResponse<List<Long>> response) {
		super.failure(object, response);
	}

}//end class
