/*
 * Client for saving and fetching user answer-detail records through the RPC engine. Both paths
 * already begin with a slash, and this class has no initOther to prefix them.
 */
package com.valrevio.kdtk.sdk.service;

import com.ralriro.entity.BaseType;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.dto.UserAnswerDetailDTO;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户答题明细表RPC接口
 */
public class UserAnswerDetailService extends BaseRPCService{

    public static String SAVE_OR_UPDATE = "/useranswerdetailservice/saveorupdate.do";

    public static String QUERY_BY_ID = "/useranswerdetailservice/querybyid.do";

    public UserAnswerDetailService(){}
    public UserAnswerDetailService(RPCEngine engine){super(engine);}


    /**
     *
     * 保存用户答题明细
     * @param detailDTO 用户答题明细dto
     * @param handler 保存用户答题明细返回结果
     * @return void
     */
    public void saveorupdate(final UserAnswerDetailDTO detailDTO, final INetDataHandler<BaseType> handler){
        // The DTO itself is the payload; the handler gets a BaseType reply.
        engine.callPRCWithHandler(SAVE_OR_UPDATE, false, detailDTO, null, handler);
    }


    /**
     *
     * 根据明细id查询用户答题明细
     * @param detailId 明细id
     * @param result 返回结果
     * @return void
     */
    public void querybyid(Long detailId, final INetDataHandler<UserAnswerDetailDTO> result){
        Map<String,Long> params = new HashMap<String,Long>();
        // The id goes under key "id"; a null detailId is still stored, since HashMap accepts null
        // values.
        params.put("id", detailId);
        // Uses the four-argument handler form, without the extra null that saveorupdate passes.
        engine.callPRCWithHandler(QUERY_BY_ID, false, params, result);
    }

}
