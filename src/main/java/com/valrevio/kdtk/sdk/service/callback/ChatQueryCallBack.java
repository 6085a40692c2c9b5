/*
 * Receives one ChatDTO through BaseNetLoadCallBack. bizSuccessProcess unwraps the RPCResult and
 * forwards the DTO to bizSuccess when isSuccess is true. failure simply invokes the base
 * implementation with its arguments.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ChatDTO;

public class ChatQueryCallBack extends
		BaseNetLoadCallBack<ChatDTO> {

	public ChatQueryCallBack(Activity activity, Class<?> tClass) {
		super(activity, tClass);
	}

	@Override
	public void bizSuccess(ChatDTO t) {

	}

	@Override
	public void bizSuccessProcess(RPCResult<ChatDTO> data,
			NetResponse<ChatDTO> nr) {
		// Only the success flag is checked; a null DTO still reaches bizSuccess.
		if (data.isSuccess()) {
			bizSuccess(data.getData());
		} else {
			data.getMsg();
		}
	}

	@Override
	public void failure(RPCResult<ChatDTO> net,
			NetResponse<ChatDTO> response) {
		super.failure(net, response);
	}

}
