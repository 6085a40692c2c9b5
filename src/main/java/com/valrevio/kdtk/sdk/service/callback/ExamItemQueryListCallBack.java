/*
 * Handles a network result holding a list of ExamItemDTO and, on success, delivers the list to a
 * BaseActivity host through setNetData.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ExamItemDTO;

import java.lang.reflect.Type;
import java.util.List;

public class ExamItemQueryListCallBack extends BaseNetLoadCallBack<List<ExamItemDTO>> {
	
	/**
	 * Null when the Class constructor was given a host that is not a BaseActivity.
	 */
	BaseActivity activity;
	
	public ExamItemQueryListCallBack(Activity context, Class<?> clazz)  {
		super(context, clazz);
		if (context instanceof BaseActivity) {
			activity = (BaseActivity) context;
		}
	}

	/**
	 * Takes a Type so a generic type such as List<ExamItemDTO> can be described.
	 */
	public ExamItemQueryListCallBack(Activity context, Type type) {
		// There is no instanceof guard here: a host that is not a BaseActivity makes this cast
		// throw ClassCastException.
		super(context, type);
		activity = (BaseActivity) context;
	}

	@Override
	public void bizSuccessProcess(RPCResult<List<ExamItemDTO>> object, NetResponse<List<ExamItemDTO>> response) {
		if (object.isSuccess()) {
			bizSuccess(object.getData());
		} else {
			object.getMsg();
		}
	}
	public void bizSuccess(List<ExamItemDTO> data)  {
			// A host that is not a BaseActivity leaves activity null, so there is nothing to
			// receive the data.
			if (activity != null) {
				activity.setNetData(data);
			}
		
	};
	@Override
	public void failure(RPCResult<List<ExamItemDTO>> object, NetResponse<List<ExamItemDTO>> response) {
		super.failure(object, response);
	}

}//end class
