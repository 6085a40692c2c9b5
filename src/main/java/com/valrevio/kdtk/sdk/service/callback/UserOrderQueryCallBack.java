/*
 * Handles the reply to a request returning one UserOrderDTO. bizSuccessProcess passes the data of
 * a successful RPCResult to bizSuccess, and failure defers to BaseNetLoadCallBack.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserOrderDTO;

public class UserOrderQueryCallBack extends BaseNetLoadCallBack<UserOrderDTO>{  
	/**
	 * Holds the same Activity given to the superclass constructor and is set once there. It is
	 * package-private, so subclasses and classes in this package can read it.
	 */
	Activity activity;
	public UserOrderQueryCallBack(Activity activity,Class<?> clzz) {
		super(activity, clzz);
		this.activity = activity;
	}
	@Override
	public void bizSuccessProcess(RPCResult<UserOrderDTO> object,
			NetResponse<UserOrderDTO> netResponse) {
		if(object.isSuccess()){
			bizSuccess(object.getData());
		}else{
			String errMsg = object.getMsg();
		}
	}
	
	@Override
	public void failure(RPCResult<UserOrderDTO> object,
			NetResponse<UserOrderDTO> netResponse) {
		super.failure(object, netResponse);
	}
	@Override
	public void bizSuccess(UserOrderDTO clzz){
		
	}
}
