/*
 * Keeps local video download state in SQLite through the shared LocalDbManager instance. A
 * download starts with startDownLoad, which copies a server VideoDTO into a VideoEntity row marked
 * as downloading. Each worker thread's progress lives in a VideoDownLoadEntity row keyed by thread
 * id and video id; newDownLoadThread and downLoadUpdate write these rows and getData reads them
 * back. downComplete then marks the video row complete and drops its progress rows, while
 * delDownloadVideo removes both kinds of row. The write methods turn exceptions and a -1 save
 * result into false, while delDownIng, delDownloadVideo and the query methods let exceptions
 * propagate.
 */
package com.valrevio.kdtk.sqlite.dao;

import android.util.Log;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.beanmanager.SingleBean;
import com.example.androidbase.sqlite.LocalDbManager;
import com.example.androidbase.sqlite.entity.AndroidQuery;
import com.example.androidbase.sqlite.entity.WhereUnit;
import com.yt.ytdeep.client.dto.VideoDTO;
import com.valrevio.kdtk.sqlite.entity.VideoDownLoadEntity;
import com.valrevio.kdtk.sqlite.entity.VideoEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SingleBean
public class VideoDAOImpl implements VideoDAO {

	/**
	 * Saves a VideoEntity that holds only the id, status and local path, matched on VideoEntity's
	 * logic-id column. It then deletes download rows using that same where clause, so the deletion
	 * relies on VideoDownLoadEntity having a column of that name.
	 */
	@Override
	public boolean downComplete(Long vId, String localVediopath) {
		//转换videodownload 为 videoentity
		boolean ret = true;
		VideoEntity vEntity = new VideoEntity();
		vEntity.setId(vId);
		vEntity.setStatus(VideoEntity.STATUS_DOWN_COMPLATE);
		vEntity.setLocalVediopath(localVediopath);
		
		AndroidQuery useQuery = new AndroidQuery(new WhereUnit(vEntity.getLogicIdColmun(),""+vEntity.getLogicId()));
		try {
			//存储到 video实体中
			Long _ret = LocalDbManager.getInstance().saveOrUpdate(vEntity, useQuery);
			ret = (_ret != -1);
			// Progress rows are removed only after the video row is saved, so a failed save leaves
			// them in place.
			if(ret){
				//删除通过id 将完成的视频删除
				ret = LocalDbManager.getInstance().del(VideoDownLoadEntity.class, useQuery);
			}
		} catch (Exception e) {
			ret=false;
			Log.e(getClass().getSimpleName(),StringUtil.exceptionToString(e));
		}
		return ret;
	}


	/**
	 * The date conversions below run before the try block, so a DTO with a null create or modified
	 * date throws instead of returning false.
	 */
	@Override
	public boolean startDownLoad(VideoDTO videoDTO, String localVideoPath, Integer totalVideoLen) {
		boolean ret = true;
		//最后会将结果存入该实体
		VideoEntity vEntity = new VideoEntity();
		vEntity.setCourseId(videoDTO.getCourseId());
		vEntity.setCreateUserId(videoDTO.getCreateUserId());
		vEntity.setCreateUserName(videoDTO.getCreateUserName());
		// A new download starts at zero bytes; totalLen comes from the caller, not from the DTO.
		vEntity.setCurrentLen(0);
		vEntity.setDescription(videoDTO.getDescription());
		vEntity.setGmtCreate(videoDTO.getGmtCreate().getTime());
		vEntity.setGmtModified(videoDTO.getGmtModified().getTime());
		vEntity.setHotlevel(videoDTO.getHotlevel());
		vEntity.setLength(videoDTO.getLength());
		vEntity.setLocalVediopath(localVideoPath);
		vEntity.setTotalLen(totalVideoLen);
		vEntity.setIsDelete(videoDTO.getIsDelete());
		vEntity.setPrice(videoDTO.getPrice());
		vEntity.setPv(videoDTO.getPv());
		vEntity.setStatus(VideoEntity.STATUS_DOWN_ING);
		vEntity.setTag(videoDTO.getTag());
		vEntity.setThumbnails(videoDTO.getThumbnails());
		vEntity.setTitle(videoDTO.getTitle());
		vEntity.setType(videoDTO.getType());
		vEntity.setId(videoDTO.getId());
		vEntity.setVediopath(videoDTO.getVediopath());

		AndroidQuery useQuery = new AndroidQuery(new WhereUnit(vEntity.getLogicIdColmun(),""+vEntity.getLogicId()));
		try {
			Long _ret = LocalDbManager.getInstance().saveOrUpdate(vEntity, useQuery);
			ret = (_ret != -1);
		} catch (Throwable e) {
			ret=false;
			Log.e(getClass().getSimpleName(),StringUtil.exceptionToString(e));
		}
		return ret;
	}


