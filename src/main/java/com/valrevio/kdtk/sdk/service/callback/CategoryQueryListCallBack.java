/*
 * Processes the reply to a call returning a list of CategoryDTO. A successful result's list goes
 * to bizSuccess, and failure goes to the superclass. An optional tag can be stored.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.CategoryDTO;

import java.lang.reflect.Type;
import java.util.List;

public class CategoryQueryListCallBack extends BaseNetLoadCallBack<List<CategoryDTO>> {
	/**
	 * Assigned only by the three-argument constructor; the other two constructors leave it null.
	 */
	String tag;

	public CategoryQueryListCallBack(Activity context, Class<?> clazz) {
		super(context, clazz);
	}
	/**
	 * A reflect Type, unlike a Class, can describe List<CategoryDTO> together with its element
	 * type, so the superclass receives the full parameterized type.
	 */
	public CategoryQueryListCallBack(Activity context,Type type) {
		super(context, type);
	}
	
	public CategoryQueryListCallBack(Activity context, Type type ,String tag) {
		super(context, type);
		this.tag = tag;
	}

	@Override
	public void bizSuccessProcess(RPCResult<List<CategoryDTO>> rpcResult,
			NetResponse<List<CategoryDTO>> response) {
		// The list is forwarded only when isSuccess is true.
		if (rpcResult.isSuccess()) {
			bizSuccess(rpcResult.getData());
		} else {
			String errorMsg = rpcResult.getMsg();
			
		}
	}
	
	@Override
	public void failure(RPCResult<List<CategoryDTO>> rpcResult,
			NetResponse<List<CategoryDTO>> response) {
		super.failure(rpcResult, response);
	}
	
	@Override
	public void bizSuccess(List<CategoryDTO> d) {
	}
	
}
