/*
 * Row of the local "excercise" table describing one practice session on a paper, persisted through
 * the androidbase sqlite layer from its @TableColumn fields. dbid is the local primary key and the
 * logic id. id holds the server-side practice id, which the class comment says stays null until
 * the paper is submitted. The answers for a session live in SelectionEntity rows that point back
 * to this row through excerciseDbId.
 */
package com.valrevio.kdtk.sqlite.entity;

import com.example.androidbase.sqlite.annotation.TableColumn;
import com.example.androidbase.sqlite.annotation.TableEntity;
import com.example.androidbase.sqlite.entity.ITableEntity;

import java.util.List;

/**
 * 本地练习记录; id 为空表示该试卷未完成的练习, 交卷后写入服务端练习id
 */
@TableEntity(tableName = "excercise")
public class ExcerciseEntity implements ITableEntity {

	/**
	 * Has no setter, so this class never assigns it; getLogicId returns it.
	 */
	@TableColumn(isPrimaryKey = true)
	private Long dbid;

	/** 服务端练习id */
	@TableColumn
	private Long id;

	@TableColumn
	private Long paperId;

	@TableColumn
	private Long userId;

	@TableColumn
	private Long courseId;

	@TableColumn
	private Integer excerType;

	@TableColumn
	private Integer paperType;

	@TableColumn
	private String title;

	@TableColumn
	private Long startTime;

	@TableColumn
	private Long submitTime;

	@TableColumn
	private Long rightNum;

	@TableColumn
	private Long totalNum;

	/** 未做题数 */
	@TableColumn
	private Long unDoneNums;

	/** 已用时间(毫秒) */
	@TableColumn
	private Long useTime;

	public Long getDbid() {
		return dbid;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPaperId() {
		return paperId;
	}

	public void setPaperId(Long paperId) {
		this.paperId = paperId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setCourseId(Long courseId) {
		this.courseId = courseId;
	}

	public Integer getExcerType() {
		return excerType;
	}

	public void setExcerType(Integer excerType) {
		this.excerType = excerType;
	}

	public void setPaperType(Integer paperType) {
		this.paperType = paperType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public void setSubmitTime(Long submitTime) {
		this.submitTime = submitTime;
	}

	public void setRightNum(Long rightNum) {
		this.rightNum = rightNum;
	}

	public Long getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(Long totalNum) {
		this.totalNum = totalNum;
	}

	public Long getUnDoneNums() {
		return unDoneNums;
	}

	public void setUnDoneNums(Long unDoneNums) {
		this.unDoneNums = unDoneNums;
	}

	public Long getUseTime() {
		return useTime;
	}

	public void setUseTime(Long useTime) {
		this.useTime = useTime;
	}

	@Override
	public Long getLogicId() {
		return dbid;
	}

	@Override
	public String getLogicIdColmun() {
		// Must name the same field that getLogicId returns.
		return "dbid";
	}

	@Override
	public List<String> upgradeSchemas() {
		// Returns null, so no upgrade statements are supplied for this table.
		return null;
	}
}
