/*
 * Declares local storage for exercises a user works through, keyed by user and exercise id. It
 * covers listing unfinished exercises for a course and type, checking for one, and starting,
 * pausing, finishing or deleting one. It also covers recording, changing or cancelling the answer
 * to a single exam item, reading back the exercise's data, and saving a whole paper.
 */
package com.valrevio.kdtk.sqlite.dao;

import com.yt.ytdeep.client.dto.ExamPaperDTO;
import com.valrevio.kdtk.exam.model.ExerciseData;
import com.valrevio.kdtk.sqlite.entity.ExcerciseEntity;

import java.util.List;

public interface ExamDAO {

	public List<ExcerciseEntity> getUndoneExerciseList(Long userId,Long courseId,Integer type);
	
	public boolean hasUnDoneExcercise(Long userId,Long excerciseId);
	
	public boolean startExercise(Long userId,String excerciseType,Integer examType,Integer examMode,Long examId,Long paperId,Long excerciseId,Long courseId);
	
	public ExerciseData getExerciseData(Long userId,Long excerciseId);
	
	public boolean deleteExcercise(Long userId,Long excerciseId);
	
	public boolean doneExamItem(Long userId,Long excerciseId,Long examItemId,String answer,int score,int doTime,Long gradeLength);
	
	public boolean updateSelection(Long userId,Long excerciseId,Long examItemId,Long selectId,String answer);
	
	public boolean pauseExam(Long userId,Long excerciseId,Long courseId);
	
	public boolean finishExcercise(Long userId,Long excerciseId,Long paperId,Long courseId,Long finishTime);
	
	public boolean cancelExamItem(Long userId,Long excerciseId,Long examItemId);
	
	public void savePaper(ExamPaperDTO paper);
}
