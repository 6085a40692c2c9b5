package com.valrevio.kdtk.sqlite.dao;

import com.yt.ytdeep.client.dto.VideoDTO;
import com.valrevio.kdtk.sqlite.entity.VideoDownLoadEntity;
import com.valrevio.kdtk.sqlite.entity.VideoEntity;

import java.util.List;
import java.util.Map;

/**
 * Storage for course videos and their download tasks.
 */
public interface VideoDAO {

	/**
	 * 返回所有状态video
	 * 
	 * @param userId
	 * @param status
	 * @return
	 */
	public List<VideoEntity> queryByStatus(Long userId, Integer status);

	/**
	 * 下载开始
	 * 
	 * @param video
	 * @param url
	 * @param status
	 * @return
	 */
	public boolean startDownLoad(VideoDTO video, String url, Integer status);

	/**
	 * 下载完成
	 * 
	 * @param videoId
	 * @param fileSize
	 * @return
	 */
	public boolean downComplete(Long videoId, String fileSize);

	/**
	 * 下载暂停
	 * 
	 * @param videoId
	 * @return
	 */
	public boolean delDownIng(Long videoId);

	/**
	 * 删除下载视频
	 * 
	 * @param id
	 * @return
	 */
	public boolean delDownloadVideo(Long id);

	public Map<Integer, Integer> getData(Long videoId);

	/**
	 * 分页查询
	 * 
	 * @return
	 */
	public List<VideoEntity> queryByPage(Long videoId, Integer page, Integer pageSize);

	/**
	 * 创建多个连接
	 * 
	 * @param downloadEntities
	 * @return
	 */
	public boolean newDownLoadThread(VideoDownLoadEntity... downloadEntities);

	/**
	 * 更新下载任务
	 * 
	 * @param downloadEntity
	 * @param videoStatus
	 * @return
	 */
	public boolean downLoadUpdate(VideoDownLoadEntity downloadEntity, Integer videoStatus);

	/**
	 * 更新视频
	 * 
	 * @param videoEntity
	 * @return
	 */
	public boolean updateDownload(VideoEntity videoEntity);

	/**
	 * 获取视频
	 * 
	 * @param videoId
	 * @return
	 */
	public VideoEntity getVideoEntityById(Long videoId);
}
