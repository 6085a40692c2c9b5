/*
 * Exam progress for one channel: its id, its parent id, its name, and the counts of correctly
 * answered and total questions. Only raw counts are stored. A correct rate needs a double
 * division, because 8 / 10 in int arithmetic is 0 while 8.0 / 10 is 0.8. A totalNum of 0 or null
 * also has to be checked first.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class ExamChannelDeatil extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long channelId;
	private Long pid;	// 父频道
	private String channelName;
	private Integer rightNum;	// 答对题数
	private Integer totalNum;	// 题数

	public Long getChannelId() {
		return channelId;
	}

	public void setChannelId(Long channelId) {
		this.channelId = channelId;
	}

	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public Integer getRightNum() {
		return rightNum;
	}

	public void setRightNum(Integer rightNum) {
		this.rightNum = rightNum;
	}

	public Integer getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(Integer totalNum) {
		this.totalNum = totalNum;
	}
}
