/*
 * Keeps a per-user browse progress value in a local table, one row per course, user, chapter and
 * browse type. Both methods build the same four-column filter, so the value setProgress saves is
 * the one getProgress finds later.
 */
package com.valrevio.kdtk.sqlite.dao;

import android.database.DatabaseUtils;
import android.util.Log;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.beanmanager.SingleBean;
import com.example.androidbase.sqlite.LocalDbManager;
import com.example.androidbase.sqlite.entity.AndroidQuery;
import com.example.androidbase.sqlite.entity.WhereUnit;
import com.valrevio.kdtk.sqlite.entity.BrowseProgressEntity;

import java.util.List;

@SingleBean
public class BrowseProgressDAOImpl implements BrowseProgressDAO {

	@Override
	public int getProgress(long course_id,long userId,String browseType,long chapterId){
		
		int progress = 0;
		// The chapter id is matched on the channel_id column. This filter must stay identical to
		// the one in setProgress, or saved values will not be found.
		AndroidQuery query = new AndroidQuery(
				new WhereUnit("course_id",course_id+""), 
				new WhereUnit("user_id",userId+""), 
				new WhereUnit("channel_id",chapterId+""), 
				new WhereUnit("browse_type",DatabaseUtils.sqlEscapeString(browseType)));

		List<BrowseProgressEntity> aps = LocalDbManager.getInstance().querySingleTable(query, BrowseProgressEntity.class);
		// When several rows match, only the first is read; a null or empty result gives 0.
		if(aps!=null && aps.size()!=0){
			BrowseProgressEntity be = aps.get(0);
			progress = be.getBrowseProgress();
		}else{
			progress = 0;
		}

		return progress;	
	}
	
	@Override
	public void setProgress(long course_id,long userId,String browseType,long chapterId,int progress){
		
		AndroidQuery query = new AndroidQuery(
				new WhereUnit("course_id",course_id+""), 
				new WhereUnit("user_id",userId+""), 
				new WhereUnit("channel_id",chapterId+""), 
				new WhereUnit("browse_type",DatabaseUtils.sqlEscapeString(browseType)));

		BrowseProgressEntity be = null;
		List<BrowseProgressEntity> aps = LocalDbManager.getInstance().querySingleTable(query, BrowseProgressEntity.class);
		// A matching row is updated in place; otherwise a new entity is filled with the four key
		// fields before the progress is set.
		if(aps!=null && aps.size()!=0){
			be = aps.get(0);
		}else{
			be = new BrowseProgressEntity();
			be.setCourseId(course_id);
			be.setChannelId(chapterId);
			be.setUserId(userId);
			be.setBrowseType(browseType);
		}
		
		be.setBrowseProgress(progress);

		// Save failures are only logged, so the caller gets no sign that the progress was not
		// stored.
		try {
			LocalDbManager.getInstance().saveOrUpdate(be, query);	
		} catch(Exception e) {
			Log.e(this.getClass().getSimpleName(), StringUtil.exceptionToString(e));
		}	
	}
}
