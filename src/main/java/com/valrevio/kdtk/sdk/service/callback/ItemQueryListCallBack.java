/*
 * Handles a response whose payload is a list of ItemDTO. bizSuccessProcess passes the data of a
 * successful RPCResult to bizSuccess, which is empty. An unsuccessful result only has its message
 * read, and failure is handed unchanged to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ItemDTO;

import java.lang.reflect.Type;
import java.util.List;

public class ItemQueryListCallBack extends BaseNetLoadCallBack<List<ItemDTO>>{


	public ItemQueryListCallBack(Activity context, Class<?> tClass) {
		super(context, tClass);
	}

	/**
	 * The Type form can describe a parameterized type such as List<ItemDTO>, which a Class object
	 * cannot.
	 */
	public ItemQueryListCallBack(Activity context, Type type) {
		super(context, type);
	}

	
	
	@Override
	public void bizSuccessProcess(RPCResult<List<ItemDTO>> t,
			NetResponse<List<ItemDTO>> object) {
		
		if (t.isSuccess()) {
			this.bizSuccess(t.getData());
			
		} else {
			t.getMsg();
		}
	}
	@Override
	public void bizSuccess(List<ItemDTO> t) {
		
	}
	@Override
	public void failure(RPCResult<List<ItemDTO>> t,
			NetResponse<List<ItemDTO>> object) {
		super.failure(t, object);
	}
	

}
