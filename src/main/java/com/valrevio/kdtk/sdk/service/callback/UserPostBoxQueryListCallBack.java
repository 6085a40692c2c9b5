/*
 * Handles the reply to a request returning a list of UserPostBoxDTO. A successful RPCResult's list
 * is forwarded to bizSuccess, and failure is handled by the base class unchanged.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserPostBoxDTO;

import java.lang.reflect.Type;
import java.util.List;

public class UserPostBoxQueryListCallBack extends BaseNetLoadCallBack<List<UserPostBoxDTO>> {
	
	public UserPostBoxQueryListCallBack(Activity activity,Class<?> clzz) {
		super(activity, clzz);
	}

	/**
	 * A reflect Type lets the caller describe List<UserPostBoxDTO> with its element type, which
	 * the Class overload cannot do.
	 */
	public UserPostBoxQueryListCallBack(Activity activity,Type type) {
		super(activity, type);
	}
	@Override
	public void bizSuccessProcess(RPCResult<List<UserPostBoxDTO>> object,
			NetResponse<List<UserPostBoxDTO>> netResponse) {
		// Only a result whose isSuccess() is true reaches bizSuccess.
		if(object.isSuccess()){
			bizSuccess(object.getData());
		}else{
			String errMsg = object.getMsg();
		}
	}
	@Override
	public void failure(RPCResult<List<UserPostBoxDTO>> object,
			NetResponse<List<UserPostBoxDTO>> netResponse) {
		super.failure(object, netResponse);
	}
	@Override
	public void bizSuccess(List<UserPostBoxDTO> clzz){
		
	}
}
