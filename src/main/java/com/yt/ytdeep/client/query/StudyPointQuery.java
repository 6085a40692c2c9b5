/*
 * Adds an optional channel id filter to QueryBase; null leaves the filter unset.
 */
package com.yt.ytdeep.client.query;

import com.ralriro.entity.QueryBase;

/**
 * 按频道查询知识点
 */
public class StudyPointQuery extends QueryBase {

	private Long channelId;

	public Long getChannelId() {
		return channelId;
	}

	public void setChannelId(Long channelId) {
		this.channelId = channelId;
	}
}
