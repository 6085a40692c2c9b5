/*
 * Fetches an app text by its code: query wraps the code in a parameter map and hands it to the
 * engine's handler call.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.query.AppTextQuery;
import com.yt.ytdeep.client.dto.AppTextDTO;

import java.util.HashMap;
import java.util.Map;

public class AppTextService extends BaseRPCService<AppTextDTO, AppTextQuery> {
	/**
	 * A full path that no initOther rewrites, so it stays the same for every instance.
	 */
	public static String INTERFACE_QUERY = "/apptextservice/querybycode.do";
	public AppTextService() {
		super();
	}

	public AppTextService(RPCEngine engine) {
		super(engine);
	}
	
	public void query(String code, INetDataHandler<AppTextDTO> handler){
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("code",code);
		engine.callPRCWithHandler(INTERFACE_QUERY, false, param, null, handler);
	}
}
