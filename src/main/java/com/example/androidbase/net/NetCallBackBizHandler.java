/*
 * Contract for handling the business success and failure of a network call.
 */
package com.example.androidbase.net;

import com.example.androidbase.sdk.RPCResult;

public interface NetCallBackBizHandler
{
    public boolean handleFail();

    public void handleFail(RPCResult result, NetResponse response);

    public void handleSuccess(String dataAction, Object data);
}
