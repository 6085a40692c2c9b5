/*
 * Lists finished offline videos from the "data" argument in BaseFragment's list, with the group
 * name and file size as the second line. A tap starts VideoViewPlayingActivity with one-element
 * url and name lists, plus a group name that falls back to the video's own name.
 */
package com.valrevio.kdtk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valrevio.kdtk.baidu.player.VideoViewPlayingActivity;
import com.valrevio.kdtk.sqlite.entity.OfflineVideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已缓存的离线视频; 点击即播放(播放本地文件)
 */
public class OfflineCachedFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final List<OfflineVideoEntity> videos = videos();
		return createVideoList(videos, "暂无缓存视频", new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OfflineVideoEntity e = videos.get(position);
				// Only the tapped video is put into the lists the player takes.
				ArrayList<String> urls = new ArrayList<String>();
				ArrayList<String> names = new ArrayList<String>();
				urls.add(e.getUrl());
				names.add(e.getName());
				Intent intent = new Intent(getActivity(), VideoViewPlayingActivity.class);
				intent.putStringArrayListExtra("urlList", urls);
				intent.putStringArrayListExtra("nameList", names);
				intent.putExtra("groupName", e.getGroupName() == null ? e.getName() : e.getGroupName());
				startActivity(intent);
			}
		});
	}

	@Override
	protected String subtitle(OfflineVideoEntity e) {
		// A null size counts as 0 bytes; the group name and two spaces are omitted when there is
		// no group.
		long size = e.getTotalSize() == null ? 0 : e.getTotalSize();
		return (e.getGroupName() == null ? "" : e.getGroupName() + "  ") + Formatter.formatFileSize(getActivity(), size);
	}
}
