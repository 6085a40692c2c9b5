/*
 * Receives a single CourseDTO through BaseNetLoadCallBack. bizSuccessProcess unwraps the RPCResult
 * and gives the DTO to bizSuccess when isSuccess is true. failure calls the base implementation
 * with the same arguments.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.CourseDTO;

public class CourseQueryCallBack extends
		BaseNetLoadCallBack<CourseDTO> {

	public CourseQueryCallBack(Activity activity, Class<?> tClass) {
		super(activity, tClass);
	}

	@Override
	public void bizSuccess(CourseDTO t) {

	}

	@Override
	public void bizSuccessProcess(RPCResult<CourseDTO> data,
			NetResponse<CourseDTO> nr) {
		// Branches on the success flag only; the DTO is not checked for null.
		if (data.isSuccess()) {
			bizSuccess(data.getData());
		} else {
			data.getMsg();
		}
	}

	@Override
	public void failure(RPCResult<CourseDTO> net,
			NetResponse<CourseDTO> response) {
		super.failure(net, response);
	}

}
