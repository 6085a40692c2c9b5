/*
 * Uses a single shared instance; addCount hands the event to the RPC engine bean with no result
 * handler, and drops it silently when no engine is registered.
 */
package com.valrevio.stats;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.sdk.RPCEngine;

/**
 * 计数统计: 把事件发给服务端 /statsservice/addcount.do, 不等结果
 */
public class StatsService {

	public static final String INTERFACE_ADD_COUNT = "/statsservice/addcount.do";

	private static final StatsService service = new StatsService();

	public static StatsService getService() {
		return service;
	}

	public void addCount(CountEvent event) {
		RPCEngine engine = BeanManager.getBean(RPCEngine.class);
		if (engine != null) {
			engine.callPRC(INTERFACE_ADD_COUNT, event, false, null, null);
		}
	}
}
