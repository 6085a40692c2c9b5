/*
 * Callbacks through which a download reports the start, progress and completion of a task.
 */
package com.valrevio.kdtk.download;

/**
 * 下载任务的状态回调(在下载线程中调用)
 */
public interface DownloadListener {

	void onStarted(DownloadTask task);

	void onProgress(DownloadTask task);

	void onCompelete(DownloadTask task);
}
