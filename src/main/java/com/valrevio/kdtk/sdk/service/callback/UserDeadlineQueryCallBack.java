/*
 * Handles a single UserDeadlineDTO response. A successful RPCResult forwards its data to the empty
 * bizSuccess, an unsuccessful one only has its message read, and failure is delegated to the base
 * class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserDeadlineDTO;

public class UserDeadlineQueryCallBack extends
		BaseNetLoadCallBack<UserDeadlineDTO> {

	/**
	 * Holds the Activity given to the constructor, the same one passed to super.
	 */
	Activity activity;

	public UserDeadlineQueryCallBack(Activity context, Class<?> tClass) {
		super(context, tClass);
		activity = context;
	}

	@Override
	public void bizSuccessProcess(RPCResult<UserDeadlineDTO> t,
			NetResponse<UserDeadlineDTO> object) {

		if (t.isSuccess()) {
			this.bizSuccess(t.getData());

		} else {
			t.getMsg();
		}
	}

	@Override
	public void bizSuccess(UserDeadlineDTO t) {

	}

	@Override
	public void failure(RPCResult<UserDeadlineDTO> t,
			NetResponse<UserDeadlineDTO> object) {
		super.failure(t, object);
	}

}
