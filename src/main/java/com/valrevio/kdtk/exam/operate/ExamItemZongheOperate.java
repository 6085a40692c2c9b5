/*
 * Edits the answer list of one synthesis question, whose slot 0 is text and whose later slots are
 * image paths or uploaded addresses. Every edit works on a copy taken from answer(). save() then
 * puts the copy back on the shared ExamOperate, recomputes the state and writes it to the local
 * ExamDAO, so the in-memory record and the stored selection change together.
 */
package com.valrevio.kdtk.exam.operate;

import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.valrevio.kdtk.exam.model.ZongheAnswer;
import com.valrevio.kdtk.sqlite.dao.ExamDAO;
import com.valrevio.kdtk.sqlite.dao.ExamDAOImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 简答综合题的作答: 答案列表第一项为文字, 其后为图片(本地路径或上传后的地址)
 */
public class ExamItemZongheOperate {

	private final ExamOperate operate;
	/**
	 * Kept up to date by ExerciseModel.getExamItemZongheOperate, since removing questions shifts
	 * positions.
	 */
	private int index;

	public ExamItemZongheOperate(ExamOperate operate, int index) {
		this.operate = operate;
		this.index = index;
	}

	public ExamOperate getOperate() {
		return operate;
	}

	/** 题目在练习中的位置 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public ZongheAnswer getZongheAnswer() {
		return new ZongheAnswer(operate.getUserAnswer());
	}

	private List<String> answer() {
		// Works on a copy and makes sure slot 0 exists, so set(0, ...) and subList(1, ...) never
		// fail on an empty answer.
		List<String> list = new ArrayList<String>(operate.getUserAnswer());
		if (list.isEmpty()) {
			list.add("");
		}
		return list;
	}

	public void setText(Long paperId, int usedTime, String text) {
		List<String> list = answer();
		list.set(0, text);
		save(paperId, usedTime, list);
	}

	public void addImage(Long paperId, int usedTime, String path) {
		List<String> list = answer();
		list.add(path);
		save(paperId, usedTime, list);
	}

	/**
	 * 按图片序号删除
	 */
	public void deleteImages(Long paperId, int usedTime, List<Integer> imageIndexList) {
		List<String> list = answer();
		// imageIndexList uses image numbers, so image 0 is list slot 1. Example: [t, a, b, c] with
		// indexes 0 and 2 saves [t, b].
		List<String> images = list.subList(1, list.size());
		List<String> keep = new ArrayList<String>();
		for (int i = 0; i < images.size(); i++) {
			if (!imageIndexList.contains(i)) {
				keep.add(images.get(i));
			}
		}
		List<String> result = new ArrayList<String>();
		result.add(list.get(0));
		result.addAll(keep);
		save(paperId, usedTime, result);
	}

	/**
	 * 图片上传完成: 本地路径 path 换成上传后的地址 name
	 */
	public void updateSelection(Long paperId, int usedTime, String name, String path) {
		List<String> list = answer();
		int i = list.indexOf(path);
		// The check i > 0 keeps the text slot from ever being replaced; only the first matching
		// path is swapped.
		if (i > 0) {
			list.set(i, name);
			save(paperId, usedTime, list);
		}
	}

	/**
	 * 图片是否都已上传
	 */
	public boolean isUploaded() {
		// An image counts as uploaded when it starts with "http"; with no images, this returns
		// true.
		for (String each : getZongheAnswer().getImageList()) {
			if (!each.startsWith("http")) {
				return false;
			}
		}
		return true;
	}

	private void save(Long paperId, int usedTime, List<String> list) {
		operate.setUserAnswerList(list);
		// No grading happens here, so any non-blank answer is stored as wrong and a blank one as
		// unanswered.
		operate.setUserAnswerState(operate.answered() ? ExamOperate.STATE_WRONG : ExamOperate.STATE_NONE);
		UserInfo uInfo = BeanManager.getBean(UserInfo.class);
		ExamDAO examDAO = (ExamDAO) BeanManager.getBean(ExamDAOImpl.class);
		// getUserId is called without a null check, so a UserInfo bean must be registered.
		examDAO.updateSelection(paperId, operate.getExamItemId(), (long) usedTime, uInfo.getUserId(), SerializableTool.serialize(list));
	}
}
