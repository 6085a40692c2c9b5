/*
 * RPC service for TestUserDTO records filtered by TestUserQuery; each operation passes its
 * arguments unchanged to BaseRPCService, so its behaviour and callback handling come from there.
 */
package com.example.androidbase.sdk.service;

import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;

public class TestUserService extends BaseRPCService<TestUserDTO, TestUserQuery> {


    public TestUserService() {
    }

    /**
     * Hands the given engine to the base class; the no-argument constructor leaves the engine to
     * BaseRPCService's own default constructor.
     */
    public TestUserService(RPCEngine engine) {
        super(engine);
    }

    @Override
    public <G> void save(TestUserDTO data, BaseNetCallBack<G> callBack) {
        super.save(data, callBack);
    }

    @Override
    public <G> void query(TestUserQuery whereCase, BaseNetCallBack<G> callBack) {
        super.query(whereCase, callBack);
    }

    @Override
    public <G> void updateById(TestUserDTO updateData, BaseNetCallBack<G> callBack) {
        super.updateById(updateData, callBack);
    }

    @Override
    public <G> void delById(TestUserQuery whereCase, BaseNetCallBack<G> callBack) {
        super.delById(whereCase, callBack);
    }
}
