/*
 * Handles an RPC result whose payload is a list of UserExtendInfoDTO. bizSuccessProcess gives the
 * list to bizSuccess only when the result reports success, and failure defers to the base class.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserExtendInfoDTO;

import java.lang.reflect.Type;
import java.util.List;

public class UserExtendInfoQueryListCallBack extends BaseNetLoadCallBack<List<UserExtendInfoDTO>> {
    public UserExtendInfoQueryListCallBack(Activity context, Class<?> tClass) {
        super(context, tClass);
    }

    /**
     * The Type overload lets callers describe List<UserExtendInfoDTO> itself, which a Class token
     * cannot do because Class objects carry no generic type arguments.
     */
    public UserExtendInfoQueryListCallBack(Activity context, Type type) {
        super(context, type);
    }

    @Override
    public void bizSuccessProcess(RPCResult<List<UserExtendInfoDTO>> result, NetResponse<List<UserExtendInfoDTO>> response) {
        // A non-success result skips bizSuccess, so no list is delivered in that case.
        if (result.isSuccess()) {
            this.bizSuccess(result.getData());
        } else {
            String error = result.getMsg();
        }
    }

    @Override
    public void failure(RPCResult<List<UserExtendInfoDTO>> result, NetResponse<List<UserExtendInfoDTO>> response) {
        super.failure(result, response);
    }

    @Override
    public void bizSuccess(List<UserExtendInfoDTO> t) {

    }
}
