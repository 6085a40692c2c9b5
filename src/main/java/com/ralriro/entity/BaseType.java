/*
 * Serializable holder for one string result. Callers compare it with BOOLEAN_TRUE or BOOLEAN_FALSE
 * when the result carries a yes-or-no answer.
 */
package com.ralriro.entity;

import java.io.Serializable;

/**
 * 通用单值结果，线上格式 {"result":"..."}；布尔结果用 BOOLEAN_TRUE/BOOLEAN_FALSE
 */
public class BaseType implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String BOOLEAN_TRUE = "true";

	public static final String BOOLEAN_FALSE = "false";

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
