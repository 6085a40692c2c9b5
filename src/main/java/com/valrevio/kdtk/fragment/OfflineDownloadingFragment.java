package com.valrevio.kdtk.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrevio.kdtk.component.download.DownloadHelper;
import com.valrevio.kdtk.sqlite.entity.OfflineVideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在缓存的离线视频及其进度; 点击继续下载
 */
public class OfflineDownloadingFragment extends BaseFragment {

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
		empty.setText("暂无正在缓存的视频");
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
				long done = e.getProgress() == null ? 0 : e.getProgress();
				long total = e.getTotalSize() == null ? 0 : e.getTotalSize();
				((TextView) v.findViewById(android.R.id.text2)).setText(
						"已缓存" + (total > 0 ? done * 100 / total : 0) + "%");
				return v;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DownloadHelper.getDownloadManager().continueHandler(videos.get(position).getUrl());
				Toast.makeText(context, "继续缓存", Toast.LENGTH_SHORT).show();
			}
		});
		return root;
	}
}
