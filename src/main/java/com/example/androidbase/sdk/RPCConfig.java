/*
 * Holds the settings an RPCEngine reads. These are the host, the timeout, the error handlers given
 * to each callback, an optional hook that edits outgoing parameters, and extra parameters merged
 * into every request. The list and the map are created lazily by the add methods, so their getters
 * return null until something is added or set.
 */
package com.example.androidbase.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class RPCConfig{
	private String host;
	private List<IErrorHandler> errorHandlers;
	private RPCattachHandler attachHandler;
	private int netTimeOut;
	private Map<String,String> attachParam;
	
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public int getNetTimeOut() {
		return netTimeOut;
	}
	public void setNetTimeOut(int netTimeOut) {
		this.netTimeOut = netTimeOut;
	}
	public void addErrorHandler(IErrorHandler handler)
	{
		if(errorHandlers == null){
			errorHandlers = new ArrayList<IErrorHandler>();
		}
		// Handlers are appended in call order, and duplicates are kept.
		errorHandlers.add(handler);
	}
	public void addAttachParam(String key,String val)
	{
		if(attachParam == null){
			attachParam = new HashMap<String, String>();
		}
		// A repeated key overwrites the earlier value.
		attachParam.put(key, val);
	}
	public Map<String, String> getAttachParam() {
		return attachParam;
	}
	public void setAttachParam(Map<String, String> attachParam) {
		this.attachParam = attachParam;
	}
	public RPCattachHandler getAttachHandler() {
		return attachHandler;
	}
	public void setAttachHandler(RPCattachHandler attachHandler) {
		this.attachHandler = attachHandler;
	}
	public List<IErrorHandler> getErrorHandlers() {
		return errorHandlers;
	}
	public void setErrorHandlers(List<IErrorHandler> errorHandlers) {
		this.errorHandlers = errorHandlers;
	}
}
