/*
 * Handles a network result holding an IndexStatisticsDTO through BaseNetCallBack. The data goes to
 * bizSuccess only when the result reports success, and failure is left to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.IndexStatisticsDTO;

public class IndexStatisticsCallBack extends BaseNetCallBack<IndexStatisticsDTO> {
	public IndexStatisticsCallBack(Activity context, Class<?> clazz)  {
		super(context, clazz);
	}

	@Override
	public void bizSuccessProcess(RPCResult<IndexStatisticsDTO> object, NetResponse<IndexStatisticsDTO> response) {
		if (object.isSuccess()) {
			bizSuccess(object.getData());
		} else {
			object.getMsg();
		}
	}
	/**
	 * Empty by default, so the statistics are dropped unless this is overridden.
	 */
	public void bizSuccess(IndexStatisticsDTO data) {};
	@Override
	public void failure(RPCResult<IndexStatisticsDTO> object, NetResponse<IndexStatisticsDTO> response) {
		super.failure(object, response);
	}

}//end class
