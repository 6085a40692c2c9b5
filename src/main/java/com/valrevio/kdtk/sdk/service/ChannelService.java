/*
 * Loads channel trees, study points and user progress from the server. The relative paths are
 * public static fields that initOther prefixes with serviceName, and NOTE_KNOWLEDGES is a fixed
 * full path. Each method builds a map or a StudyPointQuery and passes it to the engine. Methods
 * taking a BaseNetCallBack go through callPRC; those taking an INetDataHandler go through
 * callPRCWithHandler.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.query.StudyPointQuery;
import com.yt.ytdeep.client.query.ChannelQuery;
import com.yt.ytdeep.client.dto.ChannelDTO;
import com.yt.ytdeep.client.dto.Progress;
import com.yt.ytdeep.client.dto.StudyPointDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelService extends BaseRPCService<ChannelDTO, ChannelQuery> {
	public static  String INTERFACE_ROOTLIST = "rootlist.do";
	public static  String INTERFACE_CHILDLIST = "childlist.do";
	public static  String INTERFACE_KNOWLEDGES = "knowledges.do";
	public static  String INTERFACE_FAVKNOWLEDGES = "favknowledges.do";
	public static  String INTERFACE_LISTBYCOURSE = "listbycourse.do";
	public static  String INTERFACE_USERPROGRESS = "userprogress.do";
	public static  String INTERFACE_USERPEPORTROGRESS = "userreportprogress.do";
	public static  String INTERFACE_USERKNOWLEDGEPROGRESSBYCHANNELID = "userknowledgeprogressbychannelid.do";
	/**
	 * A full path that initOther leaves alone, so noteknowledges calls the same address whether or
	 * not initOther has run.
	 */
	public static  String NOTE_KNOWLEDGES = "/channelservice/usernoteknowledges.do";
	
	public ChannelService(){
		super();
	}
	public ChannelService(RPCEngine engine){
		super(engine);
	}
	
	/**
	 * Prefixes every relative path on each call; the fields are static, so a second instance sets
	 * them again to the same paths.
	 */
	@Override
	public void initOther(RPCEngine engine){
		INTERFACE_ROOTLIST = this.serviceName+"rootlist.do";
		INTERFACE_CHILDLIST = this.serviceName+"childlist.do";
		INTERFACE_KNOWLEDGES = this.serviceName+"knowledges.do";
		INTERFACE_FAVKNOWLEDGES = this.serviceName+"favknowledges.do";
		INTERFACE_LISTBYCOURSE = this.serviceName+"listbycourse.do";
		INTERFACE_USERPROGRESS = this.serviceName+"userprogress.do";
		INTERFACE_USERPEPORTROGRESS = this.serviceName+"userreportprogress.do";
		INTERFACE_USERKNOWLEDGEPROGRESSBYCHANNELID = this.serviceName+"userknowledgeprogressbychannelid.do";
	}
	
	public void rootlist(Integer type,final BaseNetCallBack<List<ChannelDTO>> result){
		Map<String, String> map = new HashMap<String, String>();
		// Concatenation turns a null type into the text "null"; type 2 becomes "2".
		map.put("type", ""+type);
		engine.callPRC(INTERFACE_ROOTLIST, map, false, null, result);
	}
	
	public void listByCourse(Long cId, final BaseNetCallBack<List<ChannelDTO>> result){
		Map<String, String> map = new HashMap<String, String>();
		map.put("courseId", ""+cId);
		// The only callPRC call in this class that passes true as the flag argument.
		engine.callPRC(INTERFACE_LISTBYCOURSE, map, true, null, result);
	}
	
	public void childlist(Long pid,Integer type,final BaseNetCallBack<List<ChannelDTO>> result){
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", ""+type);
		// Both values go through concatenation, so a null pid is sent as "null" rather than being
		// left out.
		map.put("pid", ""+pid);
		engine.callPRC(INTERFACE_CHILDLIST, map, false, null, result);
	}
	
	public void knowledges(Long channelId,final BaseNetCallBack<List<StudyPointDTO>> result){
		// Sends a query object with just channelId set instead of a map; favknowledges does the
		// same and differs only in its path.
		StudyPointQuery query=new StudyPointQuery();
		query.setChannelId(channelId);
		engine.callPRC(INTERFACE_KNOWLEDGES, query, false, null, result);
	}
	
	public void favknowledges(Long channelId,final BaseNetCallBack<List<StudyPointDTO>> result){
		StudyPointQuery query=new StudyPointQuery();
		query.setChannelId(channelId);
		engine.callPRC(INTERFACE_FAVKNOWLEDGES, query, false, null, result);
	}
	
	public void noteknowledges(Object channelId,INetDataHandler<List<StudyPointDTO>> result){
		Map<String,Object> params = new HashMap<String,Object>();
		// channelId is stored as the object given, with no conversion to a string, which is why
		// the map holds Object values.
		params.put("channelId", channelId);
		engine.callPRCWithHandler(NOTE_KNOWLEDGES, false, params, result);
	}
	
	
	public void userprogress(String type, final BaseNetCallBack<Map<String,Progress>> result){
		Map<String,String> params = new HashMap<String,String>();
		// type is put in directly, so a null type is stored as a null value rather than as "null".
		params.put("type", type);
		engine.callPRC(INTERFACE_USERPROGRESS, params, false, null, result);
	}

	public void userreportprogress(String exerciseId, INetDataHandler<Map<String,Progress>> result){
		Map<String,Object> params = new HashMap<String,Object>();
		// The type is fixed to ChannelDTO.TYPE_EXERCISE_NUM, so callers supply only the exercise
		// id.
		params.put("type", ChannelDTO.TYPE_EXERCISE_NUM);
		params.put("exerciseId", exerciseId);
		engine.callPRCWithHandler(INTERFACE_USERPEPORTROGRESS, false, params, result);
	}
	
	/**
	 * 用户知识点进度的接口
	 * @param channelId
	 * @param result
	 */
	public void userknowledgeprogressbychannelid(String channelId, INetDataHandler<Map<String,Progress>> result){
		Map<String,Object> params = new HashMap<String,Object>();
		// The type is fixed to ChannelDTO.TYPE_KNOWLEDGES_VIEW; only the channel id varies between
		// calls.
		params.put("type", ChannelDTO.TYPE_KNOWLEDGES_VIEW);
		params.put("channelId", channelId);
		engine.callPRCWithHandler(INTERFACE_USERKNOWLEDGEPROGRESSBYCHANNELID, false, params, result);
	}
}
