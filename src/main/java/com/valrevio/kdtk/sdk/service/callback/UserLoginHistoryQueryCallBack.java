/*
 * Handles an RPC result carrying a UserLoginHistoryDTO. bizSuccessProcess forwards the DTO to
 * bizSuccess only for a successful result, while failure is handled by the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserLoginHistoryDTO;

public class UserLoginHistoryQueryCallBack extends BaseNetLoadCallBack<UserLoginHistoryDTO> {
    /**
     * Both arguments go to the base constructor, and no state is kept in this class.
     */
    public UserLoginHistoryQueryCallBack(Activity context, Class<?> tClass) {
        super(context, tClass);
    }

    @Override
    public void bizSuccessProcess(RPCResult<UserLoginHistoryDTO> result, NetResponse<UserLoginHistoryDTO> response) {
        // With isSuccess false no DTO is delivered, and the message is only read.
        if (result.isSuccess()) {
            this.bizSuccess(result.getData());
        } else {
            String error = result.getMsg();
        }
    }

    @Override
    public void failure(RPCResult<UserLoginHistoryDTO> result, NetResponse<UserLoginHistoryDTO> response) {
        super.failure(result, response);
    }

    @Override
    public void bizSuccess(UserLoginHistoryDTO t) {

    }
}
