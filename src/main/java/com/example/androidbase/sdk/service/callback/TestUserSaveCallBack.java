/*
 * Callback for a save request whose result is a Long. bizSuccess receives the data only when the
 * RPC result reports success, and failures use the base class handling.
 */
package com.example.androidbase.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class TestUserSaveCallBack extends BaseNetLoadCallBack<Long> {


    /**
     * A Class-based constructor is enough here, because Long has no type arguments.
     */
    public TestUserSaveCallBack(Activity context, Class<?> tClass) {
        super(context, tClass);
    }

    @Override
    public void bizSuccessProcess(RPCResult<Long> rpcResult, NetResponse<Long> netResponse) {
        if(rpcResult.isSuccess()){
            bizSuccess(rpcResult.getData());
        }else{
            rpcResult.getMsg();
        }
    }

    @Override
    public void failure(RPCResult<Long> rpcResult, NetResponse<Long> netResponse) {
        super.failure(rpcResult, netResponse);
    }

    @Override
    public void bizSuccess(Long data) {

    }
}
