/*
 * Handles the reply to an order delete request whose result data is a Boolean. The value is
 * forwarded to bizSuccess when isSuccess() is true, and failure is left to BaseNetLoadCallBack.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class UserOrderDelCallBack extends BaseNetLoadCallBack<Boolean>{  
	
	public UserOrderDelCallBack(Activity activity,Class<?> clzz) {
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
	 * This Boolean comes from getData() and is separate from the isSuccess() flag already checked
	 * in bizSuccessProcess.
	 */
	@Override
	public void bizSuccess(Boolean clzz){
		
	}
}
