package com.valrevio.kdtk.sqlite.dao;

import com.valrevio.kdtk.sqlite.entity.OfflineVideoEntity;

import java.util.List;

/**
 * Download tasks for offline video, keyed by url.
 */
public interface OfflineVideoDAO {

	/**
	 * 添加下载任务
	 * 
	 * @param entity
	 * @return
	 */
	public boolean store(OfflineVideoEntity entity);
	
	/**
	 * 查询任务
	 * 
	 * @return
	 */
	public List<OfflineVideoEntity> getList();
	
	/**
	 * 下载完成
	 * 
	 * @param url
	 * @return
	 */
	public boolean downloadComplete(String url);
	
	/**
	 * 更新下载进度
	 * 
	 * @param url
	 * @param progress
	 * @param totalSize
	 */
	public void updateProgress(String url, long progress, long totalSize);
}
