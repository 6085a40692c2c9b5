/*
 * Handles the reply to a request returning a list of UserProbabilityDTO. The list of a successful
 * RPCResult goes to bizSuccess, and failure is left to BaseNetLoadCallBack.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserProbabilityDTO;

import java.lang.reflect.Type;
import java.util.List;

public class UserProbabilityQueryListCallBack extends BaseNetLoadCallBack<List<UserProbabilityDTO>> {
	
	public UserProbabilityQueryListCallBack(Activity activity,Class<?> clzz) {
		super(activity, clzz);
	}

	/**
	 * Takes a java.lang.reflect.Type so the expected data can be described as
	 * List<UserProbabilityDTO>, keeping the element type that a Class object cannot express.
	 */
	public UserProbabilityQueryListCallBack(Activity activity,Type type) {
		super(activity, type);
	}
	@Override
	public void bizSuccessProcess(RPCResult<List<UserProbabilityDTO>> object,
			NetResponse<List<UserProbabilityDTO>> netResponse) {
		// bizSuccess receives the list only when isSuccess() is true.
		if(object.isSuccess()){
			bizSuccess(object.getData());
		}else{
			String errMsg = object.getMsg();
		}
	}
	@Override
	public void failure(RPCResult<List<UserProbabilityDTO>> object,
			NetResponse<List<UserProbabilityDTO>> netResponse) {
		super.failure(object, netResponse);
	}
	@Override
	public void bizSuccess(List<UserProbabilityDTO> clzz){
		
	}
}
