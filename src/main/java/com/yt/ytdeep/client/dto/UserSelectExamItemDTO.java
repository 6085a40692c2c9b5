/*
 * An exam item extended with the user's answer choices, each a UserSelectExamAnswerDTO wrapping an
 * answer with its selection flag and description.
 */
package com.yt.ytdeep.client.dto;

import java.io.Serializable;
import java.util.List;

public class UserSelectExamItemDTO extends ExamItemDTO implements Serializable{
	private List<UserSelectExamAnswerDTO> selectAnwerList;

	/**
	 * @return the selectAnwerList
	 */
	public List<UserSelectExamAnswerDTO> getSelectAnwerList() {
		return selectAnwerList;
	}

	/**
	 * @param selectAnwerList the selectAnwerList to set
	 */
	public void setSelectAnwerList(List<UserSelectExamAnswerDTO> selectAnwerList) {
		this.selectAnwerList = selectAnwerList;
	}
}
