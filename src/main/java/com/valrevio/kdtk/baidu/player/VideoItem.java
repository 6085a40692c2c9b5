/*
 * Serializable value for one playlist entry: name, path, source index, resume progress, and the
 * source and resource id used together for statistics. It has plain getters and setters.
 */
package com.valrevio.kdtk.baidu.player;

import java.io.Serializable;

/**
 * 播放列表中的一个视频: 名称、地址、播放进度(毫秒)
 */
public class VideoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String path;
	/** 在来源页面(题目/知识点翻页)中的位置 */
	private int index;
	/**
	 * Milliseconds; 0 unless set, since neither constructor assigns it.
	 */
	private int progress;
	/** 播放来源, 与 resId 一起用于播放统计 */
	private String eventFrom;
	/** 资源 id */
	private String resId;

	public VideoItem() {
	}

	/**
	 * Leaves progress and resId at their defaults; callers set them separately.
	 */
	public VideoItem(String name, String path, int index, String eventFrom) {
		this.name = name;
		this.path = path;
		this.index = index;
		this.eventFrom = eventFrom;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getEventFrom() {
		return eventFrom;
	}

	public void setEventFrom(String eventFrom) {
		this.eventFrom = eventFrom;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}
}
