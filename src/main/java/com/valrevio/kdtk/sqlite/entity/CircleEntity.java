/*
 * Maps a row of the circle table, versioned 27, where the _id column is both primary key and logic
 * id, while dbid is a separate stored id. Each row carries a course id, a target id and type, a
 * root parent id, a type, text content, vote, view and reply counts, and a Date create time. The
 * static COLUMN_ strings repeat the annotated column names, and nothing links the two, so renaming
 * a column means changing both.
 */
package com.valrevio.kdtk.sqlite.entity;

import com.example.androidbase.sqlite.annotation.TableColumn;
import com.example.androidbase.sqlite.annotation.TableEntity;
import com.example.androidbase.sqlite.entity.ITableEntity;

import java.util.Date;
import java.util.List;

@TableEntity(tableName = "circle",version=27)
public class CircleEntity implements ITableEntity {

	/**
	 * Field id is stored in column _id and field dbId in column dbid; both getLogicId and
	 * getLogicIdColmun point at _id.
	 */
	@TableColumn(isPrimaryKey = true,name="_id")
	private Long id;
	@TableColumn(name="dbid")
	private Long dbId;
	@TableColumn(name="cid")
	private Long courseId;
	
	@TableColumn(name="tid")
	private Long targetId;
	@TableColumn(name="ttype")
	private Integer targetType;

	@TableColumn(name="rpid")
	private Long rootParentId;
	@TableColumn(name="type")
	private Integer type;
	
	@TableColumn(name="content")
	private String content;
	@TableColumn(name="upVote")
	private Integer upVote;
	
	@TableColumn(name="downVote")
	private Integer downVote;
	@TableColumn(name="viewCount")
	private Integer   viewCount;
	/**
	 * The field is spelled replayCount while the column is replyCount; the accessors follow the
	 * field.
	 */
	@TableColumn(name="replyCount")
	private Integer replayCount;
	
	/**
	 * Stored as a Date, unlike the long millisecond times in the chat entities.
	 */
	@TableColumn(name="gmtCreate")
	private Date   gmtCreate;
	
	
	@Override
	public Long getLogicId() {
		return id;
	}

	@Override
	public String getLogicIdColmun() {
		return "_id";
	}

	@Override
	public List<String> upgradeSchemas() {
		return null;
	}
	
	public Long getDbId() {
		return dbId;
	}

	public void setDbId(Long dbId) {
		this.dbId = dbId;
	}

	public Long getCourseId() {
		return courseId;
	}

	public void setCourseId(Long courseId) {
		this.courseId = courseId;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetid) {
		this.targetId = targetid;
	}

	public Integer getTargetType() {
		return targetType;
	}

	public void setTargetType(Integer targetType) {
		this.targetType = targetType;
	}

	public Long getRootParentId() {
		return rootParentId;
	}

	public void setRootParentId(Long rootParentId) {
		this.rootParentId = rootParentId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getUpVote() {
		return upVote;
	}

	public void setUpVote(Integer upVote) {
		this.upVote = upVote;
	}

	public Integer getDownVote() {
		return downVote;
	}

	public void setDownVote(Integer downVote) {
		this.downVote = downVote;
	}

	public Integer getViewCount() {
		return viewCount;
	}

	public void setViewCount(Integer viewCount) {
		this.viewCount = viewCount;
	}

	public Integer getReplayCount() {
		return replayCount;
	}

	public void setReplayCount(Integer replayCount) {
		this.replayCount = replayCount;
	}

	public Date getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(Date gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	/**
	 * Plain int values 1 and 2; these and the strings below carry no TableColumn annotation.
	 */
	public static final int TYPE_QUESTION = 1;
	public static final int TYPE_COMMENT = 2;
	
	/**
	 * Table and column names as plain strings, matching the TableEntity and TableColumn values
	 * above.
	 */
	public static String TABLE = "circle";
	
	public static String COLUMN_DBID = "dbid";
	public static String COLUMN_ID = "_id";
	
	public static String COLUMN_CID  = "cid";
	
	public static String COLUMN_TID  = "tid";
	public static String COLUMN_TTYPE  = "ttype";
	
	public static String COLUMN_RPID  = "rpid";
	public static String COLUMN_TYPE  = "type";
	
	public static String COLUMN_CONTENT  = "content";
	public static String COLUMN_UPVOTE  = "upVote";
	public static String COLUMN_DOWNVOTE  = "downVote";
	public static String COLUMN_VIEWCNT  = "viewCount";
	public static String COLUMN_REPLYCNT  = "replyCount";
	public static String COLUMN_GMTCREATE  = "gmtCreate";
}
