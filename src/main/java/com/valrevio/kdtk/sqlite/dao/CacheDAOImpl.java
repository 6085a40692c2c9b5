/*
 * Serializes objects to strings and keeps them in a local cache table keyed by cache_key, each row
 * with an expiry time. Both put methods save through the same escaped key filter that getCache
 * reads with, so a repeated put for a key goes through saveOrUpdate on that key's row.
 */
package com.valrevio.kdtk.sqlite.dao;

import android.database.DatabaseUtils;

import com.ralriro.tool.StringUtil;
import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.beanmanager.SingleBean;
import com.example.androidbase.httpcache.CacheEntity;
import com.example.androidbase.sqlite.LocalDbManager;
import com.example.androidbase.sqlite.entity.AndroidQuery;
import com.example.androidbase.sqlite.entity.WhereUnit;
import com.example.androidbase.tool.Logger;

import java.util.List;

@SingleBean
public class CacheDAOImpl implements CacheDAO{

	@Override
	public void putCache(String key, Object val, long expireTime) {
		
		// Serialization or save failures are logged and swallowed, so the caller cannot tell
		// whether the value was stored.
		try{
			String cacheValStr = SerializableTool.serialize(val);
			CacheEntity ce = new CacheEntity(key,cacheValStr,expireTime);
			LocalDbManager.getInstance().saveOrUpdate(ce, new AndroidQuery(new WhereUnit("cache_key",DatabaseUtils.sqlEscapeString(key))));
		} catch (Exception e) {
			Logger.e(this.getClass().getSimpleName(), "put cache error." + StringUtil.exceptionToString(e));
		}
	}

	@Override
	public void putCache(String key, Object val) {
		
		try {
			// The expiry below is the current epoch millis plus 31536000000, which is 365 days of
			// 86400000 ms each.
			String cacheValStr = SerializableTool.serialize(val);
			// expires one year from now
			CacheEntity ce = new CacheEntity(key,cacheValStr,System.currentTimeMillis()+31536000000L);
			LocalDbManager.getInstance().saveOrUpdate(ce, new AndroidQuery(new WhereUnit("cache_key",DatabaseUtils.sqlEscapeString(key))));
		} catch (Exception e) {
			Logger.e(this.getClass().getSimpleName(), "put cache error." + StringUtil.exceptionToString(e));
		}
	}

	@Override
	public String getCache(String key) {
		
		String retV = null;
		List<CacheEntity> list = LocalDbManager.getInstance().querySingleTable(
			new AndroidQuery(new WhereUnit("cache_key",DatabaseUtils.sqlEscapeString(key))), CacheEntity.class);
		// Returns null unless exactly one row matches, so a duplicated key reads as a miss, and so
		// does a row past its expiry.
		if(list!=null && list.size()==1 && !list.get(0).isExpired()){
			retV = list.get(0).getContent();
		}
		
		return retV;
	}

}
