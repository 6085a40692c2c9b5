/*
 * Handles an RPC result whose payload is a Boolean. bizSuccessProcess forwards that payload to
 * bizSuccess only on a successful result, and failure defers wholly to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class UserFavoriteDelCallBack extends BaseNetLoadCallBack<Boolean> {

    public UserFavoriteDelCallBack(Activity context, Class<?> tClass) {
        super(context, tClass);
    }

    @Override
    public void bizSuccessProcess(RPCResult<Boolean> result, NetResponse<Boolean> response) {
        // With isSuccess false the Boolean is never handed on, and only the message is read.
        if (result.isSuccess()) {
            this.bizSuccess(result.getData());
        } else {
            String error = result.getMsg();
        }
    }

    @Override
    public void failure(RPCResult<Boolean> result, NetResponse<Boolean> response) {
        super.failure(result, response);
    }

    @Override
    public void bizSuccess(Boolean t) {

    }
}
