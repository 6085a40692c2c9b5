/*
 * Handles an RPC result whose payload is a list of UserLoginHistoryDTO. bizSuccessProcess gives
 * the list to bizSuccess only when the result reports success, and failure defers to the base
 * class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserLoginHistoryDTO;

import java.lang.reflect.Type;
import java.util.List;

public class UserLoginHistoryQueryListCallBack extends BaseNetLoadCallBack<List<UserLoginHistoryDTO>> {
    public UserLoginHistoryQueryListCallBack(Activity context, Class<?> tClass) {
        super(context, tClass);
    }

    /**
     * The Type overload lets callers describe List<UserLoginHistoryDTO> as a whole, since a Class
     * token carries no generic type arguments.
     */
    public UserLoginHistoryQueryListCallBack(Activity context, Type type) {
        super(context, type);
    }

    @Override
    public void bizSuccessProcess(RPCResult<List<UserLoginHistoryDTO>> result, NetResponse<List<UserLoginHistoryDTO>> response) {
        // A non-success result skips bizSuccess, so no list reaches it.
        if (result.isSuccess()) {
            this.bizSuccess(result.getData());
        } else {
            String error = result.getMsg();
        }
    }

    @Override
    public void failure(RPCResult<List<UserLoginHistoryDTO>> result, NetResponse<List<UserLoginHistoryDTO>> response) {
        super.failure(result, response);
    }

    @Override
    public void bizSuccess(List<UserLoginHistoryDTO> t) {

    }
}
