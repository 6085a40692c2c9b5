/*
 * Handles the reply to a request returning one UserProbabilityDTO. bizSuccessProcess passes the
 * data of a successful RPCResult to bizSuccess, while failure calls straight through to
 * BaseNetLoadCallBack.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserProbabilityDTO;

public class UserProbabilityQueryCallBack extends BaseNetLoadCallBack<UserProbabilityDTO>{  
	
	public UserProbabilityQueryCallBack(Activity activity,Class<?> clzz) {
		super(activity, clzz);
	}
	/**
	 * If isSuccess() is false, bizSuccess is not called, so code overriding bizSuccess sees only
	 * data from successful results.
	 */
	@Override
	public void bizSuccessProcess(RPCResult<UserProbabilityDTO> object,
			NetResponse<UserProbabilityDTO> netResponse) {
		if(object.isSuccess()){
			bizSuccess(object.getData());
		}else{
			String errMsg = object.getMsg();
		}
	}
	
	@Override
	public void failure(RPCResult<UserProbabilityDTO> object,
			NetResponse<UserProbabilityDTO> netResponse) {
		super.failure(object, netResponse);
	}
	@Override
	public void bizSuccess(UserProbabilityDTO clzz){
		
	}
}
