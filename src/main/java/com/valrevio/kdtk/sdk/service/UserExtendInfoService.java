/*
 * Client that reads and updates the current user's extended profile record. initOther prefixes the
 * query and update paths with serviceName. Each action has a BaseNetCallBack overload that uses
 * callPRC and an INetDataHandler overload that uses callPRCWithHandler, both sending the same path
 * and payload.
 */
package com.valrevio.kdtk.sdk.service;

import com.ralriro.entity.BaseType;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.UserExtendInfoParam;
import com.yt.ytdeep.client.dto.UserExtendInfoDTO;

/**
 * 用户扩展属性
 */
public class UserExtendInfoService extends BaseRPCService<UserExtendInfoDTO, UserExtendInfoParam> {
    public static String INTERFACE_QUERY = "query.do";

    public static String INTERFACE_UPDATE = "update.do";

    public UserExtendInfoService(){

    }

    public UserExtendInfoService(RPCEngine engine){
        super(engine);
    }

    @Override
    public void initOther(RPCEngine engine) {
        // Static fields are set from their relative names, so running this again changes nothing.
        INTERFACE_QUERY = serviceName + "query.do";
		INTERFACE_UPDATE = serviceName + "update.do";
    }
    
    /**
     * 获取当前用户的扩展属性信息
     * @param result
     */
    public void query(final BaseNetCallBack<UserExtendInfoDTO> result){
        // Sends no payload; the reply is the user's UserExtendInfoDTO.
        engine.callPRC(INTERFACE_QUERY, null, false, null, result);
    }
    
    public void query(final INetDataHandler<UserExtendInfoDTO> result){
        // Handler form of the same query, using the four-argument call.
        engine.callPRCWithHandler(INTERFACE_QUERY, false, null, result);
    }
    
    /**
     * 更新用户属性
     * @param dto
     * @param result
     */
    public void update(UserExtendInfoDTO dto, final BaseNetCallBack<BaseType> result){
        // The DTO itself is the payload; the reply is a BaseType.
        engine.callPRC(INTERFACE_UPDATE, dto, false, null, result);
    }
    
    /**
     * 更新用户属性
     * @param dto
     * @param result
     */
    public void update(UserExtendInfoDTO dto, final INetDataHandler<BaseType> result){
        // Same update as above, but callPRCWithHandler takes the flag before the payload and an
        // extra null before the handler.
        engine.callPRCWithHandler(INTERFACE_UPDATE, false, dto, null, result);
    }
}
