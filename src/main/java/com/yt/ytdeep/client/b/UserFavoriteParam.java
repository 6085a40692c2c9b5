/*
 * Adds a nullable favorite type to QueryBase's conditions; no codes are declared here.
 */
package com.yt.ytdeep.client.b;

import com.ralriro.entity.QueryBase;

/**
 * 用户收藏查询条件
 */
public class UserFavoriteParam extends QueryBase {

	private Integer favType;

	public Integer getFavType() {
		return favType;
	}

	public void setFavType(Integer favType) {
		this.favType = favType;
	}
}
