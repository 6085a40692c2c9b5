/*
 * Maps one @TableColumn field to its SQLite column: the column name, its SQL type in the create
 * statement, and conversion of the value to and from the string form read from cursors. Field
 * access is opened once in the constructor, so get and set also work on private fields.
 */
package com.example.androidbase.sqlite;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.sqlite.annotation.TableColumn;
import com.example.androidbase.sqlite.entity.ITableEntity;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * 实体字段与数据列的对应
 */
public class FieldSchema {
	private Field field;
	private TableColumn column;
	private String columnName;

	public FieldSchema(Field field, TableColumn column) {
		this.field = field;
		this.column = column;
		field.setAccessible(true);
		// An empty name() falls back to StringUtil.tfName2xylName of the field name.
		columnName = StringUtil.isNotBlank(column.name()) ? column.name() : StringUtil.tfName2xylName(field.getName());
	}

	public String getColumnName() {
		return columnName;
	}

	public int getVersion() {
		return column.version();
	}

	/**
	 * 列定义,如 "user_id INTEGER"
	 */
	public String getColumnDefine() {
		Class<?> type = field.getType();
		String sqlType = "TEXT";
		// Date is stored as INTEGER because getVal writes it as epoch milliseconds; every other
		// type, such as String or boolean, becomes TEXT.
		if (type == Long.class || type == long.class || type == Integer.class || type == int.class || type == Date.class) {
			sqlType = "INTEGER";
		} else if (type == Float.class || type == float.class || type == Double.class || type == double.class) {
			sqlType = "REAL";
		}
		if (column.isPrimaryKey()) {
			// An integer-typed primary key becomes an auto-increment rowid alias; any other
			// primary key is a TEXT key with no generated value.
			return columnName + ("INTEGER".equals(sqlType) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
		}
		return columnName + " " + sqlType;
	}

	/**
	 * 字段值的字符串形式,日期为毫秒数,null 为 null
	 */
	public String getVal(ITableEntity entity) {
		try {
			Object val = field.get(entity);
			if (val == null) {
				return null;
			}
			// e.g. a Date 1500 ms after the epoch gives "1500"; other types use toString, so a
			// Boolean gives "true".
			return val instanceof Date ? ((Date) val).getTime() + "" : val.toString();
		} catch (IllegalAccessException e) {
			// A field that cannot be read is treated as null.
			return null;
		}
	}

	public void setVal(ITableEntity entity, String val) throws IllegalAccessException {
		if (val == null) {
			// A null value leaves the field as it was, so a primitive keeps its default.
			return;
		}
		Class<?> type = field.getType();
		Object obj;
		if (type == Long.class || type == long.class) {
			// A string that is not a number throws NumberFormatException to the caller.
			obj = Long.valueOf(val);
		} else if (type == Integer.class || type == int.class) {
			obj = Integer.valueOf(val);
		} else if (type == Float.class || type == float.class) {
			obj = Float.valueOf(val);
		} else if (type == Double.class || type == double.class) {
			obj = Double.valueOf(val);
		} else if (type == Date.class) {
			obj = new Date(Long.parseLong(val));
		} else {
			// Any other field type is assigned the raw string.
			obj = val;
		}
		field.set(entity, obj);
	}
}
