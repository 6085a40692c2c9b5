/*
 * Operations a download service offers to start, pause or stop a task and to register one listener
 * for task events.
 */
package com.valrevio.kdtk.download;

import android.os.IInterface;

/**
 * 下载服务的操作
 */
public interface IDownloadService extends IInterface {

	void start(DownloadTask task);

	void pause(DownloadTask task);

	void stop(DownloadTask task);

	void setCallback(DownloadListener cb);
}
