/*
 * Records offline video downloads in the offline_video table, one row per url. store adds a row
 * only when its url is absent, starting with state 0 and zero progress and size. updateProgress
 * then rewrites progress and total_size, and downloadComplete sets state 1. Url lookups quote the
 * url through sqlLiteral, while the raw SQL statements pass it as a bind parameter.
 */
package com.valrevio.kdtk.sqlite.dao;

import android.util.Log;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.beanmanager.SingleBean;
import com.example.androidbase.sqlite.LocalDbManager;
import com.example.androidbase.sqlite.entity.AndroidQuery;
import com.example.androidbase.sqlite.entity.WhereUnit;
import com.valrevio.kdtk.sqlite.entity.OfflineVideoEntity;

import java.util.Date;
import java.util.List;

/**
 * 离线视频数据处理类
 * 
 */

@SuppressWarnings("unchecked")
@SingleBean
public class OfflineVideoDAOImpl implements OfflineVideoDAO {

	/**
	 * 生成 SQL 字符串字面量，转义单引号
	 */
	private static String sqlLiteral(String value) {
		// Wraps the value in single quotes and doubles any quote inside it, so it's becomes
		// 'it''s'. A null value becomes the quoted text null.
		return "'" + (value == null ? null : value.replace("'", "''")) + "'";
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean store(OfflineVideoEntity entity) {
		boolean result = false;
		AndroidQuery urlQuery = new AndroidQuery(new WhereUnit("url", sqlLiteral(entity.getUrl())));
		List<OfflineVideoEntity> existing = LocalDbManager.getInstance().querySingleTable(urlQuery, OfflineVideoEntity.class);
		// If a row already has this url, it stays untouched and the method returns false.
		if (existing == null || existing.size() == 0) {
			entity.setState(0);
			entity.setProgress(0L);
			entity.setTotalSize(0L);
			// Created and modified times start equal, in epoch milliseconds.
			Long nowDate = new Date().getTime();
			entity.setGmtCreate(nowDate);
			entity.setGmtModified(nowDate);
			try {
				LocalDbManager.getInstance().saveOrUpdate(entity, urlQuery);
				result = true;
			} catch (Exception e) {
				Log.e(this.getClass().getSimpleName(), StringUtil.exceptionToString(e));
			}
		}
		return result;
	}

	@Override
	public List<OfflineVideoEntity> getList() {
		AndroidQuery aq = new AndroidQuery();
		return LocalDbManager.getInstance().querySingleTable(aq, OfflineVideoEntity.class);
	}

	@Override
	public boolean downloadComplete(String url) {

		boolean result = false;
		AndroidQuery urlQuery = new AndroidQuery(new WhereUnit("url", sqlLiteral(url)));
		List<OfflineVideoEntity> list = (List<OfflineVideoEntity>) LocalDbManager.getInstance().querySingleTable(urlQuery, OfflineVideoEntity.class);
		if (list == null || list.size() == 0) {
			return result;
		}

		OfflineVideoEntity bean = list.get(0);
		bean.setState(1);
		bean.setGmtModified(new Date().getTime());
		try {
			LocalDbManager.getInstance().saveOrUpdate(bean, urlQuery);
			result = true;
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), StringUtil.exceptionToString(e));
		}

		return result;
	}

	@Override
	public void updateProgress(String url, long progress, long totalSize) {
		// Bind parameters take the url as given, with no sqlLiteral quoting. gmtModified is not
		// changed by a progress update.
		final String sSql = "update offline_video set progress=?,total_size=? where url=?";
		Object[] params = new Object[] { progress, totalSize, url };
		LocalDbManager.getInstance().getDbHelper().getWritableDatabase().execSQL(sSql, params);
	}

	public void clearTable() {
		// Removes every download row in one statement.
		LocalDbManager.getInstance().getDbHelper().getWritableDatabase().execSQL("DELETE FROM offline_video", new Object[0]);
	}
}
