/*
 * Unwraps a String-to-String map from a remote call. On success the map is passed to the inherited
 * bizSuccess; otherwise the result's message is shown with CustomToast.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;

import java.util.Map;

public class CourseTidQueryCallback extends
		BaseNetLoadCallBack<Map<String,String>> {

	public CourseTidQueryCallback(Activity context, Class<?> tClass) {
		super(context, tClass);
		// Sets the inherited context field, which the toast in bizSuccessProcess reads.
		this.context=context;
	}
	
	@Override
	public void bizSuccessProcess(RPCResult<Map<String,String>> data,NetResponse<Map<String,String>> nr) {

		if (data.isSuccess()) {
			bizSuccess(data.getData());
		} else {
			CustomToast.showToast(context, data.getMsg());
		}
	}
}
