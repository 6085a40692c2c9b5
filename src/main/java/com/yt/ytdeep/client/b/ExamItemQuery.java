/*
 * Adds one nullable channel id to QueryBase's conditions, with plain accessors.
 */
package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 按频道查询题目
 */
public class ExamItemQuery extends QueryBase {

	private Long channelId;

	public Long getChannelId() {
		return channelId;
	}

	public void setChannelId(Long channelId) {
		this.channelId = channelId;
	}
}
