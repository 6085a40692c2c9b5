/*
 * Handles a network result holding one ExamItemDTO and, on success, hands it to the host
 * activity's setNetData, but only when that activity is a BaseActivity.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ExamItemDTO;

public class ExamItemLoadQueryCallBack extends BaseNetLoadCallBack<ExamItemDTO> {

	/**
	 * The Activity given to the constructor, kept so bizSuccess can reach it.
	 */
	protected Activity activity;
	
	public ExamItemLoadQueryCallBack(Activity context, Class<?> clazz)  {
		super(context, clazz);
		activity=context;
	}

	@Override
	public void bizSuccessProcess(RPCResult<ExamItemDTO> object, NetResponse<ExamItemDTO> response) {
		if (object.isSuccess()) {
			bizSuccess(object.getData());
		} else {
			object.getMsg();
		}
	}
	public void bizSuccess(ExamItemDTO data) {
		// A host that is not a BaseActivity receives nothing, and no exception is thrown.
		if(activity instanceof BaseActivity){
			((BaseActivity)activity).setNetData(data);
		}
	};
	
	@Override
	public void failure(RPCResult<ExamItemDTO> object, NetResponse<ExamItemDTO> response) {
		super.failure(object, response);
	}

}//end class
