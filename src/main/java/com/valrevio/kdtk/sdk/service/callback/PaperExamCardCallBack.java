/*
 * Delivers a PaperExamCradDTO to the screen that made the request. When the RPCResult reports
 * success, its data goes to bizSuccess, which passes it to the context activity's setNetData.
 * Otherwise only the message is read, and transport failures go to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.PaperExamCradDTO;

public class PaperExamCardCallBack extends
		BaseNetLoadCallBack<PaperExamCradDTO> {

	public PaperExamCardCallBack(Activity context, Class<?> tClass) {
		super(context, tClass);
	}

	public PaperExamCardCallBack(Activity context, Class<?> tClass, String msg,
			String failmsg) {
		super(context, tClass, msg, failmsg);
	}

	@Override
	public void bizSuccessProcess(RPCResult<PaperExamCradDTO> t,
			NetResponse<PaperExamCradDTO> object) {
		if (t.isSuccess()) {
			this.bizSuccess(t.getData());
		} else {
			t.getMsg();
		}

	}

	/**
	 * Requires the context to be a BaseActivity; any other Activity makes this cast throw
	 * ClassCastException.
	 */
	@Override
	public void bizSuccess(PaperExamCradDTO t) {
		((BaseActivity) context).setNetData(t);
	}

	@Override
	public void failure(RPCResult<PaperExamCradDTO> t,
			NetResponse<PaperExamCradDTO> object) {
		super.failure(t, object);
	}

}
