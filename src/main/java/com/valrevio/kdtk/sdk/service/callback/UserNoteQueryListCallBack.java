/*
 * Handles the reply to a request that returns a list of UserNoteDTO. A successful RPCResult has
 * its list handed to bizSuccess, and failure goes straight to the base class, as in the
 * single-item callbacks.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserNoteDTO;

import java.lang.reflect.Type;
import java.util.List;

public class UserNoteQueryListCallBack extends BaseNetLoadCallBack<List<UserNoteDTO>> {
	
	public UserNoteQueryListCallBack(Activity activity,Class<?> clzz) {
		super(activity, clzz);
	}

	/**
	 * A java.lang.reflect.Type can describe a parameterized type such as List<UserNoteDTO>, which
	 * a Class object cannot express.
	 */
	public UserNoteQueryListCallBack(Activity activity,Type type) {
		super(activity, type);
	}
	@Override
	public void bizSuccessProcess(RPCResult<List<UserNoteDTO>> object,
			NetResponse<List<UserNoteDTO>> netResponse) {
		// Only a result whose isSuccess() is true reaches bizSuccess.
		if(object.isSuccess()){
			bizSuccess(object.getData());
		}else{
			String errMsg = object.getMsg();
		}
	}
	@Override
	public void failure(RPCResult<List<UserNoteDTO>> object,
			NetResponse<List<UserNoteDTO>> netResponse) {
		super.failure(object, netResponse);
	}
	@Override
	public void bizSuccess(List<UserNoteDTO> clzz){
		
	}
}
