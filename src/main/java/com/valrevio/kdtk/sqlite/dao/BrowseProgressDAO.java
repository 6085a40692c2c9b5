/*
 * Declares reading and writing of an integer browse progress, keyed by course, user, browse type
 * and chapter.
 */
package com.valrevio.kdtk.sqlite.dao;

public interface BrowseProgressDAO {

	public abstract int getProgress(long course_id,long userId,String browseType,long chapterId);
	
	public abstract void setProgress(long course_id,long userId,String browseType,long chapterId,int progress);
}
