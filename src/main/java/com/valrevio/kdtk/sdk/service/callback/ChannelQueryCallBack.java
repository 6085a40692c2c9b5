/*
 * Receives a single ChannelDTO through BaseNetLoadCallBack. bizSuccessProcess unwraps the
 * RPCResult and forwards its data to bizSuccess when isSuccess is true. failure adds nothing of
 * its own and calls the base implementation with the same arguments.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ChannelDTO;

public class ChannelQueryCallBack extends
		BaseNetLoadCallBack<ChannelDTO> {

	public ChannelQueryCallBack(Activity activity, Class<?> tClass) {
		super(activity, tClass);
	}

	@Override
	public void bizSuccess(ChannelDTO t) {

	}

	@Override
	public void bizSuccessProcess(RPCResult<ChannelDTO> data,
			NetResponse<ChannelDTO> nr) {
		// The success flag decides the branch, and the DTO is forwarded without a null check.
		if (data.isSuccess()) {
			bizSuccess(data.getData());
		} else {
			data.getMsg();
		}
	}

	@Override
	public void failure(RPCResult<ChannelDTO> net,
			NetResponse<ChannelDTO> response) {
		super.failure(net, response);
	}

}
