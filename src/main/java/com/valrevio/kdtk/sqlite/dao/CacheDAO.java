/*
 * Declares a key-value cache whose entries carry an expiry time.
 */
package com.valrevio.kdtk.sqlite.dao;

public interface CacheDAO {
	
	public abstract void putCache(String key,Object val,long expireTime);
	
	public abstract void putCache(String key,Object val);
	
	public abstract Object getCache(String key);
	
}
