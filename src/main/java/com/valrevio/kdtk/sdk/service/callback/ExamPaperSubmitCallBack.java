/*
 * Handles the FinishExerciseDTO returned by a network call through BaseNetCallBack and, on
 * success, hands it to the host BaseActivity via setNetData.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.FinishExerciseDTO;

/** 
* @ClassName: ExamPaperSubmitCallBack 
*  
* @Description:模拟试卷提交
*/ 
public class ExamPaperSubmitCallBack extends BaseNetCallBack<FinishExerciseDTO> {

	/**
	 * Assigned by a direct cast in the constructor, so the host must be a BaseActivity or
	 * ClassCastException is thrown.
	 */
	private BaseActivity activity;

	public ExamPaperSubmitCallBack(Activity context, Class<?> clazz, String ss, String level)  {
		super(context, clazz);
		activity = (BaseActivity) context;
	}

	@Override
	public void bizSuccessProcess(RPCResult<FinishExerciseDTO> object, NetResponse<FinishExerciseDTO> response) {
		if (object.isSuccess()) {
			bizSuccess(object.getData());
		} else {
			object.getMsg();
		}
	}
	/**
	 * Runs only for results that report success; the data object is passed on as is.
	 */
	public void bizSuccess(FinishExerciseDTO data)  {
			activity.setNetData(data);
	};
	@Override
	public void failure(RPCResult<FinishExerciseDTO> object, NetResponse<FinishExerciseDTO> response) {
		super.failure(object, response);
	}

}//end class
