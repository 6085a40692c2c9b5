/*
 * Handles a single UserAttrDTO response. A successful RPCResult forwards its data to bizSuccess,
 * an unsuccessful one only has its message read, and failure goes to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserAttrDTO;

public class UserAttrQueryCallBack extends BaseNetLoadCallBack<UserAttrDTO> {

	public UserAttrQueryCallBack(Activity context, Class<?> tClass) {
		super(context, tClass);
	}

	@Override
	public void bizSuccessProcess(RPCResult<UserAttrDTO> t,
			NetResponse<UserAttrDTO> object) {

		if (t.isSuccess()) {
			this.bizSuccess(t.getData());
			
		} else {
			t.getMsg();
		}
	}

	/**
	 * Empty, so the UserAttrDTO of a successful response has no effect unless a subclass overrides
	 * this.
	 */
	@Override
	public void bizSuccess(UserAttrDTO t) {

	}

	@Override
	public void failure(RPCResult<UserAttrDTO> t,
			NetResponse<UserAttrDTO> object) {
		super.failure(t, object);
	}

}
