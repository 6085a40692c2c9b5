/*
 * Plain holder that pairs a reflected Field with its name and the Annotation found on it, so code
 * that scans classes for annotated fields can pass all three together.
 */
package com.example.androidbase.beanmanager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 带注解的字段: 字段名、字段与注解
 */
public class FieldAttr {
	private String fieldName;
	private Field field;
	private Annotation ann;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}

	public Annotation getAnn() {
		return ann;
	}

	public void setAnn(Annotation ann) {
		this.ann = ann;
	}
}
