/*
 * Adds one nullable id to QueryBase's conditions, with plain accessors.
 */
package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 知识点查询条件
 */
public class StudyPointParam extends QueryBase {

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
