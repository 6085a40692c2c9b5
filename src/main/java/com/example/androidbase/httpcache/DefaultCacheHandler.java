/*
 * Stores cache entries as CacheEntity rows through LocalDbManager, keyed by the MD5 of the request
 * action joined with its source data. Values are serialized to strings on write and handed back as
 * those strings on read, so deserialization is left to the caller. Writes default to a ten-day
 * lifetime, and a failed write is logged rather than thrown.
 */
package com.example.androidbase.httpcache;

import com.ralriro.tool.MD5Util;
import com.ralriro.tool.StringUtil;
import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.net.IHttpCacheHandler;
import com.example.androidbase.net.NetRequest;
import com.example.androidbase.sqlite.LocalDbManager;
import com.example.androidbase.sqlite.entity.AndroidQuery;
import com.example.androidbase.sqlite.entity.WhereUnit;
import com.example.androidbase.tool.Logger;

import java.util.List;

public class DefaultCacheHandler implements IHttpCacheHandler
{
    @Override
    public boolean isCache(NetRequest request)
    {
        return request.isAllowedCache();
    }

    @Override
    public String getCacheData(String cacheKey)
    {
        String result = null;
        // The key is wrapped in single quotes so the condition compares cache_key with a string
        // literal.
        List<CacheEntity> list = LocalDbManager.getInstance().querySingleTable(new AndroidQuery(new WhereUnit("cache_key", "'" + cacheKey + "'")), CacheEntity.class);
        // Zero rows or more than one row for a key both count as a miss and yield null, and so
        // does a row past its expiry.
        if (list != null && list.size() == 1 && !list.get(0).isExpired())
        {
            result = list.get(0).getContent();
        }
        return result;
    }

    @Override
    public String generateCacheKey(NetRequest request)
    {
        String paramStr = request.getSourceData();
        // Action and parameter text are concatenated before hashing, so two requests share an
        // entry only when both parts match.
        return MD5Util.MD5(request.getAction() + paramStr);
    }

    @Override
    public void putCache(String cacheKey, Object cacheVal, Long invalidTime)
    {
        try
        {
            String cacheValStr = SerializableTool.serialize(cacheVal);
            CacheEntity entity = new CacheEntity(cacheKey, cacheValStr, invalidTime);
            // The same cache_key condition as getCacheData is passed, so the write targets the row
            // a later read looks up.
            LocalDbManager.getInstance().saveOrUpdate(entity, new AndroidQuery(new WhereUnit("cache_key", "'" + cacheKey + "'")));
        } catch (Exception e)
        {
            Logger.e(this.getClass().getSimpleName(), "put cache error." + StringUtil.exceptionToString(e));
        }
    }

    @Override
    public void putCache(String cacheKey, Object cacheVal)
    {
        // 24 * 60 * 60 * 1000 * 10 is 864,000,000 ms, which is ten days; it fits in int range, and
        // it matches getCacheInvalidTime.
        long time = System.currentTimeMillis() + 24 * 60 * 60 * 1000 * 10;
        this.putCache(cacheKey, cacheVal, time);
    }

    @Override
    public String getCacheDataVersion(Object cacheData)
    {
        return MD5Util.MD5(SerializableTool.serialize(cacheData));
    }

    @Override
    public Long getCacheInvalidTime()
    {
        return 24l * 60 * 60 * 1000 * 10;//十天
    }

    @Override
    public int getPriority()
    {
        return 100;
    }
}
