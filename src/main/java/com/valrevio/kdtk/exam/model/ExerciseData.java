/*
 * Plain holder for an exercise record, its paper and its list of selection entries. No field has a
 * default, so each getter returns null until its setter is called.
 */
package com.valrevio.kdtk.exam.model;

import com.valrevio.kdtk.sqlite.entity.ExcerciseEntity;
import com.valrevio.kdtk.sqlite.entity.PaperEntity;
import com.valrevio.kdtk.sqlite.entity.SelectionEntity;

import java.util.List;

/**
 * 本地保存的一次未完成练习: 练习记录, 试卷和作答
 */
public class ExerciseData {

	private ExcerciseEntity excercise;
	private PaperEntity paper;
	private List<SelectionEntity> selections;

	public ExcerciseEntity getExcercise() {
		return excercise;
	}

	public void setExcercise(ExcerciseEntity excercise) {
		this.excercise = excercise;
	}

	public PaperEntity getPaper() {
		return paper;
	}

	public void setPaper(PaperEntity paper) {
		this.paper = paper;
	}

	public List<SelectionEntity> getSelections() {
		return selections;
	}

	public void setSelections(List<SelectionEntity> selections) {
		this.selections = selections;
	}
}
