/*
 * Passes a list of ChartsDTO, together with a tag, to the requesting activity. Unlike its
 * neighbours it extends BaseNetCallBack, not the loading variant. On a successful RPCResult,
 * bizSuccessProcess calls bizSuccess, which gives the tag and the list to BaseActivity.setNetData
 * through the inherited context field.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ChartsDTO;

import java.lang.reflect.Type;
import java.util.List;

public class ChartsQueryListCallBack
		extends BaseNetCallBack<List<ChartsDTO>> {

	/**
	 * This is the key passed with the list to setNetData. Only the three-argument constructor sets
	 * it, so after the other two it stays null and null is passed.
	 */
	private String tag;
	
	
	public ChartsQueryListCallBack(Activity activity, Class<?> tClass) {
		super(activity, tClass);
	}
	
	public ChartsQueryListCallBack(Activity activity, Type type) {
		super(activity, type);
	}

	public ChartsQueryListCallBack(Activity activity, Type type,String tag) {
		super(activity, type);
		this.tag=tag;
	}

	/**
	 * The context is cast only when data arrives, so a context that is not a BaseActivity raises
	 * ClassCastException here rather than at construction.
	 */
	@Override
	public void bizSuccess(List<ChartsDTO> t) {
		((BaseActivity)context).setNetData(tag,t);
	}

	@Override
	public void bizSuccessProcess(RPCResult<List<ChartsDTO>> data,
			NetResponse<List<ChartsDTO>> nr) {
		if (data.isSuccess()) {
			bizSuccess(data.getData());
		} else {
			data.getMsg();
		}
	}

	@Override
	public void failure(RPCResult<List<ChartsDTO>> net, NetResponse<List<ChartsDTO>> response) {
		super.failure(net, response);
	}

}
