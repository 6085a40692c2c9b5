package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.CourseVipPriceParam;
import com.yt.ytdeep.client.dto.CourseVipPriceDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseVipPriceService extends BaseRPCService<CourseVipPriceDTO, CourseVipPriceParam>{
	
	/**
	 * Static and set by initOther from the relative name, so repeated initialisation gives the
	 * same path.
	 */
	public static String INTERFACE_LIST = "list.do";

	public CourseVipPriceService() {
	}

    @Override
	public void initOther(RPCEngine engine) {
		INTERFACE_LIST = serviceName + "list.do";
	}

	public CourseVipPriceService(RPCEngine engine) {
        super(engine);
    }
	

	/**
	 * Sends newCourseId as "cid" when it is given.
	 */
	public void list(Long newCourseId,BaseNetCallBack<List<CourseVipPriceDTO>> list ) {
		Map<String, String> params = new HashMap<String, String>();
		if (newCourseId != null) {
			params.put("cid", String.valueOf(newCourseId));
		}
		engine.callPRC(INTERFACE_LIST, null, false, params, list);

	}

	/**
	 * Like the Long overload, this one sends the course id as "cid".
	 */
	public void list(String cid,INetDataHandler<List<CourseVipPriceDTO>>result){
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", cid);
		engine.callPRCWithHandler(INTERFACE_LIST, false, params, result);

	}

}
