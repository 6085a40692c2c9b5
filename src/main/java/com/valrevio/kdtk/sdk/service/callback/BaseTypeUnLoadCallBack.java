/*
 * Same tag routing as the loading variant, but built on BaseNetCallBack and with no title or
 * content constructors. A successful result's BaseType is delivered to the requesting BaseActivity
 * through one of the setNetData overloads.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.ralriro.entity.BaseType;
import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class BaseTypeUnLoadCallBack  extends BaseNetCallBack<BaseType> {
	
	/**
	 * The default empty tag selects setNetData(d). The tag constructor overwrites it, and a null
	 * there would make tag.equals throw NullPointerException.
	 */
	String tag = "";

	public BaseTypeUnLoadCallBack(Activity context, Class<?> clazz) {
		super(context, clazz);
	}

	public BaseTypeUnLoadCallBack(Activity context, Class<?> clazz, String tag) {
		super(context, clazz);
		this.tag = tag;
	}
	
	@Override
	public void bizSuccessProcess(RPCResult<BaseType> rpcResult,
			NetResponse<BaseType> response) {
		// Only a result whose isSuccess is true reaches bizSuccess and the activity.
		if (rpcResult.isSuccess()) {
			bizSuccess(rpcResult.getData());
		} else {
			String errorMsg = rpcResult.getMsg();
			
		}
	}
	
	@Override
	public void failure(RPCResult<BaseType> rpcResult,
			NetResponse<BaseType> response) {
		super.failure(rpcResult, response);
	}
	
	/**
	 * The inherited context is cast to BaseActivity, so a different Activity type throws
	 * ClassCastException here.
	 */
	@Override
	public void bizSuccess(BaseType d) {
		// a non-empty tag routes the result to the tagged setter
		if(!tag.equals("")){
			((BaseActivity) context).setNetData(tag, d);
		}else{
			((BaseActivity) context).setNetData(d);
		}
	}
	
}
