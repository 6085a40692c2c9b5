/*
 * Requests lists of BaseInfoDTO from the server: colleges, professions, search results and child
 * locations. Each method builds its parameters and calls the engine, either through callPRC with a
 * BaseNetCallBack or through callPRCWithHandler with an INetDataHandler. The paths are shared
 * static fields that initOther rewrites.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.query.BaseInfoQuery;
import com.yt.ytdeep.client.dto.BaseInfoDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseInfoService extends BaseRPCService<BaseInfoDTO, BaseInfoQuery> {
	/**
	 * Relative names; initOther prefixes them with serviceName. They are static, so each new
	 * instance sets them again to the same paths.
	 */
	public static  String INTERFACE_COLLEGE = "college.do";
	public static  String INTERFACE_PROFESSION = "profession.do";
	public static  String INTERFACE_SEARCH = "search.do";
	public static  String INTERFACE_LOCATION_BY_PID = "locationbypcode.do";
	
	public BaseInfoService(){
		super();
	}
	public BaseInfoService(RPCEngine engine){
		super(engine);
	}
	
	@Override
	public void initOther(RPCEngine engine){
		// Built from literals, not from the current field values, so running it again does not add
		// the prefix twice. Until it runs, the fields hold the bare names.
		INTERFACE_COLLEGE = this.serviceName+"college.do";
		INTERFACE_PROFESSION = this.serviceName+"profession.do";
		INTERFACE_SEARCH = this.serviceName+"search.do";
		INTERFACE_LOCATION_BY_PID = this.serviceName+"locationbypcode.do";
	}
	
	public void college(final BaseNetCallBack<List<BaseInfoDTO>> result){
		// Sends no parameters; the list arrives through the callback.
		engine.callPRC(INTERFACE_COLLEGE, null, false, null, result);
	}
	
	public void profession(final BaseNetCallBack<List<BaseInfoDTO>> result){
		engine.callPRC(INTERFACE_PROFESSION, null, false, null, result);
	}
	
	public void locationbypcode(String pcode,INetDataHandler<List<BaseInfoDTO>> result){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pcode", pcode);
		// The only call in this class that passes true as the flag argument.
		engine.callPRCWithHandler(INTERFACE_LOCATION_BY_PID, true, params, result);
	}
	
	/**
	 * 根据类型和名字搜索基础信息列表
	 * @param type
	 * @param name
	 * @param result
	 */
	public void search(Integer type,String name,BaseNetCallBack<List<BaseInfoDTO>> result){
		Map<String, String> map = new HashMap<String, String>();
		// String concatenation turns a null type or name into the text "null" instead of leaving
		// the key out; type 3 becomes "3".
		map.put("type", ""+type);
		map.put("name", ""+name);
		engine.callPRC(INTERFACE_SEARCH, map, false, null,result);
	}

	/**
	 * 根据类型和名字搜索基础信息列表
	 * @param type
	 * @param name
	 * @param result
	 */
	public void search(Integer type,String name,INetDataHandler<List<BaseInfoDTO>> result){
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", ""+type);
		map.put("name", ""+name);
		// Same parameters as the callback variant, but callPRCWithHandler takes the flag before
		// the map and a null before the handler.
		engine.callPRCWithHandler(INTERFACE_SEARCH, false, map, null,result);
	}
}
