/*
 * Handles an RPC result carrying a UserExtendInfoDTO and keeps the Activity it was built with.
 * bizSuccessProcess sends the data to bizSuccess only when the result succeeded, and failure is
 * left to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserExtendInfoDTO;

public class UserExtendInfoQueryCallBack extends BaseNetLoadCallBack<UserExtendInfoDTO> {

    /**
     * The same Activity object that the constructor passes to the base class; it is set once and
     * not reassigned.
     */
    Activity activity;

    public UserExtendInfoQueryCallBack(Activity context, Class<?> tClass) {
        super(context, tClass);
        activity = context;
    }

    @Override
    public void bizSuccessProcess(RPCResult<UserExtendInfoDTO> result, NetResponse<UserExtendInfoDTO> response) {
        // Success decides whether the DTO reaches bizSuccess; a failed result only has its message
        // read.
        if (result.isSuccess()) {
            this.bizSuccess(result.getData());
        } else {
            String error = result.getMsg();
        }
    }

    @Override
    public void failure(RPCResult<UserExtendInfoDTO> result, NetResponse<UserExtendInfoDTO> response) {
        super.failure(result, response);
    }

    @Override
    public void bizSuccess(UserExtendInfoDTO t) {

    }
}
