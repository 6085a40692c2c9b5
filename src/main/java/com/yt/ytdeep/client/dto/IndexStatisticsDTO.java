package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

/**
 * Deprecated; prefer IndexPersonStatisticsDTO for new code.
 */
@Deprecated
public class IndexStatisticsDTO extends BaseDTO implements Serializable{

	private static final long serialVersionUID = -6319979121947485073L;
	
	/**
	 * Taken together with totalCounts, likely used to rank one person among all participants.
	 */
	private Integer personCounts;
	/**总数*/
	private Integer totalCounts;
	/**等级的描述*/
	private String rankDesc;
	/**历史知识点掌握率*/
	private Integer knowledgeRate;
	
	/**历史题目掌握率*/
	private Integer examItemRate;
	
	
	/**
	 * @return the personCounts
	 */
	public Integer getPersonCounts() {
		return personCounts;
	}
	/**
	 * @param personCounts the personCounts to set
	 */
	public void setPersonCounts(Integer personCounts) {
		this.personCounts = personCounts;
	}
	/**
	 * @return the totalCounts
	 */
	public Integer getTotalCounts() {
		return totalCounts;
	}
	/**
	 * @param totalCounts the totalCounts to set
	 */
	public void setTotalCounts(Integer totalCounts) {
		this.totalCounts = totalCounts;
	}
	/**
	 * @return the rankDesc
	 */
	public String getRankDesc() {
		return rankDesc;
	}
	/**
	 * @param rankDesc the rankDesc to set
	 */
	public void setRankDesc(String rankDesc) {
		this.rankDesc = rankDesc;
	}
	/**
	 * @return the knowledgeRate
	 */
	public Integer getKnowledgeRate() {
		return knowledgeRate;
	}
	/**
	 * @param knowledgeRate the knowledgeRate to set
	 */
	public void setKnowledgeRate(Integer knowledgeRate) {
		this.knowledgeRate = knowledgeRate;
	}
	/**
	 * @return the examItemRate
	 */
	public Integer getExamItemRate() {
		return examItemRate;
	}
	/**
	 * @param examItemRate the examItemRate to set
	 */
	public void setExamItemRate(Integer examItemRate) {
		this.examItemRate = examItemRate;
	}
	
}
