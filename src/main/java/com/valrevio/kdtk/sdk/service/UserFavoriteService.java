/*
 * Client for user favorites: add, remove, check and list them. initOther prefixes the update, list
 * and isfav paths with serviceName. favorite sends to INTERFACE_ADD, which this class neither
 * declares nor rewrites. The three queryList overloads differ in payload and callback style: a
 * UserFavoriteParam with a callback, a paging map with a handler, or a UserFavoriteParam with a
 * handler.
 */
package com.valrevio.kdtk.sdk.service;

import com.ralriro.entity.BaseType;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.UserFavoriteParam;
import com.yt.ytdeep.client.dto.UserFavoriteDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserFavoriteService extends BaseRPCService<UserFavoriteDTO,UserFavoriteParam>{

    public static String INTERFACE_UPDATE = "update.do";
    public static String INTERFACE_LIST = "list.do";
    public static String INTERFACE_ISFAV = "isfav.do";

    @Override
    public void initOther(RPCEngine engine) {
        // Prefixing rewrites the shared static paths from their relative names; a second call
        // gives the same paths.
        INTERFACE_UPDATE = serviceName + "update.do";
		INTERFACE_LIST = serviceName + "list.do";
		INTERFACE_ISFAV = serviceName + "isfav.do";
    }

    public UserFavoriteService() {
    }

    public UserFavoriteService(RPCEngine engine) {
        super(engine);
    }

    public void favorite(Long targetId , Integer targetType , Long channelId , String name,final BaseNetCallBack<BaseType> result) {
        UserFavoriteDTO dto = new UserFavoriteDTO();
        // targetType goes to favType while channelId is stored through setType.
        dto.setFavType(targetType);
        dto.setTargetId(targetId);
        dto.setType(channelId);
        dto.setName(name);
        engine.callPRC(INTERFACE_ADD, dto, false, null, result);
    }
    
    public void unfavorite(Long targetId , Integer targetType,final BaseNetCallBack<BaseType> result) {
        UserFavoriteDTO dto = new UserFavoriteDTO();
        // Removal sends only targetId and favType, and it goes to INTERFACE_UPDATE.
        dto.setTargetId(targetId);
        dto.setFavType(targetType);
        engine.callPRC(INTERFACE_UPDATE, dto, false, null, result);
    }
    
    public void queryList(Integer type , final BaseNetCallBack<List<UserFavoriteDTO>> result) {
        UserFavoriteParam query = new UserFavoriteParam();
        query.setFavType(type);
        engine.callPRC(INTERFACE_LIST, query, false, null, result);
    }
    
    public void queryList(int favType , int curPage, int pageSize,final INetDataHandler<List<UserFavoriteDTO>> result){
        Map<String,Object> params = new HashMap<String,Object>();
        // Paging values are boxed Integers here, not strings, and curPage is sent under "pageNo".
        params.put("pageNo", curPage);
        params.put("pageSize", pageSize);
        params.put("favType", favType);
        engine.callPRCWithHandler(INTERFACE_LIST, false, params, result);
    }
    
    public void queryList(Integer type,final INetDataHandler<List<UserFavoriteDTO>> result){
        UserFavoriteParam query = new UserFavoriteParam();
        query.setFavType(type);
        engine.callPRCWithHandler(INTERFACE_LIST, false, query, result);
    }
    
    public void isfav(Long targetId , Integer favType, final BaseNetCallBack<BaseType> result) {
        Map<String,Object> param = new HashMap<String,Object>();
        // Both values go in a map; a null argument is still sent as a null entry, and the reply is
        // a BaseType.
        param.put("targetId", targetId);
        param.put("favType", favType);
        engine.callPRC(INTERFACE_ISFAV, param, false, null, result);
    }
}
