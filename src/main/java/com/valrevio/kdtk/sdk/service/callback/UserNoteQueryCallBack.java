/*
 * Handles the reply to a request that returns a single UserNoteDTO. bizSuccessProcess checks the
 * RPCResult's success flag and passes its data to bizSuccess, while failure defers to
 * BaseNetLoadCallBack.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserNoteDTO;

public class UserNoteQueryCallBack extends BaseNetLoadCallBack<UserNoteDTO>{  
	
	public UserNoteQueryCallBack(Activity activity,Class<?> clzz) {
		super(activity, clzz);
	}
	/**
	 * When isSuccess() is false, bizSuccess is skipped, so no data is passed on for that reply.
	 */
	@Override
	public void bizSuccessProcess(RPCResult<UserNoteDTO> object,
			NetResponse<UserNoteDTO> netResponse) {
		if(object.isSuccess()){
			bizSuccess(object.getData());
		}else{
			String errMsg = object.getMsg();
		}
	}
	
	@Override
	public void failure(RPCResult<UserNoteDTO> object,
			NetResponse<UserNoteDTO> netResponse) {
		super.failure(object, netResponse);
	}
	@Override
	public void bizSuccess(UserNoteDTO clzz){
		
	}
}
