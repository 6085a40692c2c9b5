/*
 * Contract for entities mapped by TableSchema, which calls upgradeSchemas on a freshly created
 * instance during upgrades.
 */
package com.example.androidbase.sqlite.entity;

import java.util.List;

/**
 * 数据表实体
 */
public interface ITableEntity {
	/**
	 * 逻辑主键的值,用于保存时判断新增或更新
	 */
	Long getLogicId();

	String getLogicIdColmun();

	/**
	 * 实体自定义的升级语句,可为null
	 */
	List<String> upgradeSchemas();
}
