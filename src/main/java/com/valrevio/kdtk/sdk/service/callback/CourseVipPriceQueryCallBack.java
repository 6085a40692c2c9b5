/*
 * Receives a single CourseVipPriceDTO through BaseNetLoadCallBack. bizSuccessProcess unwraps the
 * RPCResult and forwards the DTO to bizSuccess when isSuccess is true. failure calls the base
 * implementation with its arguments and adds nothing.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.CourseVipPriceDTO;

public class CourseVipPriceQueryCallBack extends
		BaseNetLoadCallBack<CourseVipPriceDTO> {

	public CourseVipPriceQueryCallBack(Activity activity, Class<?> tClass) {
		super(activity, tClass);
	}

	@Override
	public void bizSuccess(CourseVipPriceDTO t) {

	}

	@Override
	public void bizSuccessProcess(RPCResult<CourseVipPriceDTO> data,
			NetResponse<CourseVipPriceDTO> nr) {
		// Only the success flag is tested, so a null DTO is still forwarded to bizSuccess.
		if (data.isSuccess()) {
			bizSuccess(data.getData());
		} else {
			data.getMsg();
		}
	}

	@Override
	public void failure(RPCResult<CourseVipPriceDTO> net,
			NetResponse<CourseVipPriceDTO> response) {
		super.failure(net, response);
	}

}
