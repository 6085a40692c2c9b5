/*
 * Opens the app's search screen with an implicit intent limited to this package, passing the home
 * type as the type extra.
 */
package com.valrevio.kdtk.course;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 首页头部的搜索入口: 点击搜索图标打开应用的搜索页(action 为 包名 + ".action.SEARCH")
 * type 0 为完整首页, 1 为精简首页
 */
public class SearchModule {

	/**
	 * 搜索事件的接收者
	 */
	public static abstract class ModuleDelegate {
	}

	private final Context context;
	private final int type;
	private ModuleDelegate delegate;

	public SearchModule(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	public void setModuleDelegate(ModuleDelegate delegate) {
		this.delegate = delegate;
	}

	public void bindActions() {
	}

	public void onSearchStartClick(View anchor) {
		Intent intent = new Intent(context.getPackageName() + ".action.SEARCH");
		// setPackage limits matching to this app's own activities.
		intent.setPackage(context.getPackageName());
		// The receiver reads the value under the key type: 0 or 1, as set at construction.
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
}
