/*
 * Handles a list of UserDeadlineDTO. bizSuccessProcess hands the data of a successful RPCResult to
 * bizSuccess, which does nothing, and for an unsuccessful one only reads the message. Failure is
 * passed unchanged to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserDeadlineDTO;

import java.lang.reflect.Type;
import java.util.List;

public class UserDeadlineQueryListCallBack extends
		BaseNetLoadCallBack<List<UserDeadlineDTO>> {

	public UserDeadlineQueryListCallBack(Activity context, Class<?> tClass) {
		super(context, tClass);
	}

	/**
	 * The Type form can describe List<UserDeadlineDTO> with its element type, which a Class object
	 * cannot.
	 */
	public UserDeadlineQueryListCallBack(Activity context, Type type) {
		super(context, type);
	}

	@Override
	public void bizSuccessProcess(RPCResult<List<UserDeadlineDTO>> t,
			NetResponse<List<UserDeadlineDTO>> object) {

		if (t.isSuccess()) {
			this.bizSuccess(t.getData());
		
		} else {
			t.getMsg();
		}
	}

	@Override
	public void bizSuccess(List<UserDeadlineDTO> t) {

	}

	@Override
	public void failure(RPCResult<List<UserDeadlineDTO>> t,
			NetResponse<List<UserDeadlineDTO>> object) {
		super.failure(t, object);
	}

}
