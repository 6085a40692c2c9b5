/*
 * Handles the reply to a request returning a list of UserSelectionDTO. A successful RPCResult's
 * list is handed to bizSuccess, and failure is handled entirely by BaseNetLoadCallBack.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserSelectionDTO;

import java.lang.reflect.Type;
import java.util.List;

public class UserSelectionQueryListCallBack extends BaseNetLoadCallBack<List<UserSelectionDTO>> {
	
	public UserSelectionQueryListCallBack(Activity activity,Class<?> clzz) {
		super(activity, clzz);
	}

	/**
	 * A java.lang.reflect.Type can describe List<UserSelectionDTO> with its element type, which a
	 * plain Class cannot carry.
	 */
	public UserSelectionQueryListCallBack(Activity activity,Type type) {
		super(activity, type);
	}
	@Override
	public void bizSuccessProcess(RPCResult<List<UserSelectionDTO>> object,
			NetResponse<List<UserSelectionDTO>> netResponse) {
		// Only a result whose isSuccess() is true reaches bizSuccess.
		if(object.isSuccess()){
			bizSuccess(object.getData());
		}else{
			String errMsg = object.getMsg();
		}
	}
	@Override
	public void failure(RPCResult<List<UserSelectionDTO>> object,
			NetResponse<List<UserSelectionDTO>> netResponse) {
		super.failure(object, netResponse);
	}
	@Override
	public void bizSuccess(List<UserSelectionDTO> clzz){
		
	}
}
