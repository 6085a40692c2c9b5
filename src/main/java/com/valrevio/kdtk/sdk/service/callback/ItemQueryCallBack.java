/*
 * Handles a network result holding one ItemDTO, forwarding the data to bizSuccess only when the
 * result reports success; failures go to the base class's handling.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ItemDTO;

public class ItemQueryCallBack extends BaseNetLoadCallBack<ItemDTO> {
	public ItemQueryCallBack(Activity context, Class<?> clazz)  {
		super(context, clazz);
	}

	@Override
	public void bizSuccessProcess(RPCResult<ItemDTO> object, NetResponse<ItemDTO> response) {
		if (object.isSuccess()) {
			bizSuccess(object.getData());
		} else {
			object.getMsg();
		}
	}
	/**
	 * Empty by default; override it to use the ItemDTO.
	 */
	public void bizSuccess(ItemDTO data) {};
	@Override
	public void failure(RPCResult<ItemDTO> object, NetResponse<ItemDTO> response) {
		super.failure(object, response);
	}

}//end class
