/*
 * Listener set on a DownloadManager. onSuccess receives an entity with only its address filled in.
 */
package com.valrevio.kdtk.component.download;

import com.valrevio.kdtk.sqlite.entity.OfflineVideoEntity;

/**
 * 下载进度与完成的回调(在下载线程中调用)
 */
public interface DownloadCallback {

	/** speed: 字节/秒 */
	void onLoading(String url, long totalSize, long currentSize, long speed);

	void onSuccess(OfflineVideoEntity video);
}
