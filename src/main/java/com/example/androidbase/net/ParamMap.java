/*
 * Ordered form-parameter map that treats a null value as removal, so putting null clears an
 * earlier value instead of storing it; putAll applies the same rule to each entry.
 */
package com.example.androidbase.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求的表单参数; null 值不发送
 */
public class ParamMap {
	private Map<String, String> data = new LinkedHashMap<String, String>();

	public void put(String key, String val) {
		if (val == null) {
			data.remove(key);
		} else {
			data.put(key, val);
		}
	}

	public void putAll(Map<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}

	public Map<String, String> getData() {
		return data;
	}
}
