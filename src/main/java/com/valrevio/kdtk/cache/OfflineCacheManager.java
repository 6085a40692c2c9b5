/*
 * Maps a media URL to its file in the video cache directory through DownloadManager's path rules,
 * preferring the complete file and otherwise falling back to the temporary download path.
 */
package com.valrevio.kdtk.cache;

import com.valrevio.kdtk.component.download.DownloadManager;
import com.valrevio.kdtk.util.CacheConfig;

import java.io.File;

/**
 * 边播边存的媒体文件(CacheConfig.VIDEO_CACHE_DIR)
 */
public class OfflineCacheManager {

	private static final OfflineCacheManager instance = new OfflineCacheManager();

	public static OfflineCacheManager getInstance() {
		return instance;
	}

	/** 地址已完整存到本地 */
	public boolean isExistLocalCompleteFile(String url) {
		return new File(DownloadManager.getFilePath(CacheConfig.VIDEO_CACHE_DIR, url)).isFile();
	}

	/** 本地可播放的文件: 完整文件, 否则正在下载的文件 */
	public String getDataSource(String url) {
		String path = DownloadManager.getFilePath(CacheConfig.VIDEO_CACHE_DIR, url);
		// isFile is false for a missing path or a directory. The temporary path is returned
		// without checking that it exists.
		return new File(path).isFile() ? path : DownloadManager.getTempPath(CacheConfig.VIDEO_CACHE_DIR, url);
	}
}
