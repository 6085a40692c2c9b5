/*
 * Declares the store for play records, each identified by a key name and holding a video list
 * string and a start index.
 */
package com.valrevio.kdtk.sqlite.dao;

import com.valrevio.kdtk.sqlite.entity.VideoRecourdEntity;

import java.util.List;

public interface VideoRecourdDAO {
	//设置播放视频的记录
	void setRecourd(String keyName,String videoList, Integer index);
	//获得视频记录列表
	List<VideoRecourdEntity> getRecourdList();
	//删除指定记录
	boolean delete(String keyName);
	//批量删除
	void deleteBatch(List<String> keyNameList);
	//获得指定的记录
	VideoRecourdEntity getRecourdByKeyName(String keyName);
}
