/*
 * Holds one note on a target identified by targetId and targetType, with text content and all
 * image URLs in a single string.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class UserNoteDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Integer USERNOTE_TARGETTYPE_KNOWLEDGE = 2;	// 知识点笔记

	private Long id;
	private Long targetId;
	private Integer targetType;
	private String txtcontent;
	/**
	 * A reader must split this on commas; null or empty means no images, and a URL that itself
	 * contains a comma would be split apart.
	 */
	private String imgs;	// 图片url，逗号分隔

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public Integer getTargetType() {
		return targetType;
	}

	public void setTargetType(Integer targetType) {
		this.targetType = targetType;
	}

	public String getTxtcontent() {
		return txtcontent;
	}

	public void setTxtcontent(String txtcontent) {
		this.txtcontent = txtcontent;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
}
