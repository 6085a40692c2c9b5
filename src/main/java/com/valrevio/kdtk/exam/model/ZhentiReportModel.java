/*
 * Adds the server's finish-exercise result to the exercise report; SimulationReportModel reuses it
 * unchanged.
 */
package com.valrevio.kdtk.exam.model;

import com.yt.ytdeep.client.dto.FinishExerciseDTO;

/**
 * 真题报告: 另有服务端返回的得分、排名和历史成绩
 */
public class ZhentiReportModel extends ExerciseReportModel {

	private FinishExerciseDTO resultDTO;

	public FinishExerciseDTO getResultDTO() {
		return resultDTO;
	}

	public void setResultDTO(FinishExerciseDTO resultDTO) {
		this.resultDTO = resultDTO;
	}
}
