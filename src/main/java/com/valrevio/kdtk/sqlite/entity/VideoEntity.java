/*
 * Local row in the "video" table for a downloaded course video. It mirrors source fields such as
 * title, paths and counters, alongside download fields such as status, currentLen and totalLen.
 * Unlike the other entities here, its logic id is the server id rather than dbid, so the logic id
 * is null until setId is called. The class exposes only setters, so values are read back through
 * the sqlite layer, not through this type.
 */
package com.valrevio.kdtk.sqlite.entity;

import com.example.androidbase.sqlite.annotation.TableColumn;
import com.example.androidbase.sqlite.annotation.TableEntity;
import com.example.androidbase.sqlite.entity.ITableEntity;

import java.util.List;

/**
 * 下载到本地的课程视频(VideoDTO 的本地副本), 以 id 为逻辑主键
 */
@TableEntity(tableName = "video")
public class VideoEntity implements ITableEntity
{
    /** 下载中 */
    public static final Integer STATUS_DOWN_ING = 0;
    /** 下载完成 */
    public static final Integer STATUS_DOWN_COMPLATE = 1;

    /**
     * No member of this class reads or writes it; getLogicId uses id instead.
     */
    @TableColumn(isPrimaryKey = true)
    private Long dbid;

    @TableColumn()
    private Long id;

    @TableColumn()
    private Long courseId;

    @TableColumn()
    private String title;

    @TableColumn()
    private String description;

    @TableColumn()
    private Integer type;

    @TableColumn()
    private String tag;

    @TableColumn()
    private String thumbnails;

    @TableColumn()
    private String vediopath;

    @TableColumn()
    private String localVediopath;

    @TableColumn()
    private Long length;

    @TableColumn()
    private Long price;

    @TableColumn()
    private Long pv;

    @TableColumn()
    private Integer hotlevel;

    @TableColumn()
    private Integer isDelete;

    @TableColumn()
    private Long createUserId;

    @TableColumn()
    private String createUserName;

    /**
     * Holds STATUS_DOWN_ING or STATUS_DOWN_COMPLATE; both are boxed Integer constants, so
     * comparisons should use equals.
     */
    @TableColumn()
    private Integer status;

    @TableColumn()
    private Integer currentLen;

    @TableColumn()
    private Integer totalLen;

    @TableColumn()
    private Long gmtCreate;

    @TableColumn()
    private Long gmtModified;

    @Override
    public Long getLogicId()
    {
        // Returns the server id rather than dbid, so logic lookups for this table key on id.
        return id;
    }

    @Override
    public String getLogicIdColmun()
    {
        // Must name the same field that getLogicId returns.
        return "id";
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public void setCourseId(Long courseId)
    {
        this.courseId = courseId;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setType(Integer type)
    {
        this.type = type;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public void setThumbnails(String thumbnails)
    {
        this.thumbnails = thumbnails;
    }

    public void setVediopath(String vediopath)
    {
        this.vediopath = vediopath;
    }

    public void setLocalVediopath(String localVediopath)
    {
        this.localVediopath = localVediopath;
    }

    public void setLength(Long length)
    {
        this.length = length;
    }

    public void setPrice(Long price)
    {
        this.price = price;
    }

    public void setPv(Long pv)
    {
        this.pv = pv;
    }

    public void setHotlevel(Integer hotlevel)
    {
        this.hotlevel = hotlevel;
    }

    public void setIsDelete(Integer isDelete)
    {
        this.isDelete = isDelete;
    }

    public void setCreateUserId(Long createUserId)
    {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName)
    {
        this.createUserName = createUserName;
    }

    public void setStatus(Integer status)
    {
        this.status = status;
    }

    /**
     * Takes a primitive int, unlike setTotalLen, so currentLen is never null once set while
     * totalLen can be.
     */
    public void setCurrentLen(int currentLen)
    {
        this.currentLen = currentLen;
    }

    public void setTotalLen(Integer totalLen)
    {
        this.totalLen = totalLen;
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
