package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.StudyPointDTO;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Callback that hands a list of StudyPointDTO to the owning activity.
 */
public class StudyPointQueryListCallBack extends
		BaseNetLoadCallBack<List<StudyPointDTO>> {

	/**
	 * Set by both constructors; stays null only if the Class constructor got a context that is
	 * not a BaseActivity.
	 */
	BaseActivity activity;

	public StudyPointQueryListCallBack(Activity context, Class<?> tClass) {
		super(context, tClass);
		if (context instanceof BaseActivity) {
			activity = (BaseActivity) context;
		}
	}

	/**
	 * The cast runs here, so a context that is not a BaseActivity fails when this callback is
	 * built.
	 */
	public StudyPointQueryListCallBack(Activity context, Type type) {
		super(context, type);
		activity = (BaseActivity) context;
	}

	@Override
	public void bizSuccessProcess(RPCResult<List<StudyPointDTO>> t,
			NetResponse<List<StudyPointDTO>> object) {

		if (t.isSuccess()) {
			this.bizSuccess(t.getData());

		} else {
			t.getMsg();
		}
	}

	/**
	 * Throws NullPointerException if activity is null, which only happens when the Class
	 * constructor got a context that is not a BaseActivity.
	 */
	@Override
	public void bizSuccess(List<StudyPointDTO> t) {
		activity.setNetData(t);

	}

	@Override
	public void failure(RPCResult<List<StudyPointDTO>> t,
			NetResponse<List<StudyPointDTO>> object) {
		super.failure(t, object);
	}

}
