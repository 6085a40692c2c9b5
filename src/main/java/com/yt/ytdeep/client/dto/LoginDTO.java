/*
 * The session data returned after login: user id, name, phone, session id, sex, avatar, user type,
 * current course id and name, balance and a guest flag. Every field except the guest flag is a
 * nullable box or a string. Each field is read and written only through its plain accessor, and no
 * validation is done.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class LoginDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long userId;
	private String name;
	private String phone;
	/**
	 * Session token string; no format is enforced here.
	 */
	private String sessionId;
	private Integer sex;
	private String smallPhoto;	// 头像
	private Integer type;	// 用户类型
	private Long cid;	// 当前课程
	private String courseName;
	/**
	 * Boxed Long. A missing balance is null rather than 0, so unboxing it directly throws
	 * NullPointerException.
	 */
	private Long balance;	// 余额
	/**
	 * A primitive boolean, so an unset flag reads false. Its accessor is named isAnyMouse rather
	 * than getAnyMouse.
	 */
	private boolean anyMouse;	// 是否游客

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getSmallPhoto() {
		return smallPhoto;
	}

	public void setSmallPhoto(String smallPhoto) {
		this.smallPhoto = smallPhoto;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getCid() {
		return cid;
	}

	public void setCid(Long cid) {
		this.cid = cid;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public Long getBalance() {
		return balance;
	}

	public void setBalance(Long balance) {
		this.balance = balance;
	}

	public boolean isAnyMouse() {
		return anyMouse;
	}

	public void setAnyMouse(boolean anyMouse) {
		this.anyMouse = anyMouse;
	}
}
