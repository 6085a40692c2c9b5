/*
 * Handles an RPC result whose payload is a UserExcerciseDTO. bizSuccessProcess checks the result's
 * success flag and passes its data on to bizSuccess, while failure defers to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserExcerciseDTO;

public class UserExcerciseQueryCallBack extends BaseNetLoadCallBack<UserExcerciseDTO> {
    /**
     * Both arguments go straight to the base constructor, and this class keeps no field of its
     * own.
     */
    public UserExcerciseQueryCallBack(Activity context, Class<?> tClass) {
        super(context, tClass);
    }

    @Override
    public void bizSuccessProcess(RPCResult<UserExcerciseDTO> result, NetResponse<UserExcerciseDTO> response) {
        // Only a successful result reaches bizSuccess; otherwise the message is read and no data
        // is handed on.
        if (result.isSuccess()) {
            this.bizSuccess(result.getData());
        } else {
            String error = result.getMsg();
        }
    }

    @Override
    public void failure(RPCResult<UserExcerciseDTO> result, NetResponse<UserExcerciseDTO> response) {
        super.failure(result, response);

    }

    @Override
    public void bizSuccess(UserExcerciseDTO t) {

    }
}
