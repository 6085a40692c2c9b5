/*
 * Requests exam items: one item by id, a keyword search, favourite items and their ids per
 * channel, and note item ids per channel. initOther prefixes serviceName onto the search and
 * favourite paths. It leaves NOTE_EXAMITEMS, an absolute path, unchanged. INTERFACE_QUERY_BYID is
 * not declared in this class. Calls with a BaseNetCallBack go through callPRC, and the one with an
 * INetDataHandler goes through callPRCWithHandler.
 */
package com.valrevio.kdtk.sdk.service;

import com.ralriro.entity.BaseType;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.ExamItemParam;
import com.yt.ytdeep.client.b.ExamItemQuery;
import com.yt.ytdeep.client.dto.ExamItemDTO;
import com.yt.ytdeep.client.dto.SearchResultDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 习题相关的RPC服务
 */
public class ExamItemService extends BaseRPCService<ExamItemDTO, ExamItemParam> {
	
	public static String INTERFACE_SEARCH = "search.do";
	public static String INTERFACE_FAVEXAMITEMS = "favexamitems.do";
	public static String INTERFACE_FAVEXAMITEMIDS = "favexamitemids.do";
	public static String NOTE_EXAMITEMS="/examitemservice/usernoteexamitemids.do";	
	
	public ExamItemService() {
	}

    /**
     * Rewrites the static fields from their relative names, so each extra call gives the same paths.
     */
    @Override
	public void initOther(RPCEngine engine) {
		INTERFACE_SEARCH = serviceName + "search.do";
		INTERFACE_FAVEXAMITEMS = serviceName + "favexamitems.do";
		INTERFACE_FAVEXAMITEMIDS = serviceName + "favexamitemids.do";
	}

	public ExamItemService(RPCEngine engine) {
        super(engine);
    }
    
    /**
     * 通过习题Id获取习题内容
     * @param examItemId 习题Id
     * @param examItemCallBack 获取到数据后回调
     */
    public void getExamItemById(Long examItemId, BaseNetCallBack<ExamItemDTO> examItemCallBack) {  
    	// The id is sent twice, so 88 gives {id=88} in param and {_item_id="88"} in formParam; a
    	// null id becomes "null" only in formParam.
    	Map<String, Long> param=new HashMap<String, Long>();
    	param.put("id", examItemId);
    	Map<String,String> formParam=new HashMap<String,String>();
    	formParam.put("_item_id", examItemId+"");
		// This call and the search call pass true as the third argument, while every other call in
		// this class passes false.
		engine.callPRC(INTERFACE_QUERY_BYID, param, true, formParam, examItemCallBack);
	}
    /**
     * 搜索匹配的习题
     * @param keyWord 搜索关键词
     * @param result 查询到数据后回调
     */
    public void search(String keyWord,BaseNetCallBack<List<SearchResultDTO>> result) {
    	Map<String,String> param=new HashMap<String,String>();
    	param.put("keyword", keyWord);
		engine.callPRC(INTERFACE_SEARCH, param, true, null ,result);
	}
	/**
	 * channelId travels inside an ExamItemQuery object, not a parameter map.
	 */
	public void favexamitems(Long channelId,BaseNetCallBack<List<ExamItemDTO>> result){
		ExamItemQuery query=new ExamItemQuery();
		query.setChannelId(channelId);
		engine.callPRC(INTERFACE_FAVEXAMITEMS, query, false,null,result);
	}
	/**
	 * channelId is typed as Object and is put into the map unconverted.
	 */
	public void notexamitems(Object channelId,INetDataHandler<BaseType> result){
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("channelId", channelId);
		
		engine.callPRCWithHandler(NOTE_EXAMITEMS, false, params,result);
		
	}


	/**
	 * Here channelId is already a String and goes into a string map, unlike the Long and Object
	 * forms above.
	 */
	public void favexamitemids(String channelId,BaseNetCallBack<BaseType> result){
		Map<String,String> params=new HashMap<String, String>();
		params.put("channelId", channelId);
		engine.callPRC(INTERFACE_FAVEXAMITEMIDS, params,false, null,result);
	}
	
}
