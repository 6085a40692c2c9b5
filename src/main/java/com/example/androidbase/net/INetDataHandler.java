package com.example.androidbase.net;

import com.example.androidbase.sdk.RPCResult;

/**
 * 处理请求返回结果,该接口通常在BaseNetCallBack中使用
 *
 * @param <T>
 */
public interface INetDataHandler<T>
{
    /**
     * 业务返回结果成功,需要将处理结果的代码编写到这里面去
     * @param data
     */
    public abstract void bizSuccess(T data);

    /**
     * 业务返回结果失败
     * @param result
     * @param response
     */
    public abstract boolean bizFail(RPCResult<T> result, NetResponse<T> response);
}
