/*
 * Handles the reply to a note save request whose result data is a Long. bizSuccessProcess forwards
 * that value to bizSuccess only when the RPCResult reports success, and failure defers to
 * BaseNetLoadCallBack.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class UserNoteSaveCallBack extends BaseNetLoadCallBack<Long>{  
	
	public UserNoteSaveCallBack(Activity activity,Class<?> clzz) {
		super(activity, clzz);
	}
	@Override
	public void bizSuccessProcess(RPCResult<Long> object,
			NetResponse<Long> netResponse) {
		if(object.isSuccess()){
			bizSuccess(object.getData());
		}else{
			String errMsg = object.getMsg();
		}
	}
	@Override
	public void failure(RPCResult<Long> object,
			NetResponse<Long> netResponse) {
		super.failure(object, netResponse);
	}
	/**
	 * The body is empty, so the Long is dropped unless a subclass overrides this method.
	 */
	@Override
	public void bizSuccess(Long clzz){
		
	}
}
