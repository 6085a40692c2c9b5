/*
 * Pairs the login details with the personal statistics in one result object; both fields stay null
 * until their setters run.
 */
package com.yt.ytdeep.client.dto;

public class ChangeCourseResultDTO {
	private LoginDTO loginDTO;
	private IndexPersonStatisticsDTO statistics;

	public LoginDTO getLoginDTO() {
		return loginDTO;
	}

	public void setLoginDTO(LoginDTO loginDTO) {
		this.loginDTO = loginDTO;
	}

	public IndexPersonStatisticsDTO getStatistics() {
		return statistics;
	}

	public void setStatistics(IndexPersonStatisticsDTO statistics) {
		this.statistics = statistics;
	}
	
	
}
