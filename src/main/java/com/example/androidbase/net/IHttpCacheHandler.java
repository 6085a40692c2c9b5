/*
 * Contract for a pluggable HTTP response cache: key generation, reading and writing entries,
 * content versions and lifetime.
 */
package com.example.androidbase.net;

public interface IHttpCacheHandler
{
    boolean isCache(NetRequest request);
    Object getCacheData(String cacheKey);
    String generateCacheKey(NetRequest request);
    void putCache(String cacheKey, Object cacheVal, Long invalidTime);
    void putCache(String cacheKey, Object cacheVal);
    String getCacheDataVersion(Object cacheData);
    Long getCacheInvalidTime();
    int getPriority();
}
