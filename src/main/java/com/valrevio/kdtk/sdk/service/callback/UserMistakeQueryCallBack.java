/*
 * Handles an RPC result whose payload is a UserMistakeDTO. bizSuccessProcess checks the success
 * flag and passes the DTO to bizSuccess only when it is set, while failure defers to the base
 * class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserMistakeDTO;

public class UserMistakeQueryCallBack extends BaseNetLoadCallBack<UserMistakeDTO> {

    public UserMistakeQueryCallBack(Activity context, Class<?> tClass) {
        super(context, tClass);
    }

    @Override
    public void bizSuccessProcess(RPCResult<UserMistakeDTO> result, NetResponse<UserMistakeDTO> response) {
        // On a non-success result bizSuccess is skipped and only the message is read.
        if (result.isSuccess()) {
            this.bizSuccess(result.getData());
        } else {
            String error = result.getMsg();
        }
    }

    @Override
    public void failure(RPCResult<UserMistakeDTO> result, NetResponse<UserMistakeDTO> response) {
        super.failure(result, response);
    }

    @Override
    public void bizSuccess(UserMistakeDTO t) {

    }
}
