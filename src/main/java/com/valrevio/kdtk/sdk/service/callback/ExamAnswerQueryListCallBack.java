/*
 * Handles a network result carrying a list of ExamAnswerDTO and forwards the list to bizSuccess
 * only when the result reports success.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ExamAnswerDTO;

import java.lang.reflect.Type;
import java.util.List;

public class ExamAnswerQueryListCallBack extends BaseNetLoadCallBack<List<ExamAnswerDTO>> {
	public ExamAnswerQueryListCallBack(Activity context, Class<?> clazz)  {
		super(context, clazz);
	}

	/**
	 * Takes a java.lang.reflect.Type, which, unlike a Class, can describe a generic type such as
	 * List<ExamAnswerDTO>; it is handed to the base constructor.
	 */
	public ExamAnswerQueryListCallBack(Activity context, Type type) {
		super(context, type);
	}

	@Override
	public void bizSuccessProcess(RPCResult<List<ExamAnswerDTO>> object, NetResponse<List<ExamAnswerDTO>> response) {
		if (object.isSuccess()) {
			bizSuccess(object.getData());
		} else {
			object.getMsg();
		}
	}
	/**
	 * Empty; override to receive the list.
	 */
	public void bizSuccess(List<ExamAnswerDTO> data) {};
	@Override
	public void failure(RPCResult<List<ExamAnswerDTO>> object, NetResponse<List<ExamAnswerDTO>> response) {
		super.failure(object, response);
	}

}//end class
