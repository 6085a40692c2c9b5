/*
 * One answered question of a local practice, stored in the "selection" table. It links to its
 * ExcerciseEntity through excerciseDbId, which holds that record's local dbid rather than its
 * server id. dbid is the primary key and the logic id, and itemId identifies the question within
 * paperId.
 */
package com.valrevio.kdtk.sqlite.entity;

import com.example.androidbase.sqlite.annotation.TableColumn;
import com.example.androidbase.sqlite.annotation.TableEntity;
import com.example.androidbase.sqlite.entity.ITableEntity;

import java.util.List;

/**
 * 本地练习中某题的作答, 以 excerciseDbId 关联练习记录
 */
@TableEntity(tableName = "selection")
public class SelectionEntity implements ITableEntity {

	@TableColumn(isPrimaryKey = true)
	private Long dbid;

	@TableColumn
	private Long excerciseDbId;

	@TableColumn
	private Long paperId;

	@TableColumn
	private Long itemId;

	/** 用户答案(答案列表的json) */
	@TableColumn
	private String answer;

	/** 1 答对, 0 答错 */
	@TableColumn
	private Integer isRight;

	@TableColumn
	private Integer score;

	@TableColumn
	private Long useTime;

	public void setExcerciseDbId(Long excerciseDbId) {
		this.excerciseDbId = excerciseDbId;
	}

	public void setPaperId(Long paperId) {
		this.paperId = paperId;
	}

	public Long getItemId() {
		return itemId;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public Integer getIsRight() {
		return isRight;
	}

	/**
	 * Primitive parameter, so isRight is never null once set; per the field comment only 1 and 0
	 * are meaningful.
	 */
	public void setIsRight(int isRight) {
		this.isRight = isRight;
	}

	/**
	 * Also primitive, so score is non-null after this call.
	 */
	public void setScore(int score) {
		this.score = score;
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
		// Names the dbid column that getLogicId returns.
		return "dbid";
	}

	@Override
	public List<String> upgradeSchemas() {
		return null;
	}
}
