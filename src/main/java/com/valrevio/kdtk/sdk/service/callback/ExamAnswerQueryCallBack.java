/*
 * Handles a network result carrying one ExamAnswerDTO. Only a result that reports success has its
 * data forwarded to bizSuccess, and failures go to the base class's failure handling.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ExamAnswerDTO;

public class ExamAnswerQueryCallBack extends BaseNetLoadCallBack<ExamAnswerDTO> {
	public ExamAnswerQueryCallBack(Activity context, Class<?> clazz)  {
		super(context, clazz);
	}

	@Override
	public void bizSuccessProcess(RPCResult<ExamAnswerDTO> object, NetResponse<ExamAnswerDTO> response) {
		if (object.isSuccess()) {
			bizSuccess(object.getData());
		} else {
			object.getMsg();
		}
	}
	/**
	 * No-op by default, so the answer is dropped unless this is overridden.
	 */
	public void bizSuccess(ExamAnswerDTO data) {};
	@Override
	public void failure(RPCResult<ExamAnswerDTO> object, NetResponse<ExamAnswerDTO> response) {
		super.failure(object, response);
	}

}//end class
