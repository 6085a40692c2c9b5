package com.valrevio.kdtk.fragment;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * 全屏图片页的基类: 参数 "data" 为图片地址列表, "index" 为起始位置
 */
public class ImageBaseFragment extends Fragment {

	@SuppressWarnings("unchecked")
	protected ArrayList<String> getImageList() {
		ArrayList<String> list = getArguments() == null ? null : (ArrayList<String>) getArguments().getSerializable("data");
		return list != null ? list : new ArrayList<String>();
	}

	protected int getStartIndex() {
		return getArguments() == null ? 0 : getArguments().getInt("index", 0);
	}

	/**
	 * 本地路径转为图片加载用的地址
	 */
	protected static String toUri(String path) {
		return path != null && path.startsWith("http") ? path : "file://" + path;
	}
}
