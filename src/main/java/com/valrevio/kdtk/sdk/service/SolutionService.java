package com.valrevio.kdtk.sdk.service;

import com.ralriro.entity.BaseType;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.dto.SolutionDTO;

import java.util.HashMap;
import java.util.Map;

/**
 * Relative interface names are prefixed in initOther; the fields are static, so a second call
 * sets them again to the same paths.
 */
public class SolutionService extends BaseRPCService {

	public static String INTERFACE_COMPILE = "compile.do";
	public static String INTERFACE_QUERY_BY_ID = "querySolutionById.do";

    @Override
    public void initOther(RPCEngine engine) {
        INTERFACE_COMPILE = serviceName + "compile.do";
        INTERFACE_QUERY_BY_ID = serviceName + "querySolutionById.do";
    }

	public SolutionService() {
		super();
	}
	public SolutionService(RPCEngine engine) {
        super(engine);
    }
	/**
	 * 编译代码
	 * 
	 * @param source
	 * @param input
	 * @param callBack
	 */
	public void compile(String source, String input, BaseNetCallBack<BaseType> callBack) {
		Map<String, String> map = new HashMap<String, String>();
		// Source and input are sent as given; null values stay in the map as null.
		map.put("source", source);
		map.put("input", input);
		engine.callPRC(INTERFACE_COMPILE, map, false, null, callBack);
	}

	/**
	 * 查询自定义代码
	 * 
	 * @param solutionId
	 * @param callBack
	 */
	public void querySolutionById(String solutionId, BaseNetCallBack<SolutionDTO> callBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("solutionId", solutionId);
		engine.callPRC(INTERFACE_QUERY_BY_ID, map, false, null, callBack);
	}
}
