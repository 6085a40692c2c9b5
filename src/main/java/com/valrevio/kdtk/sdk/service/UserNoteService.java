package com.valrevio.kdtk.sdk.service;

import com.ralriro.entity.BaseType;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.UserNoteParam;
import com.yt.ytdeep.client.dto.UserNoteDTO;

/**
 * Unlike the other services, the endpoint names here are instance fields, so each instance is
 * prefixed independently.
 */
public class UserNoteService extends BaseRPCService<UserNoteDTO, UserNoteParam>{
	public String INTERFACE_ADD_OR_UPDATE;
	public String INTERFACE_QUERYPAGEBYQUERY;
	
	public UserNoteService() {
	}
	
	public UserNoteService(RPCEngine engine) {
		super(engine);
	}
	@Override
	public void initOther(RPCEngine engine){
		// Builds the add-or-update path from INTERFACE_UPDATE, not from INTERFACE_ADD_OR_UPDATE's
		// own value. Both fields have no initialiser, which would run after this call and undo it.
		INTERFACE_ADD_OR_UPDATE=serviceName+INTERFACE_UPDATE;
		INTERFACE_QUERYPAGEBYQUERY=serviceName+"queryPageByQuery.do";
	}

	/**
	 * 添加笔记<br>
	 * 
	 * 
	 * @param noteDTO
	 * @param result
	 */
	public void addOrUpdate(UserNoteDTO noteDTO, BaseNetCallBack<BaseType> result) {
		// The DTO itself is passed as the request parameters.
		engine.callPRC(INTERFACE_ADD_OR_UPDATE, noteDTO, false, null, result);
	}
	
	public void queryPageByQuery(UserNoteParam query,
			BaseNetCallBack<BaseType> result) {
		engine.callPRC(INTERFACE_QUERYPAGEBYQUERY, query, false, null, result);
	}

}
