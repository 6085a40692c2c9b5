/*
 * Describes rows of the video_recourd table, whose columns are named explicitly in snake case.
 * Each row is keyed by a dbid primary key and holds a key name, a video list kept as a single
 * string, a start index, and creation and modification times. Instances only hold values; every
 * value arrives through the setters.
 */
package com.valrevio.kdtk.sqlite.entity;

import com.example.androidbase.sqlite.annotation.TableColumn;
import com.example.androidbase.sqlite.annotation.TableEntity;
import com.example.androidbase.sqlite.entity.ITableEntity;

import java.util.List;

@TableEntity(tableName="video_recourd")
public class VideoRecourdEntity implements ITableEntity
{
    
    /**
     * Returns the constant 0 for every instance, whatever dbid holds, so the logical id does not
     * tell rows apart.
     */
    @Override
    public Long getLogicId()
    {
        return 0l;
    }
    
    @Override
    public String getLogicIdColmun()
    {
        return "id";
    }
    
    @TableColumn(isPrimaryKey = true)
    private Long dbid;
    
    /**
     * Stored under key_name; each later field likewise maps to the snake-case name given in its
     * annotation rather than its field name.
     */
    @TableColumn(name = "key_name")
    private String keyName;
    
    @TableColumn(name = "video_list")
    private String videoList;
    
    @TableColumn(name = "start_index")
    private Integer startIndex;
    
    @TableColumn(name = "gmt_create")
    private Long gmtCreate;
    
    @TableColumn(name = "gmt_modified")
    private Long gmtModified;
    
    public Long getDbid()
    {
        return dbid;
    }
    
    public void setDbid(Long dbid)
    {
        this.dbid = dbid;
    }
    
    public String getKeyName()
    {
        return keyName;
    }
    
    public void setKeyName(String keyName)
    {
        this.keyName = keyName;
    }
    
    public String getVideoList()
    {
        return videoList;
    }
    
    public void setVideoList(String videoList)
    {
        this.videoList = videoList;
    }
    
    public Integer getStartIndex()
    {
        return startIndex;
    }
    
    public void setStartIndex(Integer startIndex)
    {
        this.startIndex = startIndex;
    }
    
    public Long getGmtCreate()
    {
        return gmtCreate;
    }
    
    public void setGmtCreate(Long gmtCreate)
    {
        this.gmtCreate = gmtCreate;
    }
    
    public Long getGmtModified()
    {
        return gmtModified;
    }
    
    public void setGmtModified(Long gmtModified)
    {
        this.gmtModified = gmtModified;
    }
    
    @Override
    public List<String> upgradeSchemas()
    {
        return null;
    }
    
}
