/*
 * Receives a list of ChatDTO through BaseNetLoadCallBack. It can be built from either a Class or a
 * Type. bizSuccessProcess forwards the list to bizSuccess on a successful RPCResult, and failure
 * defers to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ChatDTO;

import java.lang.reflect.Type;
import java.util.List;

public class ChatQueryListCallBack
		extends BaseNetLoadCallBack<List<ChatDTO>> {

	public ChatQueryListCallBack(Activity activity, Class<?> tClass) {
		super(activity, tClass);
	}
	
	/**
	 * A Type can describe the parameterized List<ChatDTO>, which a Class object cannot.
	 */
	public ChatQueryListCallBack(Activity activity, Type type) {
		super(activity, type);
		
	}

	@Override
	public void bizSuccess(List<ChatDTO> t) {

	}

	@Override
	public void bizSuccessProcess(RPCResult<List<ChatDTO>> data,
			NetResponse<List<ChatDTO>> nr) {
		// The list is forwarded as received, including when it is null or empty.
		if (data.isSuccess()) {
			bizSuccess(data.getData());
		} else {
			data.getMsg();
		}
	}

	@Override
	public void failure(RPCResult<List<ChatDTO>> net, NetResponse<List<ChatDTO>> response) {
		super.failure(net, response);
	}

}
