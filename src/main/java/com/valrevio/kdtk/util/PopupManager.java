package com.valrevio.kdtk.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valrevio.kdtk.R;

/**
 * 弹出菜单
 */
public class PopupManager {

	private static final PopupManager instance = new PopupManager();

	public static PopupManager getInstance() {
		return instance;
	}

	/**
	 * 首页"更多"菜单: content_layout 中条目与分隔线相间,条目的 tag 为练习类型
	 */
	public PopupWindow getHomeMoreView(Context context) {
		View view = View.inflate(context, R.layout.home_more_popup, null);
		PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		return popup;
	}
}
