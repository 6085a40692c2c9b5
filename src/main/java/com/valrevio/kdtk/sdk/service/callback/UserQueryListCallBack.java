/*
 * Handles the reply to a request returning a list of UserDTO. On a successful RPCResult the list
 * goes to bizSuccess, and failure calls straight through to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserDTO;

import java.lang.reflect.Type;
import java.util.List;

public class UserQueryListCallBack extends BaseNetLoadCallBack<List<UserDTO>> {
	
	public UserQueryListCallBack(Activity activity,Class<?> clzz) {
		super(activity, clzz);
	}

	/**
	 * The Type overload can describe List<UserDTO> with its element type, which the Class overload
	 * cannot.
	 */
	public UserQueryListCallBack(Activity activity,Type type) {
		super(activity, type);
	}
	@Override
	public void bizSuccessProcess(RPCResult<List<UserDTO>> object,
			NetResponse<List<UserDTO>> netResponse) {
		// Only a result whose isSuccess() is true reaches bizSuccess.
		if(object.isSuccess()){
			bizSuccess(object.getData());
		}else{
			String errMsg = object.getMsg();
		}
	}
	@Override
	public void failure(RPCResult<List<UserDTO>> object,
			NetResponse<List<UserDTO>> netResponse) {
		super.failure(object, netResponse);
	}
	@Override
	public void bizSuccess(List<UserDTO> clzz){
		
	}
}
