/*
 * Persistent record of one offline video download in the "offline_video" table; per the class
 * comment, downloads are told apart by url, while dbid serves as the logic id. groupName and
 * startIndex tie the download to a playlist position, and state, progress and totalSize track the
 * transfer. It implements Serializable with a fixed serialVersionUID, so serialized copies stay
 * compatible as long as the fields do.
 */
package com.valrevio.kdtk.sqlite.entity;

import com.example.androidbase.sqlite.annotation.TableColumn;
import com.example.androidbase.sqlite.annotation.TableEntity;
import com.example.androidbase.sqlite.entity.ITableEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 离线视频下载任务, 以 url 区分; state 0 下载中, 1 已完成
 */
@TableEntity(tableName = "offline_video")
public class OfflineVideoEntity implements ITableEntity, Serializable
{
    /**
     * Pinned so serialization does not depend on a computed version id.
     */
    private static final long serialVersionUID = 1L;

    @TableColumn(isPrimaryKey = true)
    private Long dbid;

    @TableColumn()
    private String url;

    @TableColumn()
    private String name;

    @TableColumn()
    private String thumb;

    /**
     * 所属播放列表(播放记录的名称)
     */
    @TableColumn(name = "group_name")
    private String groupName;

    /**
     * 在播放列表中的位置
     */
    @TableColumn(name = "start_index")
    private Integer startIndex;

    @TableColumn()
    private Integer state;

    /**
     * 已下载字节数
     */
    @TableColumn()
    private Long progress;

    @TableColumn(name = "total_size")
    private Long totalSize;

    @TableColumn(name = "gmt_create")
    private Long gmtCreate;

    @TableColumn(name = "gmt_modified")
    private Long gmtModified;

    @Override
    public Long getLogicId()
    {
        return dbid;
    }

    @Override
    public String getLogicIdColmun()
    {
        return "dbid";
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setThumb(String thumb)
    {
        this.thumb = thumb;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public Integer getStartIndex()
    {
        return startIndex;
    }

    public void setStartIndex(Integer startIndex)
    {
        this.startIndex = startIndex;
    }

    public Integer getState()
    {
        return state;
    }

    /**
     * Takes a primitive, so through this setter state is never null; only a fresh object leaves it
     * null.
     */
    public void setState(int state)
    {
        this.state = state;
    }

    public Long getProgress()
    {
        return progress;
    }

    /**
     * Also primitive, as is setTotalSize, so both byte counts are non-null once set.
     */
    public void setProgress(long progress)
    {
        this.progress = progress;
    }

    public Long getTotalSize()
    {
        return totalSize;
    }

    public void setTotalSize(long totalSize)
    {
        this.totalSize = totalSize;
    }

    public void setGmtCreate(Long gmtCreate)
    {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModified(Long gmtModified)
    {
        this.gmtModified = gmtModified;
    }

    @Override
    public List<String> upgradeSchemas()
    {
        // No upgrade statements are supplied for this table.
        return null;
    }
}
