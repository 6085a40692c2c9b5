/*
 * Describes one call: the action path that is appended to the service host, ordered form params,
 * an optional callback and an optional cache handler. Two reserved params, _cache and _data, are
 * read back by isAllowedCache and getSourceData.
 */
package com.example.androidbase.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次请求: 接口路径、表单参数、回调与缓存处理器
 */
public class NetRequest<T> {
	private String action;
	/**
	 * LinkedHashMap keeps params in insertion order, which is the order HttpNetWorkService encodes
	 * them into the form body.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();
	private NetCallBack<T> netCalBack;
	private IHttpCacheHandler cacheHander;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public void addParam(String key, String val) {
		params.put(key, val);
	}

	public NetCallBack<T> getNetCalBack() {
		return netCalBack;
	}

	public void setNetCalBack(NetCallBack<T> netCalBack) {
		this.netCalBack = netCalBack;
	}

	public IHttpCacheHandler getCacheHander() {
		return cacheHander;
	}

	public void setCacheHander(IHttpCacheHandler cacheHander) {
		this.cacheHander = cacheHander;
	}

	/**
	 * 调用方要求缓存时(_cache=true)才可缓存
	 */
	public boolean isAllowedCache() {
		// Exact, case-sensitive match, so "TRUE" or a missing key both give false.
		return "true".equals(params.get("_cache"));
	}

	/**
	 * 请求的业务数据(_data)
	 */
	public String getSourceData() {
		return params.get("_data");
	}

	public String getParamStr() {
		return params.toString();
	}
}
