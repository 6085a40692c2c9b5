/*
 * A comment on a discussion target, named by targetId and targetType: code 3 targets a question
 * and code 4 targets an answer. Content is text plus an optional comma-separated image list and
 * one voice clip with its length in seconds. The author, the vote counts and the creation time are
 * nullable fields with plain accessors.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;
import java.util.Date;

public class CommentDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Integer COMMENT_TARGETTYPE_STATUSES = 3;	// 评论问题
	public static final Integer COMMENT_TARGETTYPE_COMMENT = 4;	// 评论回答

	private Long id;
	private Long courseId;
	private Long targetId;	// 评论对象id
	/**
	 * Compare it with COMMENT_TARGETTYPE_* using equals. With code 4, targetId names an answer
	 * rather than a question.
	 */
	private Integer targetType;	// 评论对象类型
	private String txtcontent;
	/**
	 * Split on commas to get each URL; for example, two URLs joined by one comma give two entries.
	 * A null value has nothing to split.
	 */
	private String imgs;	// 图片url，逗号分隔
	private String voice;	// 语音url
	/**
	 * Boxed seconds, so 90 means one minute thirty. It may be null.
	 */
	private Integer voiceTime;	// 语音时长(秒)
	private Long userId;
	private String userName;
	/**
	 * Boxed counters that may be null; computing upvote + 1 on a null value throws
	 * NullPointerException.
	 */
	private Integer upvote;	// 赞
	private Integer downvote;	// 踩
	/**
	 * The getter returns this same Date object, so changing it alters the comment.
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
