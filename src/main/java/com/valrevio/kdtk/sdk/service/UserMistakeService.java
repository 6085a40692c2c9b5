/*
 * Client calls for the user-mistake endpoints. Each method packs its arguments into a map and
 * hands it, with an endpoint path, to the inherited engine, whose callback or handler receives the
 * reply. The static path fields start as bare names and only become full paths once initOther has
 * run, so calls made earlier use the bare names. Because the fields are static, every instance
 * shares whatever prefix the last initOther call applied.
 */
package com.valrevio.kdtk.sdk.service;

import com.ralriro.entity.BaseType;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.UserMistakeParam;
import com.yt.ytdeep.client.dto.UserMistakeDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMistakeService extends BaseRPCService<UserMistakeDTO, UserMistakeParam> {

	public static String INTERFACE_QUERY_BY_CHANNEL = "queryByChannel.do";
	
	public static String INTERFACE_DELETE = "del.do";
	
	
	public static String INTERFACE_LIST = "list.do";
	
	public UserMistakeService() {
	}
	
	@Override
	public void initOther(RPCEngine engine){
		// The endpoint fields are static; each initOther call sets them from the relative names,
		// so running it twice still yields serviceName+"queryByChannel.do".
		INTERFACE_QUERY_BY_CHANNEL=serviceName+"queryByChannel.do";
		INTERFACE_DELETE = serviceName+"del.do";
		INTERFACE_LIST = serviceName+"list.do";
	}
	
	public UserMistakeService(RPCEngine engine) {
		super(engine);
	}

	/**
	 * 查询列表<br>
	 * 
	 * 
	 * @param channelId
	 * @param examItemList
	 */
	public void queryByChannel(Long channelId,
			BaseNetCallBack<List<Long>> examItemList) {
		Map<String, Long> param = new HashMap<String, Long>();
		param.put("channelId", channelId);
		engine.callPRC(INTERFACE_QUERY_BY_CHANNEL, param, false,
				null, examItemList);
	}
	
	/**
	 * 删除专区
	 * @param itemId
	 * @param result
	 */
	public void delItem(Long itemId,INetDataHandler<BaseType> result){
		Map<String, String> param = new HashMap<String, String>();
		// Concatenation turns the id into decimal text, so a null itemId is sent as the text
		// "null".
		param.put("itemId", itemId+"");
		engine.callPRCWithHandler(INTERFACE_DELETE, false, param, result);
	}
	
	
	/**
	 * 查询我的专区
	 * @param curPage
	 * @param pageSize
	 * @param result
	 */
	public void queryList(int curPage, int pageSize,
			INetDataHandler<List<UserMistakeDTO>> result) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The page number goes under the key pageNo, whereas UserOrderService.list sends it as
		// currentPage.
		params.put("pageNo", curPage);
		params.put("pageSize", pageSize);
		engine.callPRCWithHandler(INTERFACE_LIST, false, params, result);

	}
}
