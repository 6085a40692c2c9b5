/*
 * Sends course requests: changing the current course, list, simcourses, pcids and updatepcids.
 * initOther rewrites the static endpoint fields by prefixing serviceName, so any call made before
 * it runs uses the bare relative name such as "list.do". Methods with a BaseNetCallBack go through
 * callPRC, and those with an INetDataHandler go through callPRCWithHandler.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.CourseParam;
import com.yt.ytdeep.client.dto.CourseDTO;
import com.yt.ytdeep.client.dto.LoginDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程相关 RPC 服务
 */
public class CourseService extends BaseRPCService<CourseDTO, CourseParam> {
    /**
     * These are public static fields, so every CourseService instance shares one value for each,
     * and that value depends on whether initOther has already run.
     */
    public static String INTERFACE_CHANGE = "change.do";
    public static String INTERFACE_LIST = "list.do";
    public static String INTERFACE_SIM_LIST = "simcourses.do";
    public static String INTERFACE_PCIDS = "pcids.do";
    public static String INTERFACE_UPDATEPCIDS = "updatepcids.do";

    public CourseService() {
    }

    /**
     * The fields are static, so every call to initOther sets them again, each from its relative
     * name: a second instance still gives serviceName once before "list.do".
     */
    @Override
	public void initOther(RPCEngine engine) {
		INTERFACE_CHANGE = serviceName + "change.do";
		INTERFACE_LIST = serviceName + "list.do";
		INTERFACE_SIM_LIST = serviceName + "simcourses.do";
		INTERFACE_PCIDS = serviceName + "pcids.do";
		INTERFACE_UPDATEPCIDS = serviceName + "updatepcids.do";
	}

	public CourseService(RPCEngine engine) {
        super(engine);
    }
	/**
	 * Only the id of the new course is set on a fresh CourseDTO, and the reply is typed as a
	 * LoginDTO rather than a course.
	 */
	public void changeCouse(Long newCourseId,BaseNetCallBack<LoginDTO>loginDTO ) {
		CourseDTO courseDTO = new CourseDTO();
		courseDTO.setId(newCourseId);
		engine.callPRC(INTERFACE_CHANGE, courseDTO, false, null, loginDTO);
	}
	public void list(BaseNetCallBack<List<CourseDTO>> courseDTOs ) {
		engine.callPRC(INTERFACE_LIST, null, false, null, courseDTOs);
	}
	public void simlist(BaseNetCallBack<List<CourseDTO>> courseDTOs ) {
		engine.callPRC(INTERFACE_SIM_LIST, null, false, null, courseDTOs);
	}

	/**
	 * pcids and list each have a callPRC overload and a callPRCWithHandler overload, and neither
	 * sends any parameters.
	 */
	public void pcids(BaseNetCallBack<List<CourseDTO>> courseDTOs ) {
		engine.callPRC(INTERFACE_PCIDS, null, false, null, courseDTOs);
	}
	public void pcids(INetDataHandler<List<CourseDTO>> handler){
		engine.callPRCWithHandler(INTERFACE_PCIDS, false, null, handler);
	}
	public void list(INetDataHandler<List<CourseDTO>> handler){
		engine.callPRCWithHandler(INTERFACE_LIST, false, null, handler);
	}
	/**
	 * cids is put into the map exactly as given, with no joining and no null check.
	 */
	public void updatepcids(String cids,INetDataHandler<List<CourseDTO>> handler){
		Map<String, String> params = new HashMap<String, String>();
		params.put("cids", cids);
		engine.callPRCWithHandler(INTERFACE_UPDATEPCIDS, false, params, null, handler);

	}

}
