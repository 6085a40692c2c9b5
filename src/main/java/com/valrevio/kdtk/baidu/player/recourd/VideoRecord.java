/*
 * Serializable holder for a named playlist and the index to start from. getLen treats a missing
 * list as empty.
 */
package com.valrevio.kdtk.baidu.player.recourd;

import com.valrevio.kdtk.baidu.player.VideoItem;

import java.io.Serializable;
import java.util.List;

/**
 * 一组视频的播放记录: 名称、播放列表、开始位置
 */
public class VideoRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<VideoItem> playingList;
	/**
	 * Not checked against the list length here.
	 */
	private int startIndex;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<VideoItem> getPlayingList() {
		return playingList;
	}

	public void setPlayingList(List<VideoItem> playingList) {
		this.playingList = playingList;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/** 播放列表的长度 */
	public int getLen() {
		return playingList == null ? 0 : playingList.size();
	}
}
