/*
 * Delivers a list of CourseDTO to the requesting activity. Both constructors store the activity.
 * On a successful RPCResult, bizSuccessProcess calls bizSuccess, which casts the stored activity
 * to BaseActivity and passes the list to setNetData. failure defers to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.CourseDTO;

import java.lang.reflect.Type;
import java.util.List;

public class CourseQueryListCallBack
		extends BaseNetLoadCallBack<List<CourseDTO>> {

	/**
	 * Held as a plain Activity and cast only in bizSuccess, so an activity that is not a
	 * BaseActivity fails with ClassCastException only when a successful list arrives.
	 */
	Activity activity;

	/**
	 * This constructor stores the activity that a later bizSuccess passes the list to.
	 */
	public CourseQueryListCallBack(Activity activity, Class<?> tClass) {
		super(activity, tClass);
		this.activity=activity;
	}

	/**
	 * A Type can express List<CourseDTO>, which a Class object cannot; this overload stores the
	 * activity in the same way.
	 */
	public CourseQueryListCallBack(Activity activity, Type type) {
		super(activity, type);
		this.activity=activity;
	}

	@Override
	public void bizSuccess(List<CourseDTO> t) {
		((BaseActivity) activity).setNetData(t);
	}

	@Override
	public void bizSuccessProcess(RPCResult<List<CourseDTO>> data,
			NetResponse<List<CourseDTO>> nr) {
		// The list goes to setNetData only on success, passed on as received even if null or
		// empty.
		if (data.isSuccess()) {
			bizSuccess(data.getData());
		} else {
			data.getMsg();
		}
	}

	@Override
	public void failure(RPCResult<List<CourseDTO>> net, NetResponse<List<CourseDTO>> response) {
		super.failure(net, response);
	}

}
