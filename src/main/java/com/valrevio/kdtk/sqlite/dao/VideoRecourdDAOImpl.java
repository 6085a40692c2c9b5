/*
 * Stores play records in the video_recourd table, one row per key name. Every lookup builds a
 * where clause on key_name with the value already quoted as an SQL string literal, and setRecourd
 * inserts or updates by that same clause. deleteBatch skips LocalDbManager's query layer and runs
 * a parameterized delete directly on the writable database.
 */
package com.valrevio.kdtk.sqlite.dao;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.beanmanager.SingleBean;
import com.example.androidbase.sqlite.LocalDbManager;
import com.example.androidbase.sqlite.entity.AndroidQuery;
import com.example.androidbase.sqlite.entity.WhereUnit;
import com.valrevio.kdtk.sqlite.entity.VideoRecourdEntity;

import java.util.Date;
import java.util.List;

@SingleBean
public class VideoRecourdDAOImpl implements VideoRecourdDAO {

	/**
	 * Quotes and escapes the key as an SQL literal; String.valueOf turns a null key into the text
	 * null before quoting.
	 */
	private static String quoteKeyName(String keyName) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(keyName));
	}

	@Override
	public boolean delete(String keyName) {
		boolean ret = false;
		AndroidQuery keyQuery = new AndroidQuery(new WhereUnit(
				"key_name", quoteKeyName(keyName)));
		List<VideoRecourdEntity> recourds = LocalDbManager
				.getInstance().querySingleTable(keyQuery,
						VideoRecourdEntity.class);
		// No match returns false, so false means either nothing to delete or a failed delete.
		if (recourds == null || recourds.size() == 0) {
			return ret;
		}
		AndroidQuery delQuery = new AndroidQuery(new WhereUnit("key_name",
				quoteKeyName(keyName)));
		ret = LocalDbManager.getInstance().del(VideoRecourdEntity.class,
				delQuery);
		return ret;
	}

	@Override
	public void setRecourd(String keyName, String videoList, Integer index) {
		AndroidQuery keyQuery = new AndroidQuery(new WhereUnit("key_name",quoteKeyName(keyName)));
		List<VideoRecourdEntity> list = LocalDbManager.getInstance()
				.querySingleTable(keyQuery, VideoRecourdEntity.class);

		Long gmtCreate = null;
		VideoRecourdEntity entity = null;
		// A new record gets a create time; an existing one keeps its stored create time.
		if (list == null || list.size() == 0) {
			entity = new VideoRecourdEntity();
			entity.setKeyName(keyName);
			gmtCreate = new Date().getTime();
			entity.setGmtCreate(gmtCreate);
		} else {
			entity = list.get(0);
		}
		
		entity.setVideoList(videoList);
		
		entity.setStartIndex(index);
		// For a new record the modified time equals the create time; for an existing one it is the
		// current time.
		if(gmtCreate == null){
			gmtCreate = new Date().getTime();
		}

		entity.setGmtModified(gmtCreate);
		
		try {
			LocalDbManager.getInstance().saveOrUpdate(entity, keyQuery);
		} catch (Exception e) {
			// Save errors are only logged; the caller gets no failure signal.
			Log.e(getClass().getSimpleName(), StringUtil.exceptionToString(e));
		}
	}

	@Override
	public List<VideoRecourdEntity> getRecourdList() {
		AndroidQuery query = new AndroidQuery();
		query.setOrderBy(" order by gmt_modified desc");
		List<VideoRecourdEntity> list = LocalDbManager.getInstance()
				.querySingleTable(query, VideoRecourdEntity.class);
		return list;
	}

	@Override
	public VideoRecourdEntity getRecourdByKeyName(String keyName) {
		AndroidQuery keyQuery = new AndroidQuery(new WhereUnit("key_name",quoteKeyName(keyName)));
		List<VideoRecourdEntity> list = LocalDbManager.getInstance()
				.querySingleTable(keyQuery, VideoRecourdEntity.class);
		VideoRecourdEntity entity = null;
	    if(list != null && list.size() > 0){
	    	entity = list.get(0);
	    }
		return entity;
	}

	@Override
	public void deleteBatch(List<String> keyNameList) {
		// An empty list returns early because the statement would otherwise end in an empty IN
		// list; a null list throws here.
		if(keyNameList.size() == 0){
			return;
		}
		// one bound placeholder per key name
		StringBuffer buf = new StringBuffer();
		buf.append("(");
		for(int i = 0; i < keyNameList.size(); i++){
		     buf.append("?").append(",");
		}
		// Drops the trailing comma, e.g. three keys give (?,?,?). The keys are bound as arguments,
		// so they are not passed through quoteKeyName.
		buf.deleteCharAt(buf.length()-1);
		buf.append(")");
		SQLiteDatabase sqliteDatabase = LocalDbManager.getInstance().getDbHelper().getWritableDatabase();
		sqliteDatabase.execSQL("delete from video_recourd where key_name in " + buf.toString(), keyNameList.toArray());
	}

}
