/*
 * Receives one BaseType and hands a successful result to the requesting BaseActivity through
 * setNetData. The four constructors combine optional title and content, which are passed to the
 * superclass, with an optional tag that decides which setNetData overload bizSuccess calls.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.ralriro.entity.BaseType;
import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class BaseTypeCallBack extends BaseNetLoadCallBack<BaseType> {
	
	/**
	 * Starts as the empty string, so the two constructors without a tag route results to
	 * setNetData(d). A null passed to a tag constructor would make tag.equals throw
	 * NullPointerException in bizSuccess.
	 */
	String tag = "";

	public BaseTypeCallBack(Activity context, Class<?> clazz) {
		super(context, clazz);
	}
	
	public BaseTypeCallBack(Activity context, Class<?> clazz, String title, String content) {
		super(context, clazz, title, content);
	}
	
	public BaseTypeCallBack(Activity context, Class<?> clazz, String tag) {
		super(context, clazz);
		this.tag = tag;
	}
	
	public BaseTypeCallBack(Activity context, Class<?> clazz, String title, String content, String tag) {
		super(context, clazz, title, content);
		this.tag = tag;
	}

	
	@Override
	public void bizSuccessProcess(RPCResult<BaseType> rpcResult,
			NetResponse<BaseType> response) {
		// bizSuccess, and so setNetData, runs only when isSuccess is true.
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
	 * context comes from the superclass and is cast to BaseActivity, so it must be one. For
	 * example, a tag of "list" produces setNetData("list", d), while the default tag produces
	 * setNetData(d).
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
