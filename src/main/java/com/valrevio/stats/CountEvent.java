/*
 * Serializable record of one count event: action and target are fixed at construction, while the
 * user fields and extra data are optional. They are set through setters that return this, so calls
 * can be chained.
 */
package com.valrevio.stats;

import java.io.Serializable;

/**
 * 一次计数事件: 动作、对象 id, 以及谁在哪里触发
 */
public class CountEvent implements Serializable {

	/**
	 * An explicit version id, so Java serialization doesn't derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private Integer action;
	private String targetId;
	private Long userId;
	private String userName;
	/** 附加信息, 如播放来源 */
	private String userData;

	public CountEvent(Integer action, String targetId) {
		this.action = action;
		this.targetId = targetId;
	}

	public Integer getAction() {
		return action;
	}

	public String getTargetId() {
		return targetId;
	}

	public Long getUserId() {
		return userId;
	}

	public CountEvent setUserId(Long userId) {
		this.userId = userId;
		return this;
	}

	public String getUserName() {
		return userName;
	}

	public CountEvent setUserName(String userName) {
		this.userName = userName;
		return this;
	}

	public String getUserData() {
		return userData;
	}

	public CountEvent setUserData(String userData) {
		this.userData = userData;
		return this;
	}
}
