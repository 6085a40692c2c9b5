/*
 * Turns an action name and a payload object into an asynchronous HTTP request. callPRC first
 * serializes the payload into "_data" and adds the "_cache" flag. It then merges in the config's
 * attach parameters and any form fields, and lets the attach handler edit the map. Finally it
 * hands the config's error handlers to the callback and passes everything to
 * HttpNetWorkAsynService. The other overloads only build a BaseNetCallBack from an INetDataHandler
 * and delegate. The HTTP service is rebuilt in reInit and addCachHandler, so it picks up the
 * current host, timeout and handler list.
 */
package com.example.androidbase.sdk;

import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.HttpNetWorkAsynService;
import com.example.androidbase.net.IHttpCacheHandler;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.ParamMap;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class RPCEngine {
	private HttpNetWorkAsynService httpService;
	private List<IHttpCacheHandler> cacheHandlers;
	private RPCConfig config;
	
	public RPCEngine(RPCConfig config,List<IHttpCacheHandler> cacheHandler){
		this.cacheHandlers = cacheHandler;
		reInit(config);
	}
	/**
	 * Each class is created through its no-argument constructor. One that fails is logged and
	 * skipped, so the list can be shorter than the input.
	 */
	public RPCEngine(List<Class<? extends IHttpCacheHandler>> cacheHandlerClasss,RPCConfig config)
	{
		if(cacheHandlerClasss != null && cacheHandlerClasss.size() > 0){
			cacheHandlers = new ArrayList<IHttpCacheHandler>();
			for(Class<? extends IHttpCacheHandler> cacheHandler : cacheHandlerClasss){
				try {
					cacheHandlers.add(cacheHandler.newInstance());
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		reInit(config);
	}
	public RPCEngine(RPCConfig config)
	{
		// Resolves to the first constructor, because config is not a List, and starts with no
		// cache handlers.
		this(config,null);
	}
	
	public void reInit(RPCConfig config)
	{
		this.config = config;
		// Sorted by ascending getPriority before the service is built, so lower values come first.
		if(cacheHandlers != null && cacheHandlers.size() > 1){
			Collections.sort(cacheHandlers, new Comparator<IHttpCacheHandler>() {
				public int compare(IHttpCacheHandler lhs, IHttpCacheHandler rhs) {
					return lhs.getPriority() < rhs.getPriority() ? -1 : (lhs.getPriority() == rhs.getPriority() ? 0 : (lhs.getPriority() > rhs.getPriority() ?1 : 1));
				};
			});
		}
		// Needs a non-null config, whose host and timeout are read here.
		httpService = new HttpNetWorkAsynService(config.getHost(),config.getNetTimeOut(),cacheHandlers);
	}
	
	public void addCachHandler(IHttpCacheHandler handler)
	{
		if(cacheHandlers == null){
			cacheHandlers = new ArrayList<IHttpCacheHandler>();
		}
		cacheHandlers.add(handler);
		// Rebuilt so the new handler takes effect. The list is not re-sorted here, so the added
		// handler sits at the end whatever its priority.
		httpService = new HttpNetWorkAsynService(config.getHost(),config.getNetTimeOut(),cacheHandlers);
	}
	public <T> void callPRC(String action,Object data,boolean cache, Map<String, String> formParam,BaseNetCallBack<T> callBack)
	{
		ParamMap paramMap = generateParamMap(data);
		paramMap.put("_cache", ""+(config.getHost().startsWith("http://prepub.")?false:cache));
		//添加绑定参数
		if(config.getAttachParam() != null){
			paramMap.putAll(config.getAttachParam());
		}
		//添加表单数据
		if(formParam != null){
			// Merged after the attach parameters, so form fields win on duplicate keys.
			paramMap.putAll(formParam);
		}
		RPCattachHandler handler = config.getAttachHandler(); 
		if(handler != null){
			// Runs last on the assembled map, so it sees every earlier entry and can change it.
			// Its return value is ignored.
			handler.doHandler(action, paramMap);
		}
		if(callBack != null){
			// Passes the config's handler list, which may be null.
			callBack.setErrorHandlers(config.getErrorHandlers());
		}
		httpService.doRequest(generateURI(action, data), paramMap, callBack);
	}
	@Deprecated
	public <T> void callPRC(String action,Object data, Map<String, String> formParam,BaseNetCallBack<T> callBack)
	{
		this.callPRC(action, data, false, formParam, callBack);
	}

	public <T> void callPRCWithHandler(String action,boolean isCache, Object data, Map<String, String> formParam,INetDataHandler<T> handler)
	{
		BaseNetCallBack<T> callBack = null;
		if(handler != null){
			Type type = null;
			// Takes the first type argument of each generic interface the handler's class
			// implements directly, and the last one found wins. A class implementing
			// INetDataHandler<List<User>> yields List<User>; a class with none yields null.
			for(Type t : handler.getClass().getGenericInterfaces()){
				if(ParameterizedType.class.isAssignableFrom(t.getClass())){
					ParameterizedType param = (ParameterizedType)t;
					type = param.getActualTypeArguments()[0];
				}
			}
			callBack = new BaseNetCallBack<T>(handler,type);
		}
		this.callPRC(action, data, isCache, formParam, callBack);
	}
	public <T> void callPRCWithHandler(String action,boolean isCache, Object data,INetDataHandler<T> handler)
	{
		BaseNetCallBack<T> callBack = null;
		if(handler != null){
			Type type = null;
			for(Type t : handler.getClass().getGenericInterfaces()){
				if(ParameterizedType.class.isAssignableFrom(t.getClass())){
					ParameterizedType param = (ParameterizedType)t;
					type = param.getActualTypeArguments()[0];
				}
			}
			callBack = new BaseNetCallBack<T>(handler,type);
		}
		this.callPRC(action, data, isCache, null, callBack);
	}
	public <T> void callPRC(String action,Object data, Map<String, String> formParam, Class<?> tClass,INetDataHandler<T> handler)
	{
		BaseNetCallBack<T> callBack = null;
		if(handler != null){
			// The caller supplies the result class instead of having it reflected from the
			// handler.
			callBack = new BaseNetCallBack<T>(handler, tClass);
		}
		this.callPRC(action, data, false, formParam, callBack);
	}
	public void callHttp(String uri, ParamMap paramMap,BaseNetCallBack<Class<?>> callBack)
	{
		httpService.doRequest(uri, paramMap, callBack);
	}
	protected String generateURI(String action,Object dto)
	{
		// Returns the action unchanged; subclasses can override this to derive a path from the
		// payload.
		return action;
	}
	protected ParamMap generateParamMap(Object data)
	{
		ParamMap paramMap = new ParamMap();
		if(data != null){
			// A null payload leaves "_data" out entirely.
			paramMap.put("_data", SerializableTool.serialize(data));
		}
		return paramMap;
	}
	
	public HttpNetWorkAsynService getHttpService() {
		return httpService;
	}
	public void setHttpService(HttpNetWorkAsynService httpService) {
		this.httpService = httpService;
	}
	public RPCConfig getConfig() {
		return config;
	}
}
