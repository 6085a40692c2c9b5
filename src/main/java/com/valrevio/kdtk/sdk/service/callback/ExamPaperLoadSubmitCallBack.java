/*
 * Handles the FinishExerciseDTO returned by a network call and, on success, hands it to the host
 * BaseActivity through setNetData. The failure title and level given to the constructor go only to
 * the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.FinishExerciseDTO;

/** 
* @Description:模拟试卷提交
*/ 
public class ExamPaperLoadSubmitCallBack extends BaseNetLoadCallBack<FinishExerciseDTO> {

	/**
	 * Set once in the constructor; the host must be a BaseActivity or the cast there throws
	 * ClassCastException.
	 */
	private BaseActivity activity;

	public ExamPaperLoadSubmitCallBack(Activity context, Class<?> clazz, String failureTitle, String level)  {
		super(context, clazz,failureTitle,level);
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
	public void bizSuccess(FinishExerciseDTO data)  {
			activity.setNetData(data);
	};
	@Override
	public void failure(RPCResult<FinishExerciseDTO> object, NetResponse<FinishExerciseDTO> response) {
		super.failure(object, response);
	}

}//end class
