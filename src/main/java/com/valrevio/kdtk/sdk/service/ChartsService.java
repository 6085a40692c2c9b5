/*
 * Fetches one of three ranking lists of ChartsDTO. Two overloads pick the path from a type: one
 * takes a short string code and a callback, the other an int code and a handler. initOther
 * prefixes the static paths with serviceName, and every request is sent with no parameters.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.query.ChartsQuery;
import com.yt.ytdeep.client.dto.ChartsDTO;

import java.util.List;

public class ChartsService extends BaseRPCService<ChartsDTO, ChartsQuery> {
	
	/**
	 * Relative names that get the serviceName prefix from initOther; since the fields are static,
	 * every instance sets them again to the same paths.
	 */
	public static  String INTERFACE_TOTALRIGHTTOP = "totalrighttop.do";
	public static  String INTERFACE_TODAYTOP = "todaytop.do";
	public static  String INTERFACE_CONTINUETOP = "continuetop.do";
	
	@Override
	public void initOther(RPCEngine engine){
		INTERFACE_TOTALRIGHTTOP = this.serviceName+"totalrighttop.do";
		INTERFACE_TODAYTOP = this.serviceName+"todaytop.do";
		INTERFACE_CONTINUETOP = this.serviceName+"continuetop.do";
	}

	public void rankinglist(String type ,final BaseNetCallBack<List<ChartsDTO>> chartsList){
		// A null type throws here. A string other than "trt", "tt" or "ct" makes no request, so
		// the callback is never invoked.
		if (type.equals("trt")) {
			engine.callPRC(INTERFACE_TOTALRIGHTTOP, null, false, null,chartsList);
		}else if (type.equals("tt")) {
			engine.callPRC(INTERFACE_TODAYTOP, null, false, null,chartsList);
		}else if (type.equals("ct")) {
			engine.callPRC(INTERFACE_CONTINUETOP, null, false, null,chartsList);
		}
	}
	/**
	 * @param type: 0、totalrighttop；1、todaytop；2、continuetop
	 * @param result
	 */
	public void rankinglist(int type,INetDataHandler<List<ChartsDTO>> result){
		// Codes 0, 1 and 2 map to the same three paths as "trt", "tt" and "ct"; any other int
		// makes no request and never calls the handler.
		if (type==0) {
			engine.callPRCWithHandler(INTERFACE_TOTALRIGHTTOP, false, null,result);
		}else if (type==1) {
			engine.callPRCWithHandler(INTERFACE_TODAYTOP, false, null,result);
		}else if (type==2) {
			engine.callPRCWithHandler(INTERFACE_CONTINUETOP, false, null,result);
		}
	}

	public ChartsService(){
		super();
	}
	public ChartsService(RPCEngine engine){
		super(engine);
	}

}
