package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.query.ChatQuery;
import com.yt.ytdeep.client.dto.ChatDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatService extends BaseRPCService<ChatDTO, ChatQuery>{
	
	/**
	 * Relative paths that initOther prefixes with serviceName; each new instance sets the static
	 * fields again to the same paths.
	 */
	public static  String INTERFACE_PUSH = "push.do";
	public static  String INTERFACE_PULL = "pull.do";
	public static  String INTERFACE_ACK = "ack.do";
	
	public ChatService(){
		super();
	}
	public ChatService(RPCEngine engine){
		super(engine);
	}
	
	@Override
	public void initOther(RPCEngine engine){
		INTERFACE_PUSH = this.serviceName+"push.do";
		INTERFACE_PULL = this.serviceName+"pull.do";
		INTERFACE_ACK = this.serviceName+"ack.do";
	}
	
	/**
	 * 发送一条消息
	 * @param dbid
	 * @param touid
	 * @param msgType
	 * @param msgBody
	 * @param callBack
	 */
	public void push(long dbid, long touid,int msgType, String msgBody,final BaseNetCallBack<Map<String, String>> callBack){
		ChatDTO chatDTO = new ChatDTO();
		// The local db id travels as the tag, so a reply can be matched to the stored message.
		chatDTO.setTag(dbid);
		chatDTO.setToUserId(touid);
		chatDTO.setContent(msgBody);
		chatDTO.setType(msgType);
		engine.callPRC(INTERFACE_PUSH, chatDTO, false, null,callBack);
	}
	
	/**
	 * 拉取消息
	 * @param status		拉取消息的状态
	 * @param callBack		接口回调
	 */
	public void pull(int status,final BaseNetCallBack<List<ChatDTO>> callBack){
		Map<String,String> map = new HashMap<String, String>();
		map.put("status", ""+status);
		engine.callPRC(INTERFACE_PULL, map, false, null, callBack);
	}
	
	/**
	 * 批量确认消息
	 * @param list		消息列表
	 */
	public void ack(List<ChatDTO> list){
		// The ids are sent as one comma-joined string, e.g. "3,7,9". An empty list sends an empty
		// string, and no callback is given.
		Map<String,String> map = new HashMap<String, String>();
		StringBuilder sb = new StringBuilder();
		for (ChatDTO dto : list) {
			if(sb.length()>0)
				sb.append(",");
			sb.append(dto.getId());
		}
		map.put("ids", sb.toString());
		engine.callPRC(INTERFACE_ACK, map, false, null, null);
	}
}
