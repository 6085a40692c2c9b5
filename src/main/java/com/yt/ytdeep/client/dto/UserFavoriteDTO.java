/*
 * Records one favorite: the kind of target as a favType code (1 or 2 from the constants), the
 * target's id, a Long type and a display name.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class UserFavoriteDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Integer USERFAVORITE_TARGETTYPE_EXAMITEM = 1;	// 题目
	public static final Integer USERFAVORITE_TARGETTYPE_KNOWLEDGE = 2;	// 知识点

	private Long id;
	/**
	 * The USERFAVORITE_TARGETTYPE_* constants describe favType, not type; type is a Long, and
	 * Integer.equals(Long) is always false, so they never match it.
	 */
	private Integer favType;	// 收藏对象类型
	private Long targetId;
	private Long type;	// 所属频道
	private String name;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getFavType() {
		return favType;
	}

	public void setFavType(Integer favType) {
		this.favType = favType;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
