/*
 * Handles a list of UserAttrDTO. bizSuccessProcess forwards the data of a successful RPCResult to
 * the empty bizSuccess and reads only the message of a failed one, and failure is passed to the
 * base class unchanged.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserAttrDTO;

import java.lang.reflect.Type;
import java.util.List;

public class UserAttrQueryListCallBack extends
		BaseNetLoadCallBack<List<UserAttrDTO>> {

	public UserAttrQueryListCallBack(Activity context, Class<?> tClass) {
		super(context, tClass);
	}

	/**
	 * A Type can name the parameterized List<UserAttrDTO>, which a Class object cannot.
	 */
	public UserAttrQueryListCallBack(Activity context, Type type) {
		super(context, type);
	}

	@Override
	public void bizSuccessProcess(RPCResult<List<UserAttrDTO>> t,
			NetResponse<List<UserAttrDTO>> object) {

		if (t.isSuccess()) {
			this.bizSuccess(t.getData());
		
		} else {
			t.getMsg();
		}
	}

	@Override
	public void bizSuccess(List<UserAttrDTO> t) {

	}

	@Override
	public void failure(RPCResult<List<UserAttrDTO>> t,
			NetResponse<List<UserAttrDTO>> object) {
		super.failure(t, object);
	}

}
