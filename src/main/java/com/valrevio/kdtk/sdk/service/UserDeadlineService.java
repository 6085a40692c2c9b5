/*
 * Client for a user's deadline data: one call fetches a single UserDeadlineDTO through a callback,
 * the other a list through a handler. initOther prefixes both relative paths with serviceName.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.UserDeadlineParam;
import com.yt.ytdeep.client.dto.UserDeadlineDTO;

import java.util.List;

public class UserDeadlineService extends BaseRPCService<UserDeadlineDTO, UserDeadlineParam> {
    public static  String INTERFACE_DEALLINE = "dealline.do";
    public static  String INTERFACE_DEALLINES = "deadlines.do";
    public UserDeadlineService(){}

    @Override
    public void initOther(RPCEngine engine) {
        // Each static path is set to serviceName plus its relative name, so calling this again
        // gives the same paths.
        INTERFACE_DEALLINE = serviceName + "dealline.do";
        INTERFACE_DEALLINES = serviceName + "deadlines.do";
    }

    public UserDeadlineService(RPCEngine engine){
        super(engine);
    }

    /**
     * 查询用户的截止日期
     * @param result
     */
    public void querydealLine(final BaseNetCallBack<UserDeadlineDTO> result) {
        // No payload; the reply is a single DTO.
        engine.callPRC(INTERFACE_DEALLINE, null, false, null, result);
    }

    public void querydealLines(final INetDataHandler<List<UserDeadlineDTO>> result) {
        // Four-argument handler form with no payload; the reply is a list.
        engine.callPRCWithHandler(INTERFACE_DEALLINES, false, null, result);
    }


}
