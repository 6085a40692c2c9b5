package com.valrevio.kdtk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrevio.kdtk.baidu.player.VideoViewPlayingActivity;
import com.valrevio.kdtk.sqlite.entity.OfflineVideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已缓存的离线视频; 点击即播放(播放本地文件)
 */
public class OfflineCachedFragment extends BaseFragment {

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		List<OfflineVideoEntity> data = getArguments() == null ? null
				: (List<OfflineVideoEntity>) getArguments().getSerializable("data");
		final List<OfflineVideoEntity> videos = data == null ? new ArrayList<OfflineVideoEntity>() : data;
		final FragmentActivity context = getActivity();
		FrameLayout root = new FrameLayout(context);
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		TextView empty = new TextView(context);
		empty.setText("暂无缓存视频");
		empty.setGravity(android.view.Gravity.CENTER);
		root.addView(listView);
		root.addView(empty);
		listView.setEmptyView(empty);
		listView.setAdapter(new ArrayAdapter<OfflineVideoEntity>(context, android.R.layout.simple_list_item_2,
				android.R.id.text1, videos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				OfflineVideoEntity e = getItem(position);
				((TextView) v.findViewById(android.R.id.text1)).setText(e.getName());
				long size = e.getTotalSize() == null ? 0 : e.getTotalSize();
				((TextView) v.findViewById(android.R.id.text2)).setText(
						(e.getGroupName() == null ? "" : e.getGroupName() + "  ") + Formatter.formatFileSize(context, size));
				return v;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OfflineVideoEntity e = videos.get(position);
				ArrayList<String> urls = new ArrayList<String>();
				ArrayList<String> names = new ArrayList<String>();
				urls.add(e.getUrl());
				names.add(e.getName());
				Intent intent = new Intent(context, VideoViewPlayingActivity.class);
				intent.putStringArrayListExtra("urlList", urls);
				intent.putStringArrayListExtra("nameList", names);
				intent.putExtra("groupName", e.getGroupName() == null ? e.getName() : e.getGroupName());
				startActivity(intent);
			}
		});
		return root;
	}
}
