/*
 * Handles the reply to a request returning one UserPostBoxDTO. bizSuccessProcess hands the data of
 * a successful RPCResult to bizSuccess, and failure defers to BaseNetLoadCallBack.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserPostBoxDTO;

public class UserPostBoxQueryCallBack extends BaseNetLoadCallBack<UserPostBoxDTO>{  
	
	public UserPostBoxQueryCallBack(Activity activity,Class<?> clzz) {
		super(activity, clzz);
	}
	/**
	 * bizSuccess is called only when isSuccess() is true. Otherwise the data is not delivered
	 * anywhere.
	 */
	@Override
	public void bizSuccessProcess(RPCResult<UserPostBoxDTO> object,
			NetResponse<UserPostBoxDTO> netResponse) {
		if(object.isSuccess()){
			bizSuccess(object.getData());
		}else{
			String errMsg = object.getMsg();
		}
	}
	
	@Override
	public void failure(RPCResult<UserPostBoxDTO> object,
			NetResponse<UserPostBoxDTO> netResponse) {
		super.failure(object, netResponse);
	}
	@Override
	public void bizSuccess(UserPostBoxDTO clzz){
		
	}
}
