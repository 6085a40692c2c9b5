/*
 * Handles a network result holding one ExamItemDTO and, on success, passes it with a tag to the
 * host activity's setNetData when the host is a BaseActivity. It extends BaseNetCallBack rather
 * than BaseNetLoadCallBack.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ExamItemDTO;

public class ExamItemQueryCallBack extends BaseNetCallBack<ExamItemDTO> {
	protected Activity activity;
	/**
	 * Set only by the three-argument String constructor; the other constructors leave it null, and
	 * null is then passed as the tag.
	 */
	private String tag;
	public ExamItemQueryCallBack(Activity context, Class<?> clazz)  {
		super(context, clazz);
		activity=context;
	}

	
	public ExamItemQueryCallBack(Activity context, Class<?> clazz, String tag)  {
		super(context, clazz);
		this.activity=context;
		this.tag=tag;
	}
	
	public ExamItemQueryCallBack(Activity context, Class<?> clazz, boolean isRunUITHread)  {
		// The flag is only forwarded to the base constructor.
		super(context, clazz,isRunUITHread);
		activity=context;
	}
	

	@Override
	public void bizSuccessProcess(RPCResult<ExamItemDTO> object, NetResponse<ExamItemDTO> response) {
		if (object.isSuccess()) {
			bizSuccess(object.getData());
		} else {
			object.getMsg();
		}
	}
	public void bizSuccess(ExamItemDTO data) {
		if(activity instanceof BaseActivity){
			((BaseActivity)activity).setNetData(tag,data);
		}
	};
	@Override
	public void failure(RPCResult<ExamItemDTO> object, NetResponse<ExamItemDTO> response) {
		super.failure(object, response);
	}

}//end class
