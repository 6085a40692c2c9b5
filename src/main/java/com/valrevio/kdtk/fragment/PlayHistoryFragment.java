/*
 * Lists saved play records from the local database and resumes playback of a tapped one; in edit
 * mode the user checks rows instead and deletes them. records is the single source: load() refills
 * it from the DAO on every onResume and after each deletion. setAdapter() then rebuilds the
 * adapter over it, with a row layout chosen by editing. onEditClick is called from outside and
 * must come after onCreateView, because it uses listView and deleteButton. Each record's video
 * list is stored serialized and is deserialized both for the subtitle and for playback.
 */
package com.valrevio.kdtk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.google.gson.reflect.TypeToken;
import com.ralriro.tool.series.SerializableTool;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.baidu.player.VideoItem;
import com.valrevio.kdtk.baidu.player.VideoViewPlayingActivity;
import com.valrevio.kdtk.baidu.player.recourd.VideoRecord;
import com.valrevio.kdtk.sqlite.dao.VideoRecourdDAO;
import com.valrevio.kdtk.sqlite.dao.VideoRecourdDAOImpl;
import com.valrevio.kdtk.sqlite.entity.VideoRecourdEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史: 每个播放记录(一组视频)一行, 点击从上次的位置继续播放;
 * 编辑状态下勾选后删除
 */
public class PlayHistoryFragment extends Fragment {

	private ListView listView;
	private Button deleteButton;
	/**
	 * The adapter is built directly on this list, so clearing and refilling it changes what the
	 * list shows once the adapter is reset.
	 */
	private final List<VideoRecourdEntity> records = new ArrayList<VideoRecourdEntity>();
	private ArrayAdapter<VideoRecourdEntity> adapter;
	/**
	 * When true, row taps check items instead of playing them, and the multiple-choice row layout
	 * is used.
	 */
	private boolean editing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final FragmentActivity context = getActivity();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout listLayout = new FrameLayout(context);
		listView = new ListView(context);
		listView.setId(android.R.id.list);
		TextView empty = new TextView(context);
		empty.setText("暂无播放记录");
		empty.setGravity(Gravity.CENTER);
		listLayout.addView(listView);
		listLayout.addView(empty);
		// The text is shown in place of the list whenever the adapter is empty.
		listView.setEmptyView(empty);
		root.addView(listLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		deleteButton = new Button(context);
		deleteButton.setId(R.id.delete_button);
		deleteButton.setText("删除");
		deleteButton.setVisibility(View.GONE);
		root.addView(deleteButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!editing) {
					play(records.get(position));
				}
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteChecked();
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the database each time the fragment resumes, for example after returning
		// from the player.
		load();
	}

	/**
	 * 1: 进入编辑状态; 0: 退出编辑状态
	 */
	public void onEditClick(int state) {
		editing = state == 1;
		deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
		// Old checks are cleared before the choice mode changes, so positions checked in an
		// earlier edit session are not carried into a deletion.
		listView.clearChoices();
		listView.setChoiceMode(editing ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
		// A new adapter is needed because the row layout differs between the two modes.
		setAdapter();
	}

	private void load() {
		VideoRecourdDAO dao = BeanManager.getBean(VideoRecourdDAOImpl.class);
		List<VideoRecourdEntity> list = dao.getRecourdList();
		records.clear();
		if (list != null) {
			records.addAll(list);
		}
		setAdapter();
	}

	private void setAdapter() {
		final FragmentActivity context = getActivity();
		// The multiple-choice layout has only text1, so text2 is looked up and filled only in the
		// normal two-line layout.
		int layout = editing ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_2;
		adapter = new ArrayAdapter<VideoRecourdEntity>(context, layout, android.R.id.text1, records) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				VideoRecourdEntity e = getItem(position);
				((TextView) v.findViewById(android.R.id.text1)).setText(e.getKeyName());
				TextView text2 = (TextView) v.findViewById(android.R.id.text2);
				if (text2 != null) {
					text2.setText(describe(e));
				}
				return v;
			}
		};
		listView.setAdapter(adapter);
	}

	/** "观看至 视频名 mm:ss" */
	private static String describe(VideoRecourdEntity e) {
		List<VideoItem> items = videos(e);
		// A missing start index means the first video.
		int index = e.getStartIndex() == null ? 0 : e.getStartIndex();
		if (items == null || items.isEmpty()) {
			return "";
		}
		// The modulo keeps a stored index in range: with 3 videos, an index of 4 selects item 1.
		VideoItem item = items.get(index % items.size());
		// Progress is in milliseconds: 125000 gives s = 125, shown as 02:05.
		int s = item.getProgress() / 1000;
		return "观看至 " + item.getName() + " " + String.format("%02d:%02d", s / 60, s % 60);
	}

	private static List<VideoItem> videos(VideoRecourdEntity e) {
		return SerializableTool.deserializeList(e.getVideoList(), new TypeToken<List<VideoItem>>() {
		}.getType());
	}

	private void play(VideoRecourdEntity e) {
		VideoRecord record = new VideoRecord();
		record.setName(e.getKeyName());
		record.setPlayingList(videos(e));
		// The same null-to-0 rule as describe, so playback and subtitle agree on the start video
		// when the index is in range.
		record.setStartIndex(e.getStartIndex() == null ? 0 : e.getStartIndex());
		Intent intent = new Intent(getActivity(), VideoViewPlayingActivity.class);
		intent.putExtra("recourdVO", record);
		startActivity(intent);
	}

	private void deleteChecked() {
		// Checked positions map one to one onto records, because the adapter is built on that
		// list.
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < records.size(); i++) {
			// A null array, as returned when the choice mode is none, selects nothing; deleteBatch
			// is still called, with an empty list.
			if (checked != null && checked.get(i)) {
				keys.add(records.get(i).getKeyName());
			}
		}
		VideoRecourdDAO dao = BeanManager.getBean(VideoRecourdDAOImpl.class);
		dao.deleteBatch(keys);
		listView.clearChoices();
		// Reloads so the rows and their positions match the database after deletion; edit mode
		// stays on.
		load();
	}
}
