/*
 * Callback for a query that returns a single TestUserDTO. A result flagged as successful forwards
 * its DTO to bizSuccess, and failure handling is left to BaseNetLoadCallBack.
 */
package com.example.androidbase.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.sdk.service.TestUserDTO;

public class TestUserQueryCallBack extends BaseNetLoadCallBack<TestUserDTO> {
    public TestUserQueryCallBack(Activity context, Class<?> tClass) {
        super(context, tClass);
    }

    @Override
    public void bizSuccessProcess(RPCResult<TestUserDTO> rpcResult,
                                  NetResponse<TestUserDTO> netResponse) {
        if(rpcResult.isSuccess()){
            bizSuccess(rpcResult.getData());
        }else{
            rpcResult.getMsg();
        }
    }

    /**
     * failure is overridden only to call the base version, so it keeps the base class's handling.
     */
    @Override
    public void failure(RPCResult<TestUserDTO> rpcResult, NetResponse<TestUserDTO> netResponse) {
        super.failure(rpcResult, netResponse);
    }

    @Override
    public void bizSuccess(TestUserDTO data) {

    }
}
