/*
 * Collects the text, at most one voice clip and up to nine photos for a post. It launches separate
 * activities to record voice, pick photos and choose a course, and folds their results into local
 * lists. setCircleData must run before the view is created, because onCreateView reads the type,
 * course and content. Existing photo URLs and newly picked local files are kept in separate lists
 * and drawn together, and callers read the results back through the getters.
 */
package com.valrevio.kdtk.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.androidbase.tool.CustomToast;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.CourseChoiceActivity;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.picture.YTImageView;

import java.util.ArrayList;

/**
 * 发布器的编辑页: 文字、一段语音(CircleActivityEditorVoice)、图片(CircleActivityEditorCamera)。
 * 已有的图片地址(如编辑笔记)与新选的图片一起显示,点击图片即移除。科目提问未带科目时在此选科目
 */
public class CircleEditorFragment extends Fragment {

	private static final int REQUEST_VOICE = 1;
	private static final int REQUEST_PHOTO = 2;
	private static final int REQUEST_COURSE = 3;
	private static final int MAX_PHOTOS = 9;

	private CircleEditData data;
	private EditText contentView;
	private TextView voiceView;
	private TextView courseView;
	private LinearLayout photoLayout;
	/**
	 * Each list holds zero or one entry, because every new recording and every tap on the voice
	 * label clears it first.
	 */
	private final ArrayList<String> voices = new ArrayList<String>();
	private final ArrayList<Integer> voiceTimes = new ArrayList<Integer>();
	private final ArrayList<String> photos = new ArrayList<String>();
	private final ArrayList<String> prePhotoUrls = new ArrayList<String>();

	public void setCircleData(CircleEditData data) {
		this.data = data;
		// For example, "a,b" gives two existing photos, while a null or empty string gives none.
		prePhotoUrls.clear();
		if (data != null && !TextUtils.isEmpty(data.getPhotoUrls())) {
			for (String url : data.getPhotoUrls().split(",")) {
				prePhotoUrls.add(url);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.circle_editor, container, false);
		contentView = (EditText) view.findViewById(R.id.et_content);
		voiceView = (TextView) view.findViewById(R.id.tv_voice);
		photoLayout = (LinearLayout) view.findViewById(R.id.ly_photo);
		courseView = (TextView) view.findViewById(R.id.tv_course);
		// 科目提问(30)未带科目时先选科目
		if (data != null && data.getDataType() == 30 && (data.getCourseId() == null || data.getCourseId() <= 0)) {
			courseView.setVisibility(View.VISIBLE);
			courseView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CourseChoiceActivity.class);
					intent.putExtra("editable", false);
					if (data.getCourseId() != null) {
						intent.putExtra("courseId", data.getCourseId());
					}
					startActivityForResult(intent, REQUEST_COURSE);
				}
			});
		}
		if (data != null) {
			contentView.setText(data.getContent());
			// Type 20 gets the answer hint, type 60 the note hint, and every other type the
			// question hint.
			contentView.setHint(data.getDataType() == 20 ? "写下你的回答..." : data.getDataType() == 60 ? "写下你的笔记..."
					: "写下你的问题...");
		}
		view.findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), CircleActivityEditorVoice.class), REQUEST_VOICE);
			}
		});
		view.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, 3 kept and 4 new photos leave 5 slots for the picker. At 9 or more
				// the picker is not opened.
				int count = MAX_PHOTOS - photos.size() - prePhotoUrls.size();
				if (count <= 0) {
					CustomToast.showToast("最多只能添加" + MAX_PHOTOS + "张图片");
					return;
				}
				Intent intent = new Intent(getActivity(), CircleActivityEditorCamera.class);
				intent.putExtra("count", count);
				startActivityForResult(intent, REQUEST_PHOTO);
			}
		});
		voiceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voices.clear();
				voiceTimes.clear();
				showVoice();
			}
		});
		showVoice();
		showPhotos();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Cancelled or empty results leave everything unchanged.
		if (resultCode != Activity.RESULT_OK || result == null) {
			return;
		}
		if (requestCode == REQUEST_VOICE) {
			voices.clear();
			voiceTimes.clear();
			voices.add(result.getStringExtra("voice"));
			voiceTimes.add(result.getIntExtra("duration", 0));
			showVoice();
		} else if (requestCode == REQUEST_COURSE) {
			// A result without a course id stores 0.
			data.setCourseId(result.getLongExtra("courseId", 0L));
			courseView.setText("科目: " + result.getStringExtra("name"));
		} else if (requestCode == REQUEST_PHOTO) {
			ArrayList<String> picked = result.getStringArrayListExtra("photos");
			if (picked != null) {
				// Picked photos are appended, so several trips to the picker add up.
				photos.addAll(picked);
			}
			showPhotos();
		}
	}

	private void showVoice() {
		if (voices.isEmpty()) {
			voiceView.setVisibility(View.GONE);
		} else {
			voiceView.setVisibility(View.VISIBLE);
			voiceView.setText("语音 " + voiceTimes.get(0) + "''  (点击删除)");
		}
	}

	private void showPhotos() {
		// Rebuilds the whole row each time, with existing URLs first and then local paths.
		photoLayout.removeAllViews();
		int size = DisplayUtil.dp2px(getResources(), 60);
		int gap = DisplayUtil.dp2px(getResources(), 5);
		for (final String url : prePhotoUrls) {
			YTImageView image = new YTImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addPhotoView(image, size, gap, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the first equal entry, so of two identical URLs only one goes per
					// tap.
					prePhotoUrls.remove(url);
					showPhotos();
				}
			});
			image.setImageURL(url);
		}
		for (final String path : photos) {
			YTImageView image = new YTImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addPhotoView(image, size, gap, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photos.remove(path);
					showPhotos();
				}
			});
			image.setImagePath(path);
		}
	}

	private void addPhotoView(View image, int size, int gap, View.OnClickListener remove) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.setMargins(0, 0, gap, 0);
		image.setOnClickListener(remove);
		photoLayout.addView(image, lp);
	}

	public String getContent() {
		// Null before the view exists. Otherwise the text is trimmed, so text of only spaces gives
		// an empty string.
		return contentView == null ? null : contentView.getText().toString().trim();
	}

	public ArrayList<String> getVoices() {
		return voices;
	}

	public ArrayList<Integer> getVoiceTimes() {
		return voiceTimes;
	}

	/**
	 * 新选的本地图片
	 */
	public ArrayList<String> getPhotos() {
		return photos;
	}

	/**
	 * 保留的已有图片地址
	 */
	public ArrayList<String> getPrePhotoUrls() {
		return prePhotoUrls;
	}
}
