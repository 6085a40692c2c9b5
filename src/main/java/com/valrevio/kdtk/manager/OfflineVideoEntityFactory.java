/*
 * Builds offline video entities and answers questions about their local files. Each file lives
 * under the offline video directory at a path that DownloadManager derives from the URL.
 * isExistFile and getFilePath therefore agree for the same URL. The split method sorts entities by
 * state into a downloaded list and a still-downloading list.
 */
package com.valrevio.kdtk.manager;

import com.valrevio.kdtk.component.download.DownloadManager;
import com.valrevio.kdtk.sqlite.entity.OfflineVideoEntity;
import com.valrevio.kdtk.util.CacheConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 生成离线视频实体, 查本地离线文件
 */
public class OfflineVideoEntityFactory {

	private static final OfflineVideoEntityFactory instance = new OfflineVideoEntityFactory();

	public static OfflineVideoEntityFactory getInstance() {
		return instance;
	}

	/**
	 * groupName 为所属播放记录的名称, startIndex 为在列表中的位置
	 */
	public OfflineVideoEntity genEntity(String url, String name, String thumb, String groupName, int startIndex) {
		OfflineVideoEntity entity = new OfflineVideoEntity();
		entity.setUrl(url);
		entity.setName(name);
		entity.setThumb(thumb);
		entity.setGroupName(groupName);
		entity.setStartIndex(startIndex);
		return entity;
	}

	/** 离线视频已下载完 */
	public boolean isExistFile(String url) {
		// isFile is false for a missing path or a directory, so an unfinished or absent download
		// reads as not present.
		return new File(getFilePath(url)).isFile();
	}

	/** 离线视频的本地文件 */
	public String getFilePath(String url) {
		return DownloadManager.getFilePath(CacheConfig.OFFLINE_VIDEO_DIR, url);
	}

	/**
	 * 分成两个列表: 0 已下载, 1 正在下载
	 */
	public List<List<OfflineVideoEntity>> genLocalAndOfflineVideoList(List<OfflineVideoEntity> all) {
		List<OfflineVideoEntity> local = new ArrayList<OfflineVideoEntity>();
		List<OfflineVideoEntity> loading = new ArrayList<OfflineVideoEntity>();
		// A null input still yields two empty lists, so callers can always read index 0 and 1.
		if (all != null) {
			for (OfflineVideoEntity e : all) {
				// Only state 1 counts as downloaded; null or any other value goes to the
				// downloading list, e.g. states [1, null, 0] give one local and two loading.
				if (e.getState() != null && e.getState() == 1) {
					local.add(e);
				} else {
					loading.add(e);
				}
			}
		}
		List<List<OfflineVideoEntity>> result = new ArrayList<List<OfflineVideoEntity>>();
		result.add(local);
		result.add(loading);
		return result;
	}
}
