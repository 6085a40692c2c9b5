/*
 * A named base record whose type separates colleges (1) from professions (2), the only two codes
 * declared. Id, name and type are nullable, with plain accessors.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class BaseInfoDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Integer BASEINFO_TYPE_COLLEGE = 1;	// 院校
	public static final Integer BASEINFO_TYPE_PROFESSION = 2;	// 专业

	private Long id;
	private String name;	// 名称
	/**
	 * Compare it with the constants using equals, since both sides are boxed Integer objects.
	 */
	private Integer type;	// 类型

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
