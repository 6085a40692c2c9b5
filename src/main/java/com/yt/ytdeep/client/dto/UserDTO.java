/*
 * Holds one user's account data and the inputs of the account calls: mobile with password, new
 * password or SMS code, session id and device id. It also holds profile values such as sex,
 * avatar, user type, channel and location. The integer constants give the known codes for
 * loginType, sex and type, but the fields accept any Integer or null.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class UserDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Integer USER_LOGINTYPE_SESSIONID = 1;	// session登录
	public static final Integer USER_LOGINTYPE_MOBILE = 2;	// 手机号密码登录
	public static final Integer USER_SEX_MAN = 1;	// 男
	public static final Integer USER_SEX_WOMAN = 2;	// 女
	public static final Integer USER_TYPE_TEACHER = 2;	// 教师
	public static final Integer USER_TYPE_ADMIN = 3;	// 管理员

	/**
	 * Boxed, so it is null until set; unboxing it into a long while unset throws
	 * NullPointerException.
	 */
	private Long id;
	private String name;
	private String mobile;
	private String pwd;
	private String npwd;	// 新密码
	private String validCode;	// 短信验证码
	private String uuid;	// 设备id
	private String sessionId;
	/**
	 * Expected to hold USER_LOGINTYPE_SESSIONID (1) or USER_LOGINTYPE_MOBILE (2); nothing in this
	 * class checks that.
	 */
	private Integer loginType;
	private Integer sex;
	private String smallPhoto;	// 头像
	/**
	 * Only codes 2 and 3 have constants here; any other value, including null, matches neither
	 * USER_TYPE_TEACHER nor USER_TYPE_ADMIN.
	 */
	private Integer type;	// 用户类型
	private String channel;	// 渠道
	/**
	 * Latitude and longitude are separate nullable Doubles, so treat a position as known only when
	 * both are non-null.
	 */
	private Double lat;
	private Double lon;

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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getNpwd() {
		return npwd;
	}

	public void setNpwd(String npwd) {
		this.npwd = npwd;
	}

	public String getValidCode() {
		return validCode;
	}

	public void setValidCode(String validCode) {
		this.validCode = validCode;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Integer getLoginType() {
		return loginType;
	}

	public void setLoginType(Integer loginType) {
		this.loginType = loginType;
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

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}
}
