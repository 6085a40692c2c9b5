/*
 * Adds a String-keyed copy of the answers: setUserAnswer() with no arguments converts the
 * inherited item-id map into this one, then clears the original.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.tool.IListToStringGetVal;
import com.ralriro.tool.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinishExerciseIosDTO extends FinishExerciseDTO {

	private Map<String, String> userAnswer;
	 
	public Map<String, String> getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(Map<String, String> userAnswer) {
		this.userAnswer = userAnswer;
	}
	
	public void setUserAnswer(){
		userAnswer = new HashMap<String, String>();
		Map<Long, List<String>> userAnsers = getUserAnswers();
		Set<Map.Entry<Long, List<String>>> entrySet = userAnsers.entrySet();
		for(Map.Entry<Long, List<String>> entry : entrySet){
			// Each item's list is joined into one string with the separator shown and keyed by the
			// id's decimal text; getUserAnswers must be non-null here.
			userAnswer.put(entry.getKey().toString(), StringUtil.listToString(entry.getValue(), "\u00a9\u00a9", new IListToStringGetVal(){
				public String getVal(Object eleData) {
					return eleData.toString();
				}}));
		}
		// From here on the parent's per-item answer methods throw NullPointerException, so they
		// must run before this conversion.
		setUserAnswers(null);
	}
}
