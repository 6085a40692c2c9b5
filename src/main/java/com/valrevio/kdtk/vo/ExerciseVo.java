/*
 * Adapts an exercise record, from either a server DTO or a local database entity, into the title
 * and description row of ItemVO. Only the entity form builds a description: a done/total count
 * plus an optional start time.
 */
package com.valrevio.kdtk.vo;

import com.ralriro.tool.DateUtil;
import com.yt.ytdeep.client.dto.UserExcerciseDTO;
import com.valrevio.kdtk.sqlite.entity.ExcerciseEntity;

import java.util.Date;

/**
 * 我的练习中的一条练习: 已完成的来自服务端, 未完成的来自本地
 */
public class ExerciseVo extends ItemVO {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long examPaperId;
	private Integer exerciseType;

	public ExerciseVo(UserExcerciseDTO dto) {
		this.id = dto.getId();
		this.examPaperId = dto.getExamPaperId();
		this.exerciseType = dto.getExcerType();
		this.title = dto.getTitle();
	}

	public ExerciseVo(ExcerciseEntity entity) {
		this.id = entity.getId();
		this.examPaperId = entity.getPaperId();
		this.exerciseType = entity.getExcerType();
		this.title = entity.getTitle();
		// Null counts read as nothing done: no total gives 0/0, and no undone count gives 0 done.
		// For example, total 20 with undone 5 shows 15/20.
		long total = entity.getTotalNum() == null ? 0 : entity.getTotalNum();
		long undone = entity.getUnDoneNums() == null ? total : entity.getUnDoneNums();
		StringBuilder sb = new StringBuilder("已做" + (total - undone) + "/" + total + "题");
		// The start time is epoch milliseconds and is appended only when present.
		if (entity.getStartTime() != null) {
			sb.append("  ").append(DateUtil.dateObj2DateStr(new Date(entity.getStartTime()), "yyyy-MM-dd HH:mm"));
		}
		this.desc = sb.toString();
	}

	public Long getId() {
		return id;
	}

	public Long getExamPaperId() {
		return examPaperId;
	}

	public Integer getExerciseType() {
		return exerciseType;
	}
}
