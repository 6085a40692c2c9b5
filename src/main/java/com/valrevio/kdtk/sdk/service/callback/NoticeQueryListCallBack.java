/*
 * Receives a list of NoticeDTO through BaseNetCallBack rather than BaseNetLoadCallBack. A
 * successful RPCResult hands its data to bizSuccess, which does nothing, and failures are passed
 * to the base class unchanged.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.NoticeDTO;

import java.lang.reflect.Type;
import java.util.List;

public class NoticeQueryListCallBack extends BaseNetCallBack<List<NoticeDTO>> {

	/**
	 * Set only by the Type constructor, so it stays null when the Class constructor is used.
	 */
	private String tag;
	
	public NoticeQueryListCallBack(Activity context, Class<?> tClass) {
		super(context, tClass);
	}
	
	/**
	 * Type can carry the parameterized List<NoticeDTO>, which a Class object cannot express.
	 */
	public NoticeQueryListCallBack(Activity context, Type type,String tag) {
		super(context, type);
		this.tag = tag;
	}

	@Override
	public void bizSuccessProcess(RPCResult<List<NoticeDTO>> t, NetResponse<List<NoticeDTO>> object) {
		if(t.isSuccess()) {
			this.bizSuccess(t.getData());
		} else {
			t.getMsg();
		}
	}
	@Override
	public void bizSuccess(List<NoticeDTO> t) {
		
	}
	
	@Override
	public void failure(RPCResult<List<NoticeDTO>> t, NetResponse<List<NoticeDTO>> object) {
		super.failure(t, object);
	}
}
