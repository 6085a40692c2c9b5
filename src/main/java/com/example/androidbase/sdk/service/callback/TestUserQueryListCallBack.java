/*
 * Callback for a query that returns a list of TestUserDTO. A successful RPC result passes the list
 * to bizSuccess, and failures fall through to the base class.
 */
package com.example.androidbase.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.sdk.service.TestUserDTO;

import java.lang.reflect.Type;
import java.util.List;

public class TestUserQueryListCallBack extends BaseNetLoadCallBack<List<TestUserDTO>> {


    public TestUserQueryListCallBack(Activity context, Class<?> tClass) {
        super(context, tClass);
    }


    /**
     * A Class<?> cannot carry type arguments such as List<TestUserDTO>, so this constructor lets
     * the caller give the base class a full generic Type instead.
     */
    public TestUserQueryListCallBack(Activity context, Type gtype) {
        super(context, gtype);
    }

    @Override
    public void bizSuccessProcess(RPCResult<List<TestUserDTO>> rpcResult,
                                  NetResponse<List<TestUserDTO>> netResponse) {
        if(rpcResult.isSuccess()){
            bizSuccess(rpcResult.getData());
        }else{
            rpcResult.getMsg();
        }
    }

    @Override
    public void failure(RPCResult<List<TestUserDTO>> rpcResult,
                        NetResponse<List<TestUserDTO>> netResponse) {
        super.failure(rpcResult, netResponse);
    }

    @Override
    public void bizSuccess(List<TestUserDTO> data) {

    }
}
