/*
 * Handles an RPC result carrying a UserFavoriteDTO. bizSuccessProcess checks the success flag and
 * passes the DTO to bizSuccess only when it is set, while failure is handled by the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserFavoriteDTO;

public class UserFavoriteQueryCallBack extends BaseNetLoadCallBack<UserFavoriteDTO> {
    /**
     * Arguments go unchanged to the base constructor; nothing is stored here.
     */
    public UserFavoriteQueryCallBack(Activity context, Class<?> tClass) {
        super(context, tClass);
    }

    @Override
    public void bizSuccessProcess(RPCResult<UserFavoriteDTO> result, NetResponse<UserFavoriteDTO> response) {
        // A result without success skips bizSuccess, so no DTO is delivered.
        if (result.isSuccess()) {
            this.bizSuccess(result.getData());
        } else {
            String error = result.getMsg();
        }
    }

    @Override
    public void failure(RPCResult<UserFavoriteDTO> result, NetResponse<UserFavoriteDTO> response) {
        super.failure(result, response);
    }

    @Override
    public void bizSuccess(UserFavoriteDTO t) {

    }
}
