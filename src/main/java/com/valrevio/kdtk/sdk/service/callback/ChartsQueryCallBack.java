/*
 * Receives a single ChartsDTO through BaseNetLoadCallBack. bizSuccessProcess unwraps the RPCResult
 * and forwards the DTO to bizSuccess when isSuccess is true. failure calls the base implementation
 * with the same arguments and nothing more.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ChartsDTO;

public class ChartsQueryCallBack extends
		BaseNetLoadCallBack<ChartsDTO> {

	public ChartsQueryCallBack(Activity activity, Class<?> tClass) {
		super(activity, tClass);
	}

	@Override
	public void bizSuccess(ChartsDTO t) {

	}

	@Override
	public void bizSuccessProcess(RPCResult<ChartsDTO> data,
			NetResponse<ChartsDTO> nr) {
		// Branches on the success flag alone; the DTO itself is forwarded without a null check.
		if (data.isSuccess()) {
			bizSuccess(data.getData());
		} else {
			data.getMsg();
		}
	}

	@Override
	public void failure(RPCResult<ChartsDTO> net,
			NetResponse<ChartsDTO> response) {
		super.failure(net, response);
	}

}
