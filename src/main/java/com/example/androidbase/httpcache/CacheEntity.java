/*
 * Persisted row for the HTTP response cache: a lookup key, the serialized content and an optional
 * expiry in epoch milliseconds. The table annotations map the fields to columns, and the _id
 * column serves as both primary key and logical id, which getLogicIdColmun also names for the
 * storage layer.
 */
package com.example.androidbase.httpcache;

import com.example.androidbase.sqlite.annotation.TableColumn;
import com.example.androidbase.sqlite.annotation.TableEntity;
import com.example.androidbase.sqlite.entity.ITableEntity;

import java.util.List;

@TableEntity
public class CacheEntity implements ITableEntity
{
    /**
     * Null until the row is stored; the same column name is returned by getLogicIdColmun, so the
     * two must change together.
     */
    @TableColumn(isLogicId = true, isPrimaryKey = true, name = "_id")
    private Long id;

    @TableColumn
    private String cacheKey;

    @TableColumn
    private String content;

    /**
     * Absolute expiry moment in epoch milliseconds, compared against System.currentTimeMillis() in
     * isExpired.
     */
    @TableColumn
    private Long inValidTime;

    @Override
    public List<String> upgradeSchemas()
    {
        return null;
    }

    @Override
    public Long getLogicId()
    {
        return id;
    }

    @Override
    public String getLogicIdColmun()
    {
        return "_id";
    }

    public CacheEntity()
    {
    }

    /**
     * Leaves the expiry null, so an entry built here never expires.
     */
    public CacheEntity(String cacheKey, String content)
    {
        this(cacheKey, content, null);
    }

    public CacheEntity(String cacheKey, String content, Long inValidTime)
    {
        this.cacheKey = cacheKey;
        this.content = content;
        this.inValidTime = inValidTime;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getCacheKey()
    {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey)
    {
        this.cacheKey = cacheKey;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public Long getInValidTime()
    {
        return inValidTime;
    }

    public void setInValidTime(Long inValidTime)
    {
        this.inValidTime = inValidTime;
    }

    /**
     * Past its expiry; a row without one never expires.
     */
    public boolean isExpired()
    {
        return inValidTime != null && inValidTime <= System.currentTimeMillis();
    }
}
