/*
 * Receives a list of CourseVipPriceDTO through BaseNetLoadCallBack. Either constructor may be
 * used: one takes a Class, the other a Type. bizSuccessProcess forwards the list to bizSuccess on
 * a successful RPCResult, and failure defers to the base class unchanged.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.CourseVipPriceDTO;

import java.lang.reflect.Type;
import java.util.List;

public class CourseVipPriceQueryListCallBack
		extends BaseNetLoadCallBack<List<CourseVipPriceDTO>> {

	public CourseVipPriceQueryListCallBack(Activity activity, Class<?> tClass) {
		super(activity, tClass);
	}

	/**
	 * A java.lang.reflect.Type can describe List<CourseVipPriceDTO>, while a Class object can only
	 * name the raw List.
	 */
	public CourseVipPriceQueryListCallBack(Activity activity, Type type) {
		super(activity, type);
	}

	@Override
	public void bizSuccess(List<CourseVipPriceDTO> t) {

	}

	@Override
	public void bizSuccessProcess(RPCResult<List<CourseVipPriceDTO>> data,
			NetResponse<List<CourseVipPriceDTO>> nr) {
		// Branches on the success flag; the list is forwarded untouched whether null, empty or
		// full.
		if (data.isSuccess()) {
			bizSuccess(data.getData());
		} else {
			data.getMsg();
		}
	}

	@Override
	public void failure(RPCResult<List<CourseVipPriceDTO>> net, NetResponse<List<CourseVipPriceDTO>> response) {
		super.failure(net, response);
	}

}
