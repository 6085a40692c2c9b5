/*
 * Logs an error report locally at error level and, when an RPCEngine bean is registered, also
 * posts it to the server as a single "content" form field; one eagerly created instance is shared
 * through getInstance.
 */
package com.example.androidbase.application;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.sdk.RPCEngine;
import com.example.androidbase.tool.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 异常日志上报: 写入日志,并发往服务端的 /systemsevice/exception/new
 */
public class CrashHandler {
	public static final String ACTION_EXCEPTION = "/systemsevice/exception/new";
	private static CrashHandler instance = new CrashHandler();

	public static CrashHandler getInstance() {
		return instance;
	}

	public void upLogToServer(String log) {
		Logger.e(getClass().getSimpleName(), log);
		RPCEngine engine = BeanManager.getBean(RPCEngine.class);
		// Without a registered engine the report stays only in the local log and the server is
		// never told.
		if (engine != null) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("content", log);
			engine.callPRC(ACTION_EXCEPTION, data, false, null, null);
		}
	}
}
