/*
 * Reads an entity class's @TableEntity and its @TableColumn fields, inherited ones included, into
 * a table description. That description drives the create and upgrade statements and rebuilds
 * entities from cursors. Name, version and upgrade policy come from the class annotation, with
 * defaults when it is absent. The version is raised to the highest column version, so adding a
 * column marked version 2 bumps the table to 2.
 */
package com.example.androidbase.sqlite;

import android.database.Cursor;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.sqlite.annotation.TableColumn;
import com.example.androidbase.sqlite.annotation.TableEntity;
import com.example.androidbase.sqlite.entity.ITableEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 由 @TableEntity/@TableColumn 得出的表结构
 */
public class TableSchema {
	private Class<? extends ITableEntity> entityClass;
	private String tableName;
	private int version;
	private UpgradePolicy upgradePolicy = UpgradePolicy.DEFAULT;
	private List<FieldSchema> entityFields = new ArrayList<FieldSchema>();

	public TableSchema(Class<? extends ITableEntity> entityClass) {
		this.entityClass = entityClass;
		TableEntity table = entityClass.getAnnotation(TableEntity.class);
		tableName = table != null && StringUtil.isNotBlank(table.tableName()) ? table.tableName()
				: StringUtil.tfName2xylName(entityClass.getSimpleName());
		// Without @TableEntity the version starts at 1 and the policy stays DEFAULT.
		version = table != null ? table.version() : 1;
		if (table != null) {
			upgradePolicy = table.upgragePolicy();
		}
		// Walks from the class up through its superclasses, subclass fields first, so the column
		// order in the create statement follows this walk.
		for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				TableColumn column = field.getAnnotation(TableColumn.class);
				if (column != null) {
					FieldSchema fs = new FieldSchema(field, column);
					entityFields.add(fs);
					// e.g. a table marked version 1 with columns at versions 1 and 3 ends up at 3.
					version = Math.max(version, fs.getVersion());
				}
			}
		}
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * 表与各列版本中最大的一个
	 */
	public int getVersion() {
		return version;
	}

	public List<FieldSchema> getEntityFields() {
		return entityFields;
	}

	public String getCreateTableSchema() {
		// "if not exists" lets the statement run again against an existing table without error,
		// which the upgrade path relies on.
		StringBuilder sb = new StringBuilder("create table if not exists ").append(tableName).append(" (");
		for (int i = 0; i < entityFields.size(); i++) {
			sb.append(i > 0 ? ", " : "").append(entityFields.get(i).getColumnDefine());
		}
		return sb.append(")").toString();
	}

	/**
	 * 升级语句: CLEAR 删表重建; 否则为实体自定义的语句,再补建不存在的表
	 */
	public List<String> upgradeSchemas(int newVersion) {
		List<String> sqls = new ArrayList<String>();
		// CLEAR gives [drop, create]; DEFAULT gives the entity's own statements followed by
		// create, which only adds the table when it is missing and never changes an existing one.
		if (upgradePolicy == UpgradePolicy.CLEAR) {
			sqls.add("drop table if exists " + tableName);
		} else {
			try {
				// Needs a public no-argument constructor; if creating the instance or its
				// upgradeSchemas throws, its statements are left out and only the create statement
				// remains.
				List<String> own = entityClass.newInstance().upgradeSchemas();
				if (own != null) {
					sqls.addAll(own);
				}
			} catch (Exception e) {
			}
		}
		sqls.add(getCreateTableSchema());
		return sqls;
	}

	public ITableEntity getInstanceFromCursor(Cursor cursor) {
		try {
			ITableEntity entity = entityClass.newInstance();
			for (FieldSchema fs : entityFields) {
				// Each column's string goes through FieldSchema.setVal; any exception makes the
				// whole row come back as null.
				fs.setVal(entity, DBHelper.getVal(fs.getColumnName(), cursor));
			}
			return entity;
		} catch (Exception e) {
			return null;
		}
	}
}
