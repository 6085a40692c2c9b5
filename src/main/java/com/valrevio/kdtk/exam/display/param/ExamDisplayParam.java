/*
 * Holds the flags that decide how exercise pages behave: whether answers can be entered or
 * submitted, whether analysis is shown, whether the user's answers appear in it, and whether wrong
 * questions can be removed. It is Serializable, and its three key constants all hold one string.
 */
package com.valrevio.kdtk.exam.display.param;

import java.io.Serializable;

/**
 * 练习界面的显示参数: 能否作答、能否交卷、是否显示解析
 */
public class ExamDisplayParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String PARAM_KEY = "exam_display_param";
	/**
	 * Both aliases equal PARAM_KEY, so any of the three names refers to the same entry.
	 */
	public static final String DISPLAY_PARAM_KEY = PARAM_KEY;
	public static final String KEY_DISPLAY_PARAM = PARAM_KEY;

	/** 能否作答 */
	private boolean canDoExam = true;
	/** 能否交卷 */
	private boolean canSubmitExam = true;
	/** 是否为解析模式 */
	private boolean needResolution = false;
	/** 解析时是否显示用户的答案 */
	private boolean needShowUserAnswer = true;
	/** 解析时能否移除错题 */
	private boolean canDelete = false;

	public boolean getCanDoExam() {
		return canDoExam;
	}

	public void setCanDoExam(boolean canDoExam) {
		this.canDoExam = canDoExam;
	}

	public boolean getCanSubmitExam() {
		return canSubmitExam;
	}

	public void setCanSubmitExam(boolean canSubmitExam) {
		this.canSubmitExam = canSubmitExam;
	}

	public boolean getNeedResolution() {
		return needResolution;
	}

	public void setNeedResolution(boolean needResolution) {
		this.needResolution = needResolution;
	}

	public boolean getNeedShowUserAnswer() {
		return needShowUserAnswer;
	}

	public void setNeedShowUserAnswer(boolean needShowUserAnswer) {
		this.needShowUserAnswer = needShowUserAnswer;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	/**
	 * 复制另一组参数; null 时不变
	 */
	public void setData(ExamDisplayParam param) {
		if (param == null) {
			return;
		}
		// Every field is copied one by one, so a new field must also be added here or it will be
		// lost when params are copied.
		this.canDoExam = param.canDoExam;
		this.canSubmitExam = param.canSubmitExam;
		this.needResolution = param.needResolution;
		this.needShowUserAnswer = param.needShowUserAnswer;
		this.canDelete = param.canDelete;
	}
}
