/*
 * Immutable delivery address handed between screens as an intent extra or fragment argument, hence
 * Serializable. The post code may be empty or null, and display code guards against null.
 */
package com.valrevio.kdtk.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {
	private static final long serialVersionUID = 1L;
	private String realName;
	private String mobile;
	private String address;
	private String postCode;

	public Address(String realName, String mobile, String address, String postCode) {
		this.realName = realName;
		this.mobile = mobile;
		this.address = address;
		this.postCode = postCode;
	}

	public String getRealName() {
		return realName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getPostCode() {
		return postCode;
	}
}
