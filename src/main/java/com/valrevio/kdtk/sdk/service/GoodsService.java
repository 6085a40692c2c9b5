/*
 * Fetches one page of goods from a fixed service path, optionally filtered by name, and passes the
 * list to the handler. The path is already absolute, so no initOther prefixing is involved.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.dto.GoodsDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the raw base type, so it gets no typed query; both methods build their requests by hand.
 */
public class GoodsService extends BaseRPCService {

    public static String INTERFACE_QUERY_LIST = "/goodsservice/list.do";

    public GoodsService() {
        super();
    }

    public GoodsService(RPCEngine engine) {
        super(engine);
    }

    /**
     * 查询服务列表
     * 
     * @param result
     */
    public void queryList(int pageNo, int pageSize, INetDataHandler<List<GoodsDTO>> result) {
        Map<String, String> params = new HashMap<String, String>();
        // Paging numbers travel as text, so pageNo 2 and pageSize 20 become {pageNo=2,
        // pageSize=20}. Nothing checks for zero or negative values.
        params.put("pageSize", "" + pageSize);
        params.put("pageNo", "" + pageNo);
        engine.callPRCWithHandler(INTERFACE_QUERY_LIST, false, params, result);
    }
    
    public void queryList(int pageNo, int pageSize, String name, INetDataHandler<List<GoodsDTO>> result) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageSize", "" + pageSize);
        params.put("pageNo", "" + pageNo);
        // name is added unchecked, so a null or empty name is still put into the map.
        params.put("name", name);
        engine.callPRCWithHandler(INTERFACE_QUERY_LIST, false, params, result);
    }

}
