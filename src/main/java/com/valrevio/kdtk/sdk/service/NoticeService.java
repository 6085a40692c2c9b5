/*
 * Lists system notices, or fetches one by id, from two fixed service paths, delivering the results
 * to the handler.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.NoticeParam;
import com.yt.ytdeep.client.dto.NoticeDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeService extends BaseRPCService<NoticeDTO, NoticeParam> {

    public static String INTERFACE_LIST = "/noticeservice/list.do";
    public static String INTERFACE_QUERY = "/noticeservice/querybyid.do";

    public NoticeService() {
        super();
    }

    public NoticeService(RPCEngine engine) {
        super(engine);
    }

    /**
     * 系统公告查询
     * @param handler
     */
    public void list(INetDataHandler<List<NoticeDTO>> handler){
        // The list call sends no parameters, so there is no paging or filtering.
        engine.callPRCWithHandler(INTERFACE_LIST, false, null, null, handler);
    }
    
    public void queryById(Long id, INetDataHandler<NoticeDTO> handler){
        // An Object map keeps the Long id as is, and a null id is still put under the key id.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("id", id);
        engine.callPRCWithHandler(INTERFACE_QUERY, false, param, null, handler);
    }
}
