/*
 * Holds what a practice report shows: the answer-card states, the counts, the exercise identity
 * and the submit time. The two generateAnswerStatusArr overloads fill the card either from the
 * server's grading or from the states kept during answering. Both return the records for questions
 * not answered correctly, and generateUserAnswerMap builds the submission payload.
 */
package com.valrevio.kdtk.exam.model;

import com.valrevio.kdtk.exam.operate.ExamOperate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 练习报告的数据: 答题卡状态、对题数/总数、练习id、交卷时间
 */
public class ReportModel {

	/** 各题状态: 1 答对, -1 答错, 0 未答 */
	private int[] answerStatusArr = new int[0];
	private int correctCount;
	private int totalCount;
	private String exerciseId;
	private String exerciseIdSign;
	private long submitTime;
	private String title;

	/**
	 * 按服务端判分结果(与题目id同序)生成答题卡状态, 返回未答对的题
	 */
	public ExamOperate[] generateAnswerStatusArr(List<Boolean> resultList, String[] examItemIds) {
		answerStatusArr = new int[examItemIds.length];
		List<ExamOperate> wrong = new ArrayList<ExamOperate>();
		for (int i = 0; i < examItemIds.length; i++) {
			// A missing or null result is treated as unanswered.
			Boolean right = resultList != null && i < resultList.size() ? resultList.get(i) : null;
			// Example: results [true, false] with ids "7", "8", "9" give [1, -1, 0] and return
			// fresh records for 8 and 9. The ids must be numeric.
			answerStatusArr[i] = right == null ? 0 : (right ? 1 : -1);
			if (!Boolean.TRUE.equals(right)) {
				// New records carry only the id, without the user's answer.
				wrong.add(new ExamOperate(Long.valueOf(examItemIds[i])));
			}
		}
		return wrong.toArray(new ExamOperate[wrong.size()]);
	}

	/**
	 * 按作答时的判分生成答题卡状态, 返回未答对的题
	 */
	public ExamOperate[] generateAnswerStatusArr(ExamOperate[] operateArr, Integer exerciseType, int needCalScore) {
		answerStatusArr = new int[operateArr.length];
		List<ExamOperate> wrong = new ArrayList<ExamOperate>();
		for (int i = 0; i < operateArr.length; i++) {
			// The stored byte state is used directly; it matches the 1 / -1 / 0 convention of the
			// card.
			answerStatusArr[i] = operateArr[i].getUserAnswerState();
			if (operateArr[i].getUserAnswerState() != ExamOperate.STATE_RIGHT) {
				// The returned array holds the same record objects, not copies, and includes both
				// unanswered and wrong questions.
				wrong.add(operateArr[i]);
			}
		}
		return wrong.toArray(new ExamOperate[wrong.size()]);
	}

	/**
	 * 交卷用的用户答案: 题目id -> 答案列表, 只含已作答的题
	 */
	public Map<Long, List<String>> generateUserAnswerMap(ExamOperate[] operateArr) {
		Map<Long, List<String>> map = new HashMap<Long, List<String>>();
		for (ExamOperate each : operateArr) {
			if (each.answered()) {
				// The value is the record's own answer list, not a copy; a repeated id keeps the
				// later answer.
				map.put(each.getExamItemId(), each.getUserAnswer());
			}
		}
		return map;
	}

	public int[] getAnswerStatusArr() {
		return answerStatusArr;
	}

	public void setAnswerStatusArr(int[] answerStatusArr) {
		this.answerStatusArr = answerStatusArr;
	}

	public int getCorrectCount() {
		return correctCount;
	}

	public void setCorrectCount(Integer correctCount) {
		// A null count becomes 0.
		this.correctCount = correctCount == null ? 0 : correctCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount == null ? 0 : totalCount;
	}

	public String getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(String exerciseId) {
		this.exerciseId = exerciseId;
	}

	public String getExerciseIdSign() {
		return exerciseIdSign;
	}

	public void setExerciseIdSign(String exerciseIdSign) {
		this.exerciseIdSign = exerciseIdSign;
	}

	public long getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(long submitTime) {
		this.submitTime = submitTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
