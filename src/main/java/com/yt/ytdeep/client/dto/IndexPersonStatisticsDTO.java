/*
 * Holds a user's home-page figures: a hoped score and tip, and a map of progress entries keyed by
 * subject id as text.
 */
package com.yt.ytdeep.client.dto;

import java.io.Serializable;
import java.util.Map;

public class IndexPersonStatisticsDTO implements Serializable{

	private static final long serialVersionUID = -2274335979009796880L;
	/**
	 * Both strings default to "--", so a view shows that until a value is set.
	 */
	private String hopeScore = "--";
	private String hopeTips = "--";
	/** 各科目进度条的完成情况[科目Id, 进度] */
	private Map<String, Progress> progresssMap;

	public String getHopeScore() {
		return hopeScore;
	}

	public void setHopeScore(String hopeScore) {
		this.hopeScore = hopeScore;
	}

	public String getHopeTips() {
		return hopeTips;
	}

	public void setHopeTips(String hopeTips) {
		this.hopeTips = hopeTips;
	}

	public Map<String, Progress> getProgresssMap() {
		return progresssMap;
	}

	public void setProgresssMap(Map<String, Progress> progresssMap) {
		this.progresssMap = progresssMap;
	}
}
