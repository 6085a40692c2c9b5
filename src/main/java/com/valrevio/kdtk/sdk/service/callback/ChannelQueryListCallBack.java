/*
 * Delivers a list of ChannelDTO objects to the activity that made the request. Both constructors
 * keep that activity as a BaseActivity. bizSuccessProcess forwards the list to bizSuccess on a
 * successful result, and bizSuccess hands it to the activity's setNetData. Failures go to the base
 * class unchanged.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ChannelDTO;

import java.lang.reflect.Type;
import java.util.List;

public class ChannelQueryListCallBack
		extends BaseNetLoadCallBack<List<ChannelDTO>> {

	private String tag;
	private BaseActivity activity;
	
	/**
	 * This constructor keeps the activity so bizSuccess can reach setNetData.
	 */
	public ChannelQueryListCallBack(Activity activity, Class<?> tClass) {
		super(activity, tClass);
		// The cast runs at construction, so an Activity that is not a BaseActivity throws
		// ClassCastException here, before any request completes.
		this.activity=(BaseActivity)activity;
	}
	
	/**
	 * A java.lang.reflect.Type can express the parameterized List<ChannelDTO>, which a Class
	 * object cannot; this overload applies the same activity cast.
	 */
	public ChannelQueryListCallBack(Activity activity, Type type) {
		super(activity, type);
		this.activity=(BaseActivity)activity;
	}

	@Override
	public void bizSuccess(List<ChannelDTO> t) {
		activity.setNetData(t);
	}

	@Override
	public void bizSuccessProcess(RPCResult<List<ChannelDTO>> data,
			NetResponse<List<ChannelDTO>> nr) {
		// The list reaches setNetData only on success, and a null or empty list is passed on as
		// received.
		if (data.isSuccess()) {
			bizSuccess(data.getData());
		} else {
			data.getMsg();
		}
	}

	@Override
	public void failure(RPCResult<List<ChannelDTO>> net, NetResponse<List<ChannelDTO>> response) {
		super.failure(net, response);
	}

}
