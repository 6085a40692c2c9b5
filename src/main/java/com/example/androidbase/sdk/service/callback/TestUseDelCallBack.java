/*
 * Network callback for a delete request whose result is a Boolean. When the RPC result reports
 * success, its data goes to bizSuccess, and transport failures are handled by the base class.
 */
package com.example.androidbase.sdk.service.callback;

import android.app.Activity;

import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;

public class TestUseDelCallBack extends BaseNetLoadCallBack<Boolean> {
    public TestUseDelCallBack(Activity context, Class<?> tClass) {
        super(context, tClass);
    }

    @Override
    public void bizSuccessProcess(RPCResult<Boolean> rpcResult, NetResponse<Boolean> netResponse) {
          // Only a result whose isSuccess is true reaches bizSuccess.
          if(rpcResult.isSuccess()){
              bizSuccess(rpcResult.getData());
          }else{
              rpcResult.getMsg();
          }
    }

    @Override
    public void failure(RPCResult<Boolean> rpcResult, NetResponse<Boolean> netResponse) {
        super.failure(rpcResult, netResponse);
    }

    @Override
    public void bizSuccess(Boolean data) {

    }
}
