/*
 * Describes rows of the video_download table through TableColumn annotations, each holding a
 * download path, a thread number and a length next to a video id. dbid is the declared primary
 * key. getLogicId and getLogicIdColmun both point instead at the separate id field and its column.
 */
package com.valrevio.kdtk.sqlite.entity;

import com.example.androidbase.sqlite.annotation.TableColumn;
import com.example.androidbase.sqlite.annotation.TableEntity;
import com.example.androidbase.sqlite.entity.ITableEntity;

import java.util.List;

@TableEntity(tableName="video_download")
public class VideoDownLoadEntity implements ITableEntity
{
    @TableColumn(isPrimaryKey=true)
    private Long dbid;
    
    @TableColumn()
    private Long id;
    
    @TableColumn()
    private String downpath;
    
    @TableColumn()
    private Integer threadid;
    
    @TableColumn()
    private Integer downlength;

    @Override
    public Long getLogicId()
    {
        return id;
    }
    
    @Override
    public String getLogicIdColmun()
    {
        return "id";
    }
    
    public Long getDbid()
    {
        return dbid;
    }

    public void setDbid(Long dbid)
    {
        this.dbid = dbid;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getDownpath()
    {
        return downpath;
    }

    public void setDownpath(String downpath)
    {
        this.downpath = downpath;
    }

    public Integer getThreadid()
    {
        return threadid;
    }

    public void setThreadid(Integer threadid)
    {
        this.threadid = threadid;
    }

    public Integer getDownlength()
    {
        return downlength;
    }

    public void setDownlength(Integer downlength)
    {
        this.downlength = downlength;
    }

    @Override
    public List<String> upgradeSchemas()
    {
        return null;
    }
}
