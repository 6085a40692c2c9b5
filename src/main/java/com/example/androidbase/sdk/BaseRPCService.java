/*
 * Generic create, read, update and delete client that maps save, query, queryById, updateById and
 * delById onto fixed action paths and sends them through an RPCEngine. The paths are built once
 * per instance from the runtime class name, so a subclass named UserService posts to
 * "/userservice/add.do", "/userservice/query.do" and so on. The engine can be passed in or set
 * later via setEngine, but it must be set before any call.
 */
package com.example.androidbase.sdk;

import com.ralriro.entity.QueryBase;
import com.ralriro.entity.dataobject.BaseDTO;
import com.example.androidbase.net.BaseNetCallBack;

import java.util.HashMap;
import java.util.Map;

public class BaseRPCService<T extends BaseDTO,Q extends QueryBase> implements IRPCService{
	protected RPCEngine engine;
	public String serviceName;
	public String INTERFACE_ADD = "add.do";
	public String INTERFACE_UPDATE = "update.do";
	public String INTERFACE_QUERY = "query.do";
	public String INTERFACE_QUERY_BYID = "queryById.do";
	public String INTERFACE_QUERY_PAGE = "queryPageByQuery.do";
	public String INTERFACE_DEL = "del.do";
	public BaseRPCService()
	{
		init(null);
	}
	public BaseRPCService(RPCEngine engine)
	{
		init(engine);
	}
	private void init(RPCEngine engine)
	{
		this.engine = engine;
		// Uses the runtime subclass name, so each subclass gets its own path prefix.
		serviceName = "/"+getClass().getSimpleName().toLowerCase()+"/";
		INTERFACE_ADD = serviceName+INTERFACE_ADD;
		INTERFACE_UPDATE = serviceName+INTERFACE_UPDATE;
		INTERFACE_QUERY = serviceName+INTERFACE_QUERY;
		INTERFACE_QUERY_BYID = serviceName+INTERFACE_QUERY_BYID;
		INTERFACE_QUERY_PAGE = serviceName+INTERFACE_QUERY_PAGE;
		INTERFACE_DEL = serviceName+INTERFACE_DEL;
		// Hook called after the paths are built, so subclasses can add their own paths or setup.
		initOther(engine);
	}
	public void initOther(RPCEngine engine){}
	public <G> void save(T data,BaseNetCallBack<G> callBack)
	{
		engine.callPRC(INTERFACE_ADD, data, false, null, callBack);
	}
	
	public <G> void query(Q whereCase,BaseNetCallBack<G> callBack)
	{
		// Reads pass true for the cache flag; saves, updates and deletes pass false.
		engine.callPRC(INTERFACE_QUERY, whereCase, true, null, callBack);
	}
	public <G> void queryById(Long id,BaseNetCallBack<G> callBack)
	{
		// The id travels as a one-entry map and is serialized like any other payload.
		Map<String, Long> param = new HashMap<String, Long>();
		param.put("id", id);
		engine.callPRC(INTERFACE_QUERY_BYID, param, true, null, callBack);
	}
	public <G> void updateById(T updateData,BaseNetCallBack<G> callBack)
	{
		engine.callPRC(INTERFACE_UPDATE, updateData, false, null, callBack);
	}
	public <G> void delById(Q whereCase,BaseNetCallBack<G> callBack)
	{
		engine.callPRC(INTERFACE_DEL, whereCase, false, null, callBack);
	}
	@Override
	public void setEngine(RPCEngine engine) {
		this.engine = engine;
	}
}
