/*
 * Records one user's attempt at an exam paper: time window, paper id, total score, and per-item
 * maps keyed by exam item id for answers, correctness, scores, operation times and channel ids.
 * Only channelMap exists from construction; the other maps stay null until their setters run, so
 * readers must check them first. putChannel fills channelMap one item at a time.
 */
package com.yt.ytdeep.client.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserExamItemDTO implements Serializable{

	private static final long serialVersionUID = 1L;
	private Long userId;
	private String userName;
	private Long crId;//考试结果Id
	/**开始时间*/
	private Date examStart;
	/**结束时间*/
	private Date examEnd;
	/**试卷ID*/
	private Long examPaperId;
	/**总分*/
	private Integer totalScore;
	/**操作时间(ms)*/
	private Map<Long,Long> operateTimeMap;
	/**用户对应题目回答
	 * key为examItemId,value为用户答案对应的examAnswerId*/
	private Map<Long,List<String>> userAnswerMap;
	/**测试结果 true/flase*/
	private Map<Long,Boolean> resultMap;
	/**分数*/
	private Map<Long,Integer> scoreMap;
	
	/**
	 * Maps exam item id to channel id; written per item by putChannel or replaced wholesale by
	 * setChannelMap.
	 */
	private Map<Long,Long> channelMap;
	public Map<Long, Long> getChannelMap() {
		return channelMap;
	}
	public void setChannelMap(Map<Long, Long> channelMap) {
		this.channelMap = channelMap;
	}

	public UserExamItemDTO(){
		// Created eagerly so putChannel and getChannelMap work on a fresh object without a setter
		// call.
		channelMap=new HashMap<Long, Long>();
	}

	public Date getExamStart() {
		return examStart;
	}
	/**
	 * @return the totalScore
	 */
	public Integer getTotalScore() {
		return totalScore;
	}
	/**
	 * @param totalScore the totalScore to set
	 */
	public void setTotalScore(Integer totalScore) {
		this.totalScore = totalScore;
	}
	/**
	 * @param examStart the examStart to set
	 */
	public void setExamStart(Date examStart) {
		this.examStart = examStart;
	}
	public Date getExamEnd() {
		return examEnd;
	}
	public void setExamEnd(Date examEnd) {
		this.examEnd = examEnd;
	}
	public Long getExamPaperId() {
		return examPaperId;
	}
	public void setExamPaperId(Long examPaperId) {
		this.examPaperId = examPaperId;
	}
	public Map<Long, Long> getOperateTimeMap() {
		return operateTimeMap;
	}
	public void setOperateTimeMap(Map<Long, Long> operateTimeMap) {
		this.operateTimeMap = operateTimeMap;
	}
	public Map<Long, List<String>> getUserAnswerMap() {
		return userAnswerMap;
	}
	public void setUserAnswerMap(Map<Long, List<String>> userAnswerMap) {
		this.userAnswerMap = userAnswerMap;
	}
	public Map<Long, Boolean> getResultMap() {
		return resultMap;
	}
	public void setResultMap(Map<Long, Boolean> resultMap) {
		this.resultMap = resultMap;
	}
	public Map<Long, Integer> getScoreMap() {
		return scoreMap;
	}
	public void setScoreMap(Map<Long, Integer> scoreMap) {
		this.scoreMap = scoreMap;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public Long getCrId() {
		return crId;
	}
	public void setCrId(Long crId) {
		this.crId = crId;
	}
	
	public void putChannel(Long examItemId,Long channelId){
		// setChannelMap can store null, so the map is recreated here; a repeated item id
		// overwrites the earlier channel id.
		if(this.channelMap==null){
			this.channelMap=new HashMap<Long, Long>();
		}
		this.channelMap.put(examItemId, channelId);
	}
}
