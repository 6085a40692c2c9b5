/*
 * Builds the tail of a SELECT from WhereUnit conditions joined with "and", an optional order
 * clause and paging. Values are written inline in the condition text, so getWhereArgs has nothing
 * to bind. getWhereSqlUnCludeWhere and getWhereSchema suit APIs that take a bare selection, while
 * getSql is appended to SQL written by the caller.
 */
package com.example.androidbase.sqlite.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单表查询条件: 以 and 连接的 WhereUnit、排序与分页
 */
public class AndroidQuery {
	private List<WhereUnit> whereUnits = new ArrayList<WhereUnit>();
	private String orderBy;
	private Integer pageNo;
	private Integer pageSize;

	public AndroidQuery(WhereUnit... units) {
		for (WhereUnit unit : units) {
			whereUnits.add(unit);
		}
	}

	public void addWhereUnit(WhereUnit unit) {
		whereUnits.add(unit);
	}

	/**
	 * 不含 where 的条件,无条件时为 null
	 */
	public String getWhereSqlUnCludeWhere() {
		if (whereUnits.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (WhereUnit unit : whereUnits) {
			if (sb.length() > 0) {
				sb.append(" and ");
			}
			sb.append(unit.getSql());
		}
		return sb.toString();
	}

	public String getWhereSchema() {
		return getWhereSqlUnCludeWhere();
	}

	/**
	 * 值已写在条件中
	 */
	public String[] getWhereArgs() {
		return null;
	}

	/**
	 * where、order by 与 limit 部分
	 */
	public String getSql() {
		StringBuilder sb = new StringBuilder();
		String where = getWhereSqlUnCludeWhere();
		// With no units there is no where clause at all, so every row matches.
		if (where != null) {
			sb.append(" where ").append(where);
		}
		if (orderBy != null) {
			// orderBy has to carry its own "order by" keyword; it is appended as given.
			sb.append(' ').append(orderBy);
		}
		if (pageSize != null && pageSize > 0) {
			// Paging needs a positive pageSize; a missing pageNo or one below 1 counts as page 1,
			// e.g. pageNo 3 with pageSize 20 gives " limit 20 offset 40".
			int page = pageNo == null || pageNo < 1 ? 1 : pageNo;
			sb.append(" limit ").append(pageSize).append(" offset ").append((page - 1) * pageSize);
		}
		return sb.toString();
	}

	/**
	 * 排序,含 order by,如 " order by id desc"
	 */
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * Sets the same field as setOrderBy.
	 */
	public void setOrderByStr(String orderByStr) {
		this.orderBy = orderByStr;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
}
