/*
 * Holds the favorite target type codes as Integer constants taken from UserFavoriteDTO, so they
 * match its favType values; the private constructor prevents instances.
 */
package com.valrevio.kdtk.favorite;

import com.yt.ytdeep.client.dto.UserFavoriteDTO;

/**
 * 收藏对象类型,与 UserFavoriteDTO 的 favType 相同
 */
public final class FavoriteType {

	/** 题目 */
	public static final Integer EXAM_ITEM = UserFavoriteDTO.USERFAVORITE_TARGETTYPE_EXAMITEM;
	/** 知识点 */
	public static final Integer KNOWLEDGE = UserFavoriteDTO.USERFAVORITE_TARGETTYPE_KNOWLEDGE;

	private FavoriteType() {
	}
}
