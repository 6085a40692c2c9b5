/*
 * Receives callbacks from RefreshListView: onRefresh after a full pull-down, onLoadMoring when the
 * last row comes into view.
 */
package com.valrevio.kdtk.ui;

/**
 * RefreshListView 的下拉刷新与上拉加载回调; 处理完后调用 RefreshListView.onRefreshFinish()
 */
public interface RefreshListener {

	void onRefresh();

	void onLoadMoring();
}
