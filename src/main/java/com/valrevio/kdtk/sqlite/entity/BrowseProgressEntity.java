/*
 * Maps one row of the browse_progress table: a user's progress value for a course channel and
 * browse type, keyed by the dbid primary key. The mapping library reads the TableColumn
 * annotations. The interface methods supply no upgrade schemas and a logic id that is always 0, on
 * the id column.
 */
package com.valrevio.kdtk.sqlite.entity;

import com.example.androidbase.sqlite.annotation.TableColumn;
import com.example.androidbase.sqlite.annotation.TableEntity;
import com.example.androidbase.sqlite.entity.ITableEntity;

import java.util.List;

/**
 * 浏览进度实体
 */
@TableEntity(tableName="browse_progress")
public class BrowseProgressEntity implements ITableEntity {
    
    // 数据库id
    @TableColumn(isPrimaryKey=true)
    private Long dbid;
    // 课程id
    @TableColumn(name="course_id")
    private Long courseId;
    // 浏览类型
    @TableColumn(name="browse_type")
    private String browseType;
    // 课程频道id
    @TableColumn(name="channel_id")
    private Long channelId;
    // 课程浏览进度
    @TableColumn(name="browse_progress")
    private Integer browseProgress;
    
    /**
     * Column user_id ties each progress row to a user.
     */
    @TableColumn(name="user_id")
    private Long userId;
    
    public Long getDbid() {
        return dbid;
    }
    public void setDbid(Long dbid) {
        this.dbid = dbid;
    }
    public Long getCourseId() {
        return courseId;
    }
    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }
    public String getBrowseType() {
        return browseType;
    }
    public void setBrowseType(String browseType) {
        this.browseType = browseType;
    }
	public Long getChannelId() {
		return channelId;
	}
	public void setChannelId(Long channelId) {
		this.channelId = channelId;
	}
	public Integer getBrowseProgress() {
		return browseProgress;
	}
	public void setBrowseProgress(Integer browseProgress) {
		this.browseProgress = browseProgress;
	}
	@Override
	public List<String> upgradeSchemas() {
		return null;
	}
	/**
	 * Returns the constant 0 rather than a field, so every row reports the same logic id.
	 */
	@Override
	public Long getLogicId() {
		return 0L;
	}
	@Override
	public String getLogicIdColmun() {
		return "id";
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}

}
