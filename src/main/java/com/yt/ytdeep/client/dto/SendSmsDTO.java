/*
 * A request to send an SMS code to a mobile number, where useType separates registration (1) from
 * password reset (2).
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class SendSmsDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Integer USE_TYPE_REG = 1;	// 注册
	public static final Integer USE_TYPE_RESET_PWD = 2;	// 找回密码

	private String mobile;
	/**
	 * Compare it with USE_TYPE_* using equals; other values are not rejected here.
	 */
	private Integer useType;	// 用途

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getUseType() {
		return useType;
	}

	public void setUseType(Integer useType) {
		this.useType = useType;
	}
}
