/*
 * Marks a class as a table for TableSchema, giving its name, base schema version and upgrade
 * policy; the version actually used is the highest of this and its columns' versions.
 */
package com.example.androidbase.sqlite.annotation;

import com.example.androidbase.sqlite.UpgradePolicy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据表实体; 表名为空时取类名的下划线形式
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TableEntity {
	String tableName() default "";

	int version() default 1;

	UpgradePolicy upgragePolicy() default UpgradePolicy.DEFAULT;
}
