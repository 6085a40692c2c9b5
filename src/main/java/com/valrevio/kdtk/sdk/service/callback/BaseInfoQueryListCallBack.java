/*
 * Receives a list of BaseInfoDTO and pushes a successful result's list into the screen that made
 * the request. Each constructor keeps the Activity it is given, and bizSuccess later casts it to
 * BaseActivity to call setNetData.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.BaseInfoDTO;

import java.lang.reflect.Type;
import java.util.List;

public class BaseInfoQueryListCallBack extends BaseNetLoadCallBack<List<BaseInfoDTO>> {
	/**
	 * Set by both constructors from the context argument. bizSuccess casts it to BaseActivity, so
	 * it must be one or that cast throws ClassCastException.
	 */
	Activity activity;

	public BaseInfoQueryListCallBack(Activity context, Class<?> clazz) {
		super(context, clazz);
		activity = context;
	}
	public BaseInfoQueryListCallBack(Activity context,Type type) {
		super(context, type);
		activity = context;
	}

	@Override
	public void bizSuccessProcess(RPCResult<List<BaseInfoDTO>> rpcResult,
			NetResponse<List<BaseInfoDTO>> response) {
		// Only a result whose isSuccess is true reaches bizSuccess and therefore setNetData.
		if (rpcResult.isSuccess()) {
			bizSuccess(rpcResult.getData());
		} else {
			String errorMsg = rpcResult.getMsg();
			
		}
	}
	
	@Override
	public void failure(RPCResult<List<BaseInfoDTO>> rpcResult,
			NetResponse<List<BaseInfoDTO>> response) {
		super.failure(rpcResult, response);
	}
	
	/**
	 * Whatever getData returned, null included, is passed to the single-argument setNetData
	 * without any check here.
	 */
	@Override
	public void bizSuccess(List<BaseInfoDTO> d) {
		((BaseActivity) activity).setNetData(d);
	}
	
}
