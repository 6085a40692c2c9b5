/*
 * Marks a field as a table column for FieldSchema; a version above the table's own raises the
 * schema version TableSchema computes.
 */
package com.example.androidbase.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据列; 列名为空时取字段名的下划线形式
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TableColumn {
	String name() default "";

	boolean isPrimaryKey() default false;

	boolean isLogicId() default false;

	int version() default 1;
}
