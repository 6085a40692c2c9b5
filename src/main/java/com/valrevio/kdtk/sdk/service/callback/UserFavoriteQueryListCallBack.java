/*
 * Handles an RPC result whose payload is a list of UserFavoriteDTO. bizSuccessProcess hands the
 * list to bizSuccess only for a successful result, and failure defers to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserFavoriteDTO;

import java.lang.reflect.Type;
import java.util.List;

public class UserFavoriteQueryListCallBack extends BaseNetLoadCallBack<List<UserFavoriteDTO>> {
    public UserFavoriteQueryListCallBack(Activity context, Class<?> tClass) {
        super(context, tClass);
    }

    /**
     * Takes a Type so callers can describe the generic List<UserFavoriteDTO>, which a plain Class
     * object cannot express.
     */
    public UserFavoriteQueryListCallBack(Activity context, Type type) {
        super(context, type);
    }

    @Override
    public void bizSuccessProcess(RPCResult<List<UserFavoriteDTO>> result, NetResponse<List<UserFavoriteDTO>> response) {
        // A non-success result never reaches bizSuccess, so no list is delivered then.
        if (result.isSuccess()) {
            this.bizSuccess(result.getData());
        } else {
            String error = result.getMsg();
        }
    }

    @Override
    public void failure(RPCResult<List<UserFavoriteDTO>> result, NetResponse<List<UserFavoriteDTO>> response) {
        super.failure(result, response);
    }

    @Override
    public void bizSuccess(List<UserFavoriteDTO> t) {

    }
}
