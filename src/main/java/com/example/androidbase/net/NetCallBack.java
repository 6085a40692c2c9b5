/*
 * Callback pair run before a request and on its response.
 */
package com.example.androidbase.net;

public interface NetCallBack<T>
{
    boolean preExecute(NetRequest<T> request);

    void doCallBack(NetResponse<T> result);
}
