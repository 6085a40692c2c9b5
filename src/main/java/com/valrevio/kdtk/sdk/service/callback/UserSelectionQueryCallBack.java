/*
 * Handles the reply to a request returning one UserSelectionDTO. bizSuccessProcess passes a
 * successful RPCResult's data to bizSuccess, and failure defers to BaseNetLoadCallBack.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserSelectionDTO;

public class UserSelectionQueryCallBack extends BaseNetLoadCallBack<UserSelectionDTO>{  
	
	public UserSelectionQueryCallBack(Activity activity,Class<?> clzz) {
		super(activity, clzz);
	}
	/**
	 * bizSuccess runs only when isSuccess() is true. Otherwise the data is not delivered anywhere.
	 */
	@Override
	public void bizSuccessProcess(RPCResult<UserSelectionDTO> object,
			NetResponse<UserSelectionDTO> netResponse) {
		if(object.isSuccess()){
			bizSuccess(object.getData());
		}else{
			String errMsg = object.getMsg();
		}
	}
	
	@Override
	public void failure(RPCResult<UserSelectionDTO> object,
			NetResponse<UserSelectionDTO> netResponse) {
		super.failure(object, netResponse);
	}
	@Override
	public void bizSuccess(UserSelectionDTO clzz){
		
	}
}