	/**
	 * Deletes every thread row of the video; LocalDbManager exceptions are not caught here.
	 */
	@Override
	public boolean delDownIng(Long vId) {
		AndroidQuery useQuery = new AndroidQuery(new WhereUnit("id",""+vId));
		return LocalDbManager.getInstance().del(VideoDownLoadEntity.class, useQuery);
	}


	@Override
	public List<VideoEntity> queryByPage(Long cId, Integer pageNo,
			Integer pageSize) {
		AndroidQuery query = new AndroidQuery(
				new WhereUnit("course_id",cId+""));
		// Sorts newest modification first, then cuts the result to one page by pageNo and
		// pageSize.
		query.setOrderByStr(" order by gmt_modified desc");
		query.setPageNo(pageNo);
		query.setPageSize(pageSize);
		return LocalDbManager.getInstance().querySingleTable(query, VideoEntity.class);
	}


	@Override
	public boolean downLoadUpdate(VideoDownLoadEntity vEntity, Integer threadId) {
		boolean ret = true;
		try {
			// Matching on both threadid and id updates one thread's row without touching the other
			// threads of the same video.
			Long obj = LocalDbManager.getInstance().saveOrUpdate(vEntity, new AndroidQuery(new WhereUnit("threadid",threadId+""),new WhereUnit("id",vEntity.getId()+"")));
			ret = obj != -1;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(),StringUtil.exceptionToString(e));
			ret = false;
		}
		return ret;
	}


	@Override
	public boolean newDownLoadThread(VideoDownLoadEntity... vEntity) {
		boolean ret = true;
		try {
			ret = LocalDbManager.getInstance().saveOrUpdates(vEntity);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(),StringUtil.exceptionToString(e));
			ret = false;
		}
		return ret;
	}


	/**
	 * Maps thread id to downloaded length, e.g. rows (1,500) and (2,300) give {1=500, 2=300}.
	 * Returns null when the query returns null and an empty map when there are no rows; on a
	 * repeated thread id the later row wins.
	 */
	@Override
	public Map<Integer, Integer> getData(Long vId) {
		AndroidQuery useQuery = new AndroidQuery(new WhereUnit("id",""+vId));
		List<VideoDownLoadEntity> videos = LocalDbManager.getInstance().querySingleTable(useQuery, VideoDownLoadEntity.class);
		if(videos==null){
			return null;
		}
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (VideoDownLoadEntity videoDownLoadDAOEntity : videos) {
			map.put(videoDownLoadDAOEntity.getThreadid(), videoDownLoadDAOEntity.getDownlength());
		}

		return map;
	}


	@Override
	public VideoEntity getVideoEntityById(Long vId) {
		AndroidQuery useQuery = new AndroidQuery(new WhereUnit("id",""+vId));
		List<VideoEntity> videos = LocalDbManager.getInstance().querySingleTable(useQuery, VideoEntity.class);
		if(videos==null||videos.size()==0) return null;
		return videos.get(0);
	}


	/**
	 * Saves through saveOrUpdates with no explicit where clause, unlike the other video writes.
	 */
	@Override
	public boolean updateDownload(VideoEntity vEntity) {
		boolean ret = false;
		try {
			ret = LocalDbManager.getInstance().saveOrUpdates(vEntity);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(),StringUtil.exceptionToString(e));
			ret=false;
		}
		return ret;
	}


	@Override
	public List<VideoEntity> queryByStatus(Long cId, Integer status) {
		AndroidQuery query = new AndroidQuery(
				new WhereUnit("course_id",cId+""),
				new WhereUnit("status",status+""));
		List<VideoEntity> list = LocalDbManager.getInstance().querySingleTable(query, VideoEntity.class);
		// An empty result is turned into null, so callers must check for null rather than for
		// emptiness.
		if(list==null||list.size()==0) list = null;
		return list;
	}


	@Override
	public boolean delDownloadVideo(Long vId) {
		AndroidQuery useQuery = new AndroidQuery(new WhereUnit("id",""+vId));
		boolean ret = LocalDbManager.getInstance().del(VideoEntity.class, useQuery);
		// Progress rows are deleted only when deleting the video row returned true.
		if(ret){
			ret = LocalDbManager.getInstance().del(VideoDownLoadEntity.class, useQuery);
		}
		return ret;
	}


}
