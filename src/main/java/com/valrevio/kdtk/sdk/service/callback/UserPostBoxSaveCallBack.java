/*
 * Handles the reply to a post box save request whose data is a Long. The value reaches bizSuccess
 * only on a successful RPCResult, and failure defers to BaseNetLoadCallBack.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class UserPostBoxSaveCallBack extends BaseNetLoadCallBack<Long>{  
	
	public UserPostBoxSaveCallBack(Activity activity,Class<?> clzz) {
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
