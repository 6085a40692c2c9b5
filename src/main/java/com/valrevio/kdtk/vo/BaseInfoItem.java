/*
 * Plain holder of a school or major id and name, copied out of a BaseInfoDTO or filled through
 * setters after the no-arg constructor.
 */
package com.valrevio.kdtk.vo;

import com.yt.ytdeep.client.dto.BaseInfoDTO;

/**
 * 院校或专业的一项,搜索结果中显示,选中后序列化返回给个人信息页
 */
public class BaseInfoItem {
	private Long id;
	private String name;

	public BaseInfoItem() {
	}

	public BaseInfoItem(BaseInfoDTO dto) {
		this.id = dto.getId();
		this.name = dto.getName();
	}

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
}
