/*
 * Steps through a list of videos by position for a player, reading the current item's name and URI
 * at that position.
 */
package com.valrevio.kdtk.exam.model;

import android.net.Uri;

import com.valrevio.kdtk.baidu.player.VideoItem;

import java.util.List;

/**
 * 视频列表与当前播放位置
 */
public class VideoPlayModel {

	private final List<VideoItem> videos;
	/**
	 * Not bounds-checked: callers must check isFirstItem and isLastItem before reduce or increase,
	 * or the getCur methods will throw.
	 */
	private int position;

	public VideoPlayModel(List<VideoItem> videos, int position) {
		this.videos = videos;
		this.position = position;
	}

	public String getCurTitle() {
		return videos.get(position).getName();
	}

	public Uri getCurURI() {
		return Uri.parse(videos.get(position).getPath());
	}

	public boolean isFirstItem() {
		return position == 0;
	}

	public boolean isLastItem() {
		// Also true for an empty list, since 0 >= -1.
		return position >= videos.size() - 1;
	}

	public void increase() {
		position++;
	}

	public void reduce() {
		position--;
	}
}
