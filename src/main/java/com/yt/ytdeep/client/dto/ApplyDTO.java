/*
 * Carries an application for a code: the id of the code applied for and the applicant's
 * explanation, both nullable, with plain accessors.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class ApplyDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long crId;		// 申请的二维码
	private String content;	// 申请说明

	public Long getCrId() {
		return crId;
	}

	public void setCrId(Long crId) {
		this.crId = crId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
