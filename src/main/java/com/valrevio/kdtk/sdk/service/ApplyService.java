/*
 * Submits an application to a fixed path through the engine, and the BaseType handler receives the
 * result.
 */
package com.valrevio.kdtk.sdk.service;

import com.ralriro.entity.BaseType;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.dto.ApplyDTO;

public class ApplyService extends BaseRPCService {
	public static String INTERFACE_APPLY = "/applyservice/apply.do";
	public ApplyService() {
		super();
	}

	public ApplyService(RPCEngine engine) {
		super(engine);
	}
	
	public void applyClass(ApplyDTO input, INetDataHandler<BaseType> output){
		// The ApplyDTO itself is sent as the request data, not wrapped in a parameter map.
		engine.callPRCWithHandler(INTERFACE_APPLY, false, input, output);
	}
}
