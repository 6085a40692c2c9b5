/*
 * A discussion post in a course discussion area, placed by courseId and crId, with an optional
 * target id and type. Its content is text, a comma-separated list of image URLs and an optional
 * voice clip whose length is in seconds. It also carries the author, vote counts, a reply count
 * and the creation time, all nullable with plain accessors. No target type codes are declared in
 * this class.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;
import java.util.Date;

public class StatusesDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long courseId;
	private Long crId;	// 讨论区(班级)id
	private Long targetId;
	private Integer targetType;
	private String txtcontent;
	/**
	 * Split on commas to get each URL; for example, three URLs joined by two commas give three
	 * entries. A null value has nothing to split.
	 */
	private String imgs;	// 图片url，逗号分隔
	private String voice;	// 语音url
	/**
	 * Boxed seconds, so 45 means a 45-second clip. It may be null.
	 */
	private Integer voiceTime;	// 语音时长(秒)
	private Long userId;
	private String userName;
	/**
	 * Boxed vote counters that may be null; adding 1 to a null value throws NullPointerException.
	 */
	private Integer upvote;
	private Integer downvote;
	/**
	 * Nothing here recomputes it from comments; it changes only through setReplyCount.
	 */
	private Integer replyCount;	// 回答数
	/**
	 * The getter returns this same Date object, so changing it alters the post.
	 */
	private Date gmtCreate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCourseId() {
		return courseId;
	}

	public void setCourseId(Long courseId) {
		this.courseId = courseId;
	}

	public Long getCrId() {
		return crId;
	}

	public void setCrId(Long crId) {
		this.crId = crId;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public Integer getTargetType() {
		return targetType;
	}

	public void setTargetType(Integer targetType) {
		this.targetType = targetType;
	}

	public String getTxtcontent() {
		return txtcontent;
	}

	public void setTxtcontent(String txtcontent) {
		this.txtcontent = txtcontent;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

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

	public Integer getUpvote() {
		return upvote;
	}

	public void setUpvote(Integer upvote) {
		this.upvote = upvote;
	}

	public Integer getDownvote() {
		return downvote;
	}

	public void setDownvote(Integer downvote) {
		this.downvote = downvote;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}

	public Date getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(Date gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public Integer getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(Integer voiceTime) {
		this.voiceTime = voiceTime;
	}
}
