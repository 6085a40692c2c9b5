/*
 * Serializable base for query objects that carry paging. Both fields are boxed, so null means the
 * caller set no page or no page size.
 */
package com.ralriro.entity;

import java.io.Serializable;

/**
 * 查询条件基类，带分页参数
 */
public class QueryBase implements Serializable {

	private static final long serialVersionUID = 1L;

	// 当前页，从1开始
	private Integer currentPage;

	// 每页条数
	private Integer pageSize;

	public Integer getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(Integer currentPage) {
		this.currentPage = currentPage;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
}
