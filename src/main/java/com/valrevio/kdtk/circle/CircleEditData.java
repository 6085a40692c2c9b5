/*
 * Plain holder passed between the calling page, the editor and publishing. The editor reads the
 * type, course, content and existing photo URLs from it and writes back the course chosen in its
 * picker.
 */
package com.valrevio.kdtk.circle;

import java.util.ArrayList;

/**
 * 发布器的编辑数据: 由调用页面填好类型和目标,编辑器填入文字、语音和图片,交给 AnswerPublishTask 发表
 * dataType: 20 回答, 30 科目提问, 40 题目/知识点的相关提问, 50 讨论区发言, 60 笔记
 */
public class CircleEditData {

	private int dataType;
	/**
	 * The editor treats null or a value of 0 or less as no course, and for type 30 it then shows
	 * its course picker.
	 */
	private Long courseId;
	private Long targetId;
	private Integer targetType;
	/**
	 * Uses a boxed type, unlike topicId, which is 0 when never set.
	 */
	private Long disscussId;
	private long topicId;
	private String content;
	// 本地语音文件及时长(秒)
	private String voicePath;
	private Integer voiceTime;
	// 新选的本地图片
	private ArrayList<String> photoPath;
	// 已有的图片地址,逗号分隔
	private String photoUrls;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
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

	public Long getDisscussId() {
		return disscussId;
	}

	public void setDisscussId(Long disscussId) {
		this.disscussId = disscussId;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public Integer getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(Integer voiceTime) {
		this.voiceTime = voiceTime;
	}

	public ArrayList<String> getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(ArrayList<String> photoPath) {
		this.photoPath = photoPath;
	}

	public String getPhotoUrls() {
		return photoUrls;
	}

	public void setPhotoUrls(String photoUrls) {
		this.photoUrls = photoUrls;
	}
}
