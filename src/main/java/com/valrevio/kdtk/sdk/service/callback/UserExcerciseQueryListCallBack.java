package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserExcerciseDTO;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Network callback for a list of UserExcerciseDTO that passes a successful result to the hosting
 * BaseActivity through setNetData.
 */
public class UserExcerciseQueryListCallBack extends BaseNetLoadCallBack<List<UserExcerciseDTO>> {

    BaseActivity activity;

    public UserExcerciseQueryListCallBack(Activity context, Class<?> tClass) {
        super(context, tClass);
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }

    /**
     * Use this constructor with a generic Type such as a List type token. It always casts the
     * context to set activity, so the context must be a BaseActivity or the cast throws.
     */
    public UserExcerciseQueryListCallBack(Activity context, Type type) {
        super(context, type);
        activity = (BaseActivity) context;
    }

    @Override
    public void bizSuccessProcess(RPCResult<List<UserExcerciseDTO>> result, NetResponse<List<UserExcerciseDTO>> response) {
        if (result.isSuccess()) {
            this.bizSuccess(result.getData());
        } else {
            String error = result.getMsg();
        }
    }

    @Override
    public void failure(RPCResult<List<UserExcerciseDTO>> result, NetResponse<List<UserExcerciseDTO>> response) {
        super.failure(result, response);
    }

    @Override
    public void bizSuccess(List<UserExcerciseDTO> t) {
        // activity is assigned only when the context is a BaseActivity, so this call needs an
        // instance built with such a context.
        activity.setNetData(t);
    }
}
