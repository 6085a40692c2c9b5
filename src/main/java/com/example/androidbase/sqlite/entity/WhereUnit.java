/*
 * One comparison rendered as "column operator value", with operator and value trimmed, e.g.
 * ("age", " > ", "3 ") gives "age > 3"; a null operator or value throws in getSql.
 */
package com.example.androidbase.sqlite.entity;

/**
 * 一个条件: 列 运算符 值; 值是 SQL 字面量,由调用方给出(字符串自带引号)
 */
public class WhereUnit {
	private String column;
	private String operator;
	private String value;

	public WhereUnit(String column, String value) {
		this(column, "=", value);
	}

	public WhereUnit(String column, String operator, String value) {
		this.column = column;
		this.operator = operator;
		this.value = value;
	}

	public String getSql() {
		return column + " " + operator.trim() + " " + value.trim();
	}
}
