/*
 * Processes the reply to a call returning one BaseInfoDTO. When the RPCResult reports success its
 * data is passed to bizSuccess; failure goes unchanged to the superclass handler.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.BaseInfoDTO;

public class BaseInfoQueryCallBack  extends BaseNetLoadCallBack<BaseInfoDTO> {

	public BaseInfoQueryCallBack(Activity context, Class<?> clazz) {
		super(context, clazz);
	}

	@Override
	public void bizSuccessProcess(RPCResult<BaseInfoDTO> rpcResult,
			NetResponse<BaseInfoDTO> response) {
		// Delivery is gated by isSuccess, so bizSuccess never receives data from a result that
		// reports an error.
		if (rpcResult.isSuccess()) {
			bizSuccess(rpcResult.getData());
		} else {
			String errorMsg = rpcResult.getMsg();

		}
	}

	@Override
	public void failure(RPCResult<BaseInfoDTO> rpcResult,
			NetResponse<BaseInfoDTO> response) {
		super.failure(rpcResult, response);
	}

	@Override
	public void bizSuccess(BaseInfoDTO d) {

	}

}
