/*
 * Delivers a StudyPointDTO to the requesting screen. On a successful RPCResult, bizSuccess hands
 * the data to the context activity's setNetData. Otherwise only the message is read, and failure
 * is passed to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.StudyPointDTO;

public class StudyPointQueryCallBack extends BaseNetLoadCallBack<StudyPointDTO> {

	public StudyPointQueryCallBack(Activity context, Class<?> tClass) {
		super(context, tClass);
	}

	@Override
	public void bizSuccessProcess(RPCResult<StudyPointDTO> t,
			NetResponse<StudyPointDTO> object) {

		if (t.isSuccess()) {
			this.bizSuccess(t.getData());
			
		} else {
			t.getMsg();
		}
	}

	/**
	 * Throws ClassCastException unless the context is a BaseActivity.
	 */
	@Override
	public void bizSuccess(StudyPointDTO t) {

		((BaseActivity) context).setNetData(t);
	}

	@Override
	public void failure(RPCResult<StudyPointDTO> t,
			NetResponse<StudyPointDTO> object) {
		super.failure(t, object);
	}


}
