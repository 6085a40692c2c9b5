/*
 * Converts objects to JSON text and back through fastjson's static JSON calls, adding no settings
 * of its own.
 */
package com.ralriro.tool.series;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * 对象与JSON文本互转（fastjson默认格式：字段按名排序，null不输出，Date为毫秒数）
 */
public class SerializableTool {

	public static String serialize(Object obj) {
		return JSON.toJSONString(obj);
	}

	/**
	 * The cast is unchecked, so a T that does not match clazz fails only later, with
	 * ClassCastException where the result is used.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T deserialize(String text, Class<?> clazz) {
		return (T) JSON.parseObject(text, clazz);
	}

	/**
	 * 按Type（如 List<X>）解析
	 */
	public static <T> T deserializeList(String text, Type type) {
		// Use this with a generic Type such as List<X>, which a plain Class cannot express.
		return JSON.parseObject(text, type);
	}
}
