/*
 * Handles an RPC result holding a Long. bizSuccessProcess passes the value to bizSuccess when the
 * result's success flag is set; otherwise nothing is forwarded, and failure goes straight to the
 * base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class UserExtendInfoSaveCallBack extends BaseNetLoadCallBack<Long> {
    public UserExtendInfoSaveCallBack(Activity context, Class<?> tClass) {
        super(context, tClass);
    }

    @Override
    public void bizSuccessProcess(RPCResult<Long> result, NetResponse<Long> response) {
        // Only isSuccess true leads to bizSuccess; the else branch just reads the message.
        if (result.isSuccess()) {
            this.bizSuccess(result.getData());
        } else {
            String error = result.getMsg();
        }
    }

    @Override
    public void failure(RPCResult<Long> result, NetResponse<Long> response) {
        super.failure(result, response);
    }

    @Override
    public void bizSuccess(Long t) {

    }
}
