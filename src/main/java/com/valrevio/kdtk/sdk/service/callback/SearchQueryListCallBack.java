/*
 * Handles a list of SearchResultDTO. bizSuccessProcess forwards the data of a successful RPCResult
 * to the empty bizSuccess and reads only the message of an unsuccessful one, while failure is left
 * to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.SearchResultDTO;

import java.lang.reflect.Type;
import java.util.List;

public class SearchQueryListCallBack extends
		BaseNetLoadCallBack<List<SearchResultDTO>> {
	/**
	 * Assigned only by the Type constructor, so it is null after the Class constructor.
	 */
	Activity activity;

	public SearchQueryListCallBack(Activity context, Class<?> tClass) {
		super(context, tClass);
	}

	public SearchQueryListCallBack(Activity context, Type type) {
		super(context, type);
		activity = context;
	}

	@Override
	public void bizSuccessProcess(RPCResult<List<SearchResultDTO>> t,
			NetResponse<List<SearchResultDTO>> object) {

		if (t.isSuccess()) {
			this.bizSuccess(t.getData());

		} else {
			t.getMsg();
		}
	}

	@Override
	public void bizSuccess(List<SearchResultDTO> t) {

	}

	@Override
	public void failure(RPCResult<List<SearchResultDTO>> t,
			NetResponse<List<SearchResultDTO>> object) {
		super.failure(t, object);
	}

}
