/*
 * Collects the outcome of one exercise attempt for display: the score and total, counts, a rank
 * text, past scores, per-channel details and one right-or-wrong flag per item. exerciseResultList
 * starts as an empty list, and addResult appends flags in call order, so index i matches the i-th
 * result recorded.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExerciseResultDTO extends BaseDTO implements Serializable{
    private static final long serialVersionUID = 808220759051900761L;
    
    //试卷ID
    private Long exerciseId;
    //试卷ID标识符
    private String exerciseIdSign;
    //题目总数
    private Integer totalCounts;
    //已参与人数
    private Integer personCounts;
    //排名描述
    private String rankDesc;
    //参考人数
    private Integer avCounts;
    //得分
    private Integer score;
    //总分
    private Integer totalScore;
    //历史得分
    private List<Integer> historyScore;
    //频道明细
    private List<ExamChannelDeatil> channelDetails;
    //本次考试每题答案正确错误情况
    private List<Boolean> exerciseResultList = new ArrayList<Boolean>();
    
    private Integer excerType;
    
    public Integer getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Integer totalScore) {
		this.totalScore = totalScore;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Long getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(Long exerciseId) {
		this.exerciseId = exerciseId;
	}

	public Integer getPersonCounts() {
        return personCounts;
    }

    public void setPersonCounts(Integer personCounts) {
        this.personCounts = personCounts;
    }

    public Integer getTotalCounts() {
        return totalCounts;
    }

    public void setTotalCounts(Integer totalCounts) {
        this.totalCounts = totalCounts;
    }

    public String getRankDesc() {
        return rankDesc;
    }

    public void setRankDesc(String rankDesc) {
        this.rankDesc = rankDesc;
    }

    public Integer getAvCounts() {
        return avCounts;
    }

    public void setAvCounts(Integer avCounts) {
        this.avCounts = avCounts;
    }

    /**
     * Unlike exerciseResultList, this list starts as null until a setter call supplies it.
     */
    public List<Integer> getHistoryScore() {
        return historyScore;
    }

    public void setHistoryScore(List<Integer> historyScore) {
        this.historyScore = historyScore;
    }

    public List<ExamChannelDeatil> getChannelDetails() {
        return channelDetails;
    }

    public void setChannelDetails(List<ExamChannelDeatil> channelDetails) {
        this.channelDetails = channelDetails;
    }

	/**
	 * Returns the live list, not a copy, so changes the caller makes show up here.
	 */
	public List<Boolean> getExerciseResultList() {
		return exerciseResultList;
	}

	/**
	 * Accepts null, which addResult later replaces with a new list. The caller's list itself is
	 * kept, so later adds also change that list.
	 */
	public void setExerciseResultList(List<Boolean> exerciseResultList) {
		this.exerciseResultList = exerciseResultList;
	}
	
	/**
	 * Re-creates the list only when it is null, so results added before a setter call that passes
	 * a different list are not carried over.
	 */
	public void addResult(Boolean result){
        if(exerciseResultList == null){
            exerciseResultList = new ArrayList<Boolean>();
        }
        exerciseResultList.add(result);
    }

	public String getExerciseIdSign() {
		return exerciseIdSign;
	}

	public void setExerciseIdSign(String exerciseIdSign) {
		this.exerciseIdSign = exerciseIdSign;
	}

	public Integer getExcerType() {
		return excerType;
	}

	public void setExcerType(Integer excerType) {
		this.excerType = excerType;
	}
}
