/*
 * Serializable carrier for one piece of app text whose content is an HTML string, exposed through
 * a plain getter and setter.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class AppTextDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;	// 内容(html)

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
