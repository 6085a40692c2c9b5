/*
 * Lists videos still downloading from the "data" argument, with percent done as the second line; a
 * tap asks the download manager to continue that video's url and shows a toast.
 */
package com.valrevio.kdtk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valrevio.kdtk.component.download.DownloadHelper;
import com.valrevio.kdtk.sqlite.entity.OfflineVideoEntity;

import java.util.List;

/**
 * 正在缓存的离线视频及其进度; 点击继续下载
 */
public class OfflineDownloadingFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final List<OfflineVideoEntity> videos = videos();
		return createVideoList(videos, "暂无正在缓存的视频", new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The video is identified by its url; the rows are not refreshed here, so the
				// percent stays as read from the arguments.
				DownloadHelper.getDownloadManager().continueHandler(videos.get(position).getUrl());
				Toast.makeText(getActivity(), "继续缓存", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected String subtitle(OfflineVideoEntity e) {
		long done = e.getProgress() == null ? 0 : e.getProgress();
		long total = e.getTotalSize() == null ? 0 : e.getTotalSize();
		// Whole percent rounded down, e.g. 300 of 1000 gives 30; a zero or null total shows 0
		// instead of dividing.
		return "已缓存" + (total > 0 ? done * 100 / total : 0) + "%";
	}
}
