package com.valrevio.kdtk.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.androidbase.beanmanager.BeanManager;
import com.google.gson.reflect.TypeToken;
import com.ralriro.tool.series.SerializableTool;
import com.valrevio.kdtk.baidu.player.VideoItem;
import com.valrevio.kdtk.baidu.player.recourd.VideoRecord;
import com.valrevio.kdtk.sqlite.dao.VideoRecourdDAO;
import com.valrevio.kdtk.sqlite.dao.VideoRecourdDAOImpl;
import com.valrevio.kdtk.sqlite.entity.VideoRecourdEntity;

import java.util.List;

/**
 * 控件在屏幕上的位置、软键盘、空数据提示,以及几个显示用的换算
 */
public class ViewLocationUtil {

	private static final String EMPTY_TIP_TAG = "emptyDataTip";

	private static int[] location(View view) {
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		return loc;
	}

	public static int getLocationLeftX(EditText view) {
		return location(view)[0];
	}

	public static int getLocationRightX(EditText view) {
		return location(view)[0] + view.getWidth();
	}

	public static int getLocationCenterX(View view) {
		return location(view)[0] + view.getWidth() / 2;
	}

	public static int getLocationBottomY(EditText view) {
		return location(view)[1] + view.getHeight();
	}

	public static void showKeyboard(EditText view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void dismissKeyboard(EditText view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 页面中间显示空数据图片,已显示时不再重复添加
	 */
	public static void addEmptyDataTip(Activity activity, int resId) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content.findViewWithTag(EMPTY_TIP_TAG) != null) {
			return;
		}
		View tip = genEmptyDataView(activity, resId);
		tip.setTag(EMPTY_TIP_TAG);
		content.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	/**
	 * ViewPager 某页无数据时显示的图片
	 */
	public static View genEmptyDataViewForViewPager(Context context, int resId) {
		return genEmptyDataView(context, resId);
	}

	private static View genEmptyDataView(Context context, int resId) {
		ImageView image = new ImageView(context);
		image.setImageResource(resId);
		image.setScaleType(ImageView.ScaleType.CENTER);
		return image;
	}

	/**
	 * 分转为元,如 150 -> "1.50元"
	 */
	public static String fen2Yuan(long fen) {
		return String.format("%d.%02d元", fen / 100, Math.abs(fen % 100));
	}

	/**
	 * 播放进度(毫秒)转为 "分:秒",满一小时为 "时:分:秒"
	 */
	public static String length2TimeForContinue(Integer ms) {
		int s = ms / 1000;
		if (s >= 3600) {
			return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		}
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	/**
	 * 取出按名称保存的播放记录(含各视频的播放进度);没有记录时返回 null
	 */
	public static List<VideoItem> videoRecourdEntityToVideoPlayingVOS(VideoRecord record) {
		VideoRecourdDAO dao = BeanManager.getBean(VideoRecourdDAOImpl.class);
		VideoRecourdEntity entity = dao.getRecourdByKeyName(record.getName());
		if (entity == null || entity.getVideoList() == null) {
			return null;
		}
		return SerializableTool.deserializeList(entity.getVideoList(), new TypeToken<List<VideoItem>>() {
		}.getType());
	}
}
