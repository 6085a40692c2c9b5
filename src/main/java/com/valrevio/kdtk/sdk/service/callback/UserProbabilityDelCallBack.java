/*
 * Handles the reply to a probability delete request carrying a Boolean. It is forwarded to
 * bizSuccess when the RPCResult reports success, and failure defers to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class UserProbabilityDelCallBack extends BaseNetLoadCallBack<Boolean>{  
	
	public UserProbabilityDelCallBack(Activity activity,Class<?> clzz) {
		super(activity, clzz);
	}
	@Override
	public void bizSuccessProcess(RPCResult<Boolean> object,
			NetResponse<Boolean> netResponse) {
		if(object.isSuccess()){
			bizSuccess(object.getData());
		}else{
			String errMsg = object.getMsg();
		}
	}
	@Override
	public void failure(RPCResult<Boolean> object,
			NetResponse<Boolean> netResponse) {
		super.failure(object, netResponse);
	}
	/**
	 * This value comes from getData() and is distinct from the isSuccess() flag that gated this
	 * call.
	 */
	@Override
	public void bizSuccess(Boolean clzz){
		
	}
}
