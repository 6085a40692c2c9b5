/*
 * One leaderboard row: the user's id, name and avatar, plus the value the user is ranked by. No
 * rank position is stored, so the order comes only from how rows are arranged.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class ChartsDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long userId;
	private String userName;
	private String smallPhoto;	// 头像
	/**
	 * Boxed and nullable; unboxing a null num while sorting throws NullPointerException.
	 */
	private Integer num;	// 排行数值

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSmallPhoto() {
		return smallPhoto;
	}

	public void setSmallPhoto(String smallPhoto) {
		this.smallPhoto = smallPhoto;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}
}
