/*
 * Adds a nullable Long type to QueryBase's conditions for video paging.
 */
package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 视频分页查询条件
 */
public class VideoPageParam extends QueryBase {

	private Long type;

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}
}
