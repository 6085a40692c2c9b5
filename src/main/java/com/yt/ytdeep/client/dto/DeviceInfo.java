/*
 * Serializable holder for the mobile device's screen dpi, which stays null unless the client sets
 * it.
 */
package com.yt.ytdeep.client.dto;

import java.io.Serializable;

/**
 * 手机端的设备信息
 */
public class DeviceInfo implements Serializable{

	private static final long	serialVersionUID	= 1L;

	private Integer dpi;				//dpi  如果有的话
	
	public Integer getDpi() {
		return dpi;
	}

	public void setDpi(Integer dpi) {
		this.dpi = dpi;
	}

	
}
