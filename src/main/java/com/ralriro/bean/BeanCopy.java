/*
 * Converts an object into another class by serializing it to a string with SerializableTool and
 * deserializing that string as the target class; both methods perform exactly these two steps.
 */
package com.ralriro.bean;

import com.ralriro.tool.series.SerializableTool;

/**
 * 
 * 功能描述：通过序列化复制bean对象
 *
 */
public class BeanCopy {
	
	/**
	 * 功能描述：do->dto
	 *
	 * @param doObj
	 * @param dtoClz
	 */
	public static <T> T doConvertDto(Object doObj,Class<T> dtoClz) {
		// Source and target classes are linked only through the serialized form, so the target
		// must be able to read what the source writes.
		String serialize = SerializableTool.serialize(doObj);
		return SerializableTool.deserialize(serialize,dtoClz);
	}
	
	/**
	 * 功能描述：dto->do
	 *
	 * @param dtoObj
	 * @param doClz
	 */
	public static <T> T dtoConvertDo(Object dtoObj,Class<T> doClz) {
		String serialize = SerializableTool.serialize(dtoObj);
		return SerializableTool.deserialize(serialize,doClz);
	}
	
}
