/*
 * Passes a SolutionDTO to an ExerciseActivity. A successful RPCResult goes to bizSuccess, which
 * calls setNetData with the stored tag and the data, while other results only have their message
 * read.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.SolutionDTO;
import com.valrevio.kdtk.exam.activity.ExerciseActivity;

public class SolutionQueryCallBack extends BaseNetCallBack<SolutionDTO> {
	/**
	 * Null when the two-argument constructor is used, and in that case it is passed to setNetData
	 * as null.
	 */
	private String tag;
	
	public SolutionQueryCallBack(Activity context, Class<?> tClass) {
		super(context, tClass);
	}

	public SolutionQueryCallBack(Activity context, Class<?> tClass, String tag) {
		super(context, tClass);
		this.tag = tag;
	}
	
	@Override
	public void bizSuccessProcess(RPCResult<SolutionDTO> t,
			NetResponse<SolutionDTO> object) {
		
		if (t.isSuccess()) {
			this.bizSuccess(t.getData());
			
		} else {
			t.getMsg();
		}
	}

	/**
	 * The context must be an ExerciseActivity, or this cast throws ClassCastException.
	 */
	@Override
	public void bizSuccess(SolutionDTO t) {
		((ExerciseActivity) context).setNetData(tag, t);
	}
	
	@Override
	public void failure(RPCResult<SolutionDTO> t, NetResponse<SolutionDTO> object) {
		
		super.failure(t, object);
	}
}
