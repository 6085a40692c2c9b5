/*
 * Handles a network result holding one ExamPaperDTO and, on success, gives it to the host
 * BaseActivity through setNetData, with a tag when one was supplied.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ExamPaperDTO;

public class ExamPaperQueryCallBack extends BaseNetLoadCallBack<ExamPaperDTO> {
	
	/**
	 * Set by a direct cast, so a host that is not a BaseActivity throws ClassCastException.
	 */
	private BaseActivity activity;
	private String tag;

	public ExamPaperQueryCallBack(Activity context, Class<?> clazz)  {
		super(context, clazz);
		this.activity = (BaseActivity) context;
	}

	public ExamPaperQueryCallBack(Activity context, Class<?> clazz,String tag)  {
		super(context, clazz);
		this.activity = (BaseActivity) context;
		this.tag=tag;
	}
	
	@Override
	public void bizSuccessProcess(RPCResult<ExamPaperDTO> object, NetResponse<ExamPaperDTO> response) {
		if (object.isSuccess()) {
			bizSuccess(object.getData());
		} else {
			object.getMsg();
		}
	}

	public void bizSuccess(ExamPaperDTO data) {
		// A null tag chooses the untagged setNetData; any other tag, even an empty string, uses
		// the tagged form, so tag "a" calls setNetData("a", data).
		if (tag == null) {
			activity.setNetData(data);
		}else{
			activity.setNetData(tag, data);
		}
		
	}

	@Override
	public void failure(RPCResult<ExamPaperDTO> object, NetResponse<ExamPaperDTO> response) {
		super.failure(object, response);
	}

}//end class
