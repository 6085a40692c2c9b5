/*
 * Describes an authorization card: its number and name, its status, the user it is bound to, the
 * textbook it unlocks and any gift attached to it. Status codes 0 (invalid) and 2 (used) are the
 * only ones declared here, and setStatus accepts any other value unchecked. All fields are
 * nullable and have plain accessors.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class BookAuthDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Integer BOOKAUTH_STATUS_INVALID = 0;	// 无效
	public static final Integer BOOKAUTH_STATUS_USE = 2;	// 已使用

	private Long id;
	private String authCode;	// 卡号
	private String name;	// 卡名称
	/**
	 * Boxed Integer. Match it against BOOKAUTH_STATUS_* with equals; a null status equals neither.
	 */
	private Integer status;	// 状态
	private Long userId;	// 绑定用户
	private Long bookId;	// 对应教材
	/**
	 * Being boxed, this may be null. Testing > 0 unboxes it first, so a null value throws
	 * NullPointerException.
	 */
	private Integer giveType;	// 赠送类型，>0时有赠送
	private String giveDesc;	// 赠送说明

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getBookId() {
		return bookId;
	}

	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}

	public Integer getGiveType() {
		return giveType;
	}

	public void setGiveType(Integer giveType) {
		this.giveType = giveType;
	}

	public String getGiveDesc() {
		return giveDesc;
	}

	public void setGiveDesc(String giveDesc) {
		this.giveDesc = giveDesc;
	}
}
