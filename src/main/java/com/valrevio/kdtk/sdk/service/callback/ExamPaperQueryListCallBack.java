/*
 * Handles a network result holding a list of ExamPaperDTO and, on success, pushes the list into
 * the host through BaseActivity.setNetData.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ExamPaperDTO;

import java.lang.reflect.Type;
import java.util.List;

public class ExamPaperQueryListCallBack extends BaseNetLoadCallBack<List<ExamPaperDTO>> {
	public ExamPaperQueryListCallBack(Activity context, Class<?> clazz)  {
		super(context, clazz);
	}

	/**
	 * The Type form lets a generic type such as List<ExamPaperDTO> be described, which a Class
	 * cannot express.
	 */
	public ExamPaperQueryListCallBack(Activity context, Type type) {
		super(context, type);
	}

	@Override
	public void bizSuccessProcess(RPCResult<List<ExamPaperDTO>> object, NetResponse<List<ExamPaperDTO>> response) {
		if (object.isSuccess()) {
			bizSuccess(object.getData());
		} else {
			object.getMsg();
		}
	}
	/**
	 * Casts the inherited context with no check, so it must be a BaseActivity or
	 * ClassCastException is thrown.
	 */
	public void bizSuccess(List<ExamPaperDTO> data) {
		((BaseActivity)context).setNetData(data);
	}

	@Override
	public void failure(RPCResult<List<ExamPaperDTO>> object, NetResponse<List<ExamPaperDTO>> response) {
		super.failure(object, response);
	}

}//end class
