/*
 * Processes the reply to a call returning an AppVersionDTO, and extends BaseNetCallBack rather
 * than the BaseNetLoadCallBack used by the sibling callbacks. A successful result's data goes to
 * bizSuccess, and failure goes to the superclass.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.AppVersionDTO;

public class AppVersionCheckCallBack extends BaseNetCallBack<AppVersionDTO> {

	public AppVersionCheckCallBack(Activity context, Class<?> clazz) {
		super(context, clazz);
	}

	@Override
	public void bizSuccessProcess(RPCResult<AppVersionDTO> rpcResult,
			NetResponse<AppVersionDTO> response) {
		// The isSuccess check decides delivery; bizSuccess is called for no other result.
		if (rpcResult.isSuccess()) {
			bizSuccess(rpcResult.getData());
		} else {
			String errorMsg = rpcResult.getMsg();
			
		}
	}
	
	@Override
	public void failure(RPCResult<AppVersionDTO> rpcResult,
			NetResponse<AppVersionDTO> response) {
		super.failure(rpcResult, response);
	}
	
	@Override
	public void bizSuccess(AppVersionDTO d) {
		
	}
	
}
