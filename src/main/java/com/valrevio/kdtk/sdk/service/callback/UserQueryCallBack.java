/*
 * Handles the reply to a request returning one UserDTO. bizSuccessProcess forwards the data of a
 * successful RPCResult to bizSuccess, and failure defers to BaseNetLoadCallBack.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserDTO;

public class UserQueryCallBack extends BaseNetLoadCallBack<UserDTO>{  
	
	public UserQueryCallBack(Activity activity,Class<?> clzz) {
		super(activity, clzz);
	}
	/**
	 * A result with isSuccess() false skips bizSuccess entirely.
	 */
	@Override
	public void bizSuccessProcess(RPCResult<UserDTO> object,
			NetResponse<UserDTO> netResponse) {
		if(object.isSuccess()){
			bizSuccess(object.getData());
		}else{
			String errMsg = object.getMsg();
		}
	}
	
	@Override
	public void failure(RPCResult<UserDTO> object,
			NetResponse<UserDTO> netResponse) {
		super.failure(object, netResponse);
	}
	@Override
	public void bizSuccess(UserDTO clzz){
		
	}
}
