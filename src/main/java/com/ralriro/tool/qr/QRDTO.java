/*
 * Common fields decoded from a QR code body. type selects the kind of code among the QR_TYPE_*
 * values, and subclasses add the fields of each kind. permission, courseId and verifyCode travel
 * with every kind.
 */
package com.ralriro.tool.qr;

import com.ralriro.entity.dataobject.BaseDTO;

/**
 * 二维码body基类；type是二维码文本的第一个字符
 */
public class QRDTO extends BaseDTO {

	// 二维码类型
	public static final Integer QR_TYPE_BOOK = 1;				// 课本
	public static final Integer QR_TYPE_PAPER_EXAMCARD = 2;		// 练习卷答题卡
	public static final Integer QR_TYPE_PAPER_EXAMPAPER = 3;	// 评测卷
	public static final Integer QR_TYPE_AUTH_CARD = 4;			// 授权卡

	// 无权限限制
	public static final Integer QR_PERMISSION_NULL = 0;

	/**
	 * Holds one of the QR_TYPE_* values; it is boxed, so it stays null until set.
	 */
	private Integer type;

	/**
	 * A primitive, so it reads 0 when no version was set.
	 */
	private int version;

	/**
	 * QR_PERMISSION_NULL (0) marks a code with no restriction; other values are not interpreted
	 * here.
	 */
	private Integer permission;

	private Long courseId;

	// 验证码
	private String verifyCode;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public Integer getPermission() {
		return permission;
	}

	public void setPermission(Integer permission) {
		this.permission = permission;
	}

	public Long getCourseId() {
		return courseId;
	}

	public void setCourseId(Long courseId) {
		this.courseId = courseId;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
