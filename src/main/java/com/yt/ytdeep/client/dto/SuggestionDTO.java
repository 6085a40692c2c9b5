/*
 * Carries one suggestion: free text, the sender's name and mobile, and integer type and status
 * codes whose known values are the two constants below. Every field is a nullable wrapper, so an
 * unset code reads as null, not 0.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class SuggestionDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Integer SUGGESTION_TYPE_TEACHER_APPLY = 1;	// 申请成为教师
	public static final Integer SUGGESTION_STATUS_UNDEAL = 0;	// 未处理

	private String content;
	private String userName;
	private String mobile;
	/**
	 * Compare against the Integer constants with equals, not ==, since == on Integer compares
	 * identity.
	 */
	private Integer type;
	private Integer status;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
