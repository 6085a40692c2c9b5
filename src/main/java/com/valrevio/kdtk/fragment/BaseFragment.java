/*
 * Base for the offline video pages. videos() reads the video list from the "data" argument, and
 * createVideoList builds a list with an empty-state text, two-line rows and the caller's click
 * listener. Subclasses change each row's second line by overriding subtitle, which is called for
 * every row as it is drawn.
 */
package com.valrevio.kdtk.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrevio.kdtk.sqlite.entity.OfflineVideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 可放进 ViewPager 的页面基类; 离线视频页由参数 "data" 中的视频列出
 */
public class BaseFragment extends Fragment {

	/**
	 * 参数 "data" 中的离线视频,没有时为空列表
	 */
	@SuppressWarnings("unchecked")
	protected List<OfflineVideoEntity> videos() {
		// Missing arguments and a missing "data" entry both yield a new empty list, so callers
		// never get null.
		List<OfflineVideoEntity> data = getArguments() == null ? null
				: (List<OfflineVideoEntity>) getArguments().getSerializable("data");
		return data == null ? new ArrayList<OfflineVideoEntity>() : data;
	}

	/**
	 * 视频列表: 每行名称与 subtitle 给出的说明,没有视频时显示 emptyText
	 */
	protected View createVideoList(List<OfflineVideoEntity> videos, String emptyText, AdapterView.OnItemClickListener listener) {
		Context context = getActivity();
		FrameLayout root = new FrameLayout(context);
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		TextView empty = new TextView(context);
		empty.setText(emptyText);
		empty.setGravity(android.view.Gravity.CENTER);
		root.addView(listView);
		// Both children fill the FrameLayout; setEmptyView switches between them, showing the text
		// only while the adapter has no rows.
		root.addView(empty);
		listView.setEmptyView(empty);
		listView.setAdapter(new ArrayAdapter<OfflineVideoEntity>(context, android.R.layout.simple_list_item_2,
				android.R.id.text1, videos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates or reuses a simple_list_item_2 row and fills text1 from
				// toString; both lines are then overwritten from the entity.
				View v = super.getView(position, convertView, parent);
				OfflineVideoEntity e = getItem(position);
				((TextView) v.findViewById(android.R.id.text1)).setText(e.getName());
				((TextView) v.findViewById(android.R.id.text2)).setText(subtitle(e));
				return v;
			}
		});
		listView.setOnItemClickListener(listener);
		return root;
	}

	/**
	 * Default second line is empty.
	 */
	protected String subtitle(OfflineVideoEntity e) {
		return "";
	}
}
