/*
 * Handles the reply to a request returning a list of UserOrderDTO. When the RPCResult reports
 * success, its list goes to bizSuccess. Failure is handled entirely by BaseNetLoadCallBack.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserOrderDTO;

import java.lang.reflect.Type;
import java.util.List;

public class UserOrderQueryListCallBack extends BaseNetLoadCallBack<List<UserOrderDTO>> {
	
	public UserOrderQueryListCallBack(Activity activity,Class<?> clzz) {
		super(activity, clzz);
	}

	/**
	 * Use this overload when the expected data needs generic type information, such as
	 * List<UserOrderDTO>, that a plain Class cannot carry.
	 */
	public UserOrderQueryListCallBack(Activity activity,Type type) {
		super(activity, type);
	}
	@Override
	public void bizSuccessProcess(RPCResult<List<UserOrderDTO>> object,
			NetResponse<List<UserOrderDTO>> netResponse) {
		// A result with isSuccess() false never reaches bizSuccess.
		if(object.isSuccess()){
			bizSuccess(object.getData());
		}else{
			String errMsg = object.getMsg();
		}
	}
	@Override
	public void failure(RPCResult<List<UserOrderDTO>> object,
			NetResponse<List<UserOrderDTO>> netResponse) {
		super.failure(object, netResponse);
	}
	@Override
	public void bizSuccess(List<UserOrderDTO> clzz){
		
	}
}
