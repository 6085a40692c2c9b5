/*
 * Handles a network result holding a FinishExerciseDTO and, on success, delivers it to the host
 * BaseActivity through setNetData. The data is tagged when the constructor was given a non-empty
 * tag.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.FinishExerciseDTO;

public class FinishExerciseQueryCallBack extends BaseNetLoadCallBack<FinishExerciseDTO>  {
	
	/**
	 * Starts as the empty string, which bizSuccess reads as no tag; a null ss would make
	 * tag.equals throw NullPointerException.
	 */
	private String tag = "";
	
	public FinishExerciseQueryCallBack(Activity context, Class<?> clazz) {
		super(context, clazz);
	}
	public FinishExerciseQueryCallBack(Activity context, Class<?> clazz,
			String ss) {
		super(context, clazz);
		this.tag = ss;
	}
	
	@Override
	public void bizSuccessProcess(RPCResult<FinishExerciseDTO> object,
			NetResponse<FinishExerciseDTO> response) {
		if (object.isSuccess()) {
			bizSuccess(object.getData());
		} else {
			object.getMsg();
		}
	}
	public void bizSuccess(FinishExerciseDTO data){
		// Built with "x", this calls setNetData("x", data); built with no tag, it calls
		// setNetData(data).
		if(tag.equals("")){
			((BaseActivity)context).setNetData(data);
		}else{
			((BaseActivity)context).setNetData(tag,data);
		}
	}
	@Override
	public void failure(RPCResult<FinishExerciseDTO> object,
			NetResponse<FinishExerciseDTO> response) {
		super.failure(object, response);
	}	

}
