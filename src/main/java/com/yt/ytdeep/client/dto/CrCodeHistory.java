/*
 * Extends CrCodeDTO with an audio duration and a file size, both nullable Longs whose units are
 * not stated here.
 */
package com.yt.ytdeep.client.dto;

public class CrCodeHistory extends CrCodeDTO {

	private static final long serialVersionUID = 1L;

	private Long times;	// 音频时长
	private Long length;	// 文件大小

	public Long getTimes() {
		return times;
	}

	public void setTimes(Long times) {
		this.times = times;
	}

	public Long getLength() {
		return length;
	}

	public void setLength(Long length) {
		this.length = length;
	}
}
