package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

/**
 * Pairs one answer option with the user's selection state, for rendering or checking a choice.
 */
public class UserSelectExamAnswerDTO extends BaseDTO implements Serializable{
	private ExamAnswerDTO examAnswerDTO;
	/**
	 * A primitive boolean, so it defaults to false when not set.
	 */
	private boolean selectSort;
	private String selectDescription;

	/**
	 * @return the examAnswerDTO
	 */
	public ExamAnswerDTO getExamAnswerDTO() {
		return examAnswerDTO;
	}
	/**
	 * @param examAnswerDTO the examAnswerDTO to set
	 */
	public void setExamAnswerDTO(ExamAnswerDTO examAnswerDTO) {
		this.examAnswerDTO = examAnswerDTO;
	}
	/**
	 * @return the selectSort
	 */
	public boolean isSelectSort() {
		return selectSort;
	}
	/**
	 * @param selectSort the selectSort to set
	 */
	public void setSelectSort(boolean selectSort) {
		this.selectSort = selectSort;
	}
	public String getSelectDescription() {
		return selectDescription;
	}
	public void setSelectDescription(String selectDescription) {
		this.selectDescription = selectDescription;
	}
	
	
}
