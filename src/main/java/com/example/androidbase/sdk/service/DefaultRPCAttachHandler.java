/*
 * Adds the current user's session id and phone UUID to the given RPC parameter map, taking the
 * user from the bean registry.
 */
package com.example.androidbase.sdk.service;

import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.ParamMap;
import com.example.androidbase.sdk.RPCattachHandler;

/**
 * Description: 默认的rpc附加参数设置器
 */
public class DefaultRPCAttachHandler implements RPCattachHandler {

    @Override
    public boolean doHandler(String action, ParamMap pm) {
        UserInfo userInfo = BeanManager.getBean(UserInfo.class);
        // With no UserInfo registered, the map is left unchanged, and true is still returned.
        if (userInfo != null) {
            pm.put("_tid", userInfo.getSessionId());
            pm.put("_pid", userInfo.getPhoneUUId());
        }
        return true;
    }
}
