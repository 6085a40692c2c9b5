package com.yt.ytdeep.client.dto;

import java.io.Serializable;

/**
 * @类功能说明：测评单卡dto
 *
 */
public class PaperExamCradDTO implements Serializable{
	private static final long serialVersionUID = 7233682498427522433L;
	private Long paperId;
	private String paperTitle;
	/**
	 * Several of these Str fields hold per-item values packed into a single string. The positions
	 * in each list are expected to line up with the item ids in itemIdsStr.
	 */
	private String itemIdsStr;
	/**
	 * The number of selections for each item, in the same order as itemIdsStr.
	 */
	private String selectionNumsStr;
	/**
	 * Answer type codes per item, in itemIdsStr order.
	 */
	private String answerTypesStr;
	/**
	 * Display text for the answer types, matching answerTypesStr position by position.
	 */
	private String answerTypeTexts;
	/**
	 * 测评卷类型 1 单  2组合
	 */
	private Integer excerType;
	
	
	/**
	 * @return the excerType
	 */
	public Integer getExcerType() {
		return excerType;
	}
	/**
	 * @param excerType the excerType to set
	 */
	public void setExcerType(Integer excerType) {
		this.excerType = excerType;
	}
	/**
	 * @return the paperId
	 */
	public Long getPaperId() {
		return paperId;
	}
	/**
	 * @param paperId the paperId to set
	 */
	public void setPaperId(Long paperId) {
		this.paperId = paperId;
	}
	/**
	 * @return the paperTitle
	 */
	public String getPaperTitle() {
		return paperTitle;
	}
	/**
	 * @param paperTitle the paperTitle to set
	 */
	public void setPaperTitle(String paperTitle) {
		this.paperTitle = paperTitle;
	}
	/**
	 * @return the itemIdsStr
	 */
	public String getItemIdsStr() {
		return itemIdsStr;
	}
	/**
	 * @param itemIdsStr the itemIdsStr to set
	 */
	public void setItemIdsStr(String itemIdsStr) {
		this.itemIdsStr = itemIdsStr;
	}
	/**
	 * @return the selectionNumsStr
	 */
	public String getSelectionNumsStr() {
		return selectionNumsStr;
	}
	/**
	 * @param selectionNumsStr the selectionNumsStr to set
	 */
	public void setSelectionNumsStr(String selectionNumsStr) {
		this.selectionNumsStr = selectionNumsStr;
	}
	/**
	 * @return the answerTypesStr
	 */
	public String getAnswerTypesStr() {
		return answerTypesStr;
	}
	/**
	 * @param answerTypesStr the answerTypesStr to set
	 */
	public void setAnswerTypesStr(String answerTypesStr) {
		this.answerTypesStr = answerTypesStr;
	}
	/**
	 * @return the answerTypeTexts
	 */
	public String getAnswerTypeTexts() {
		return answerTypeTexts;
	}
	/**
	 * @param answerTypeTexts the answerTypeTexts to set
	 */
	public void setAnswerTypeTexts(String answerTypeTexts) {
		this.answerTypeTexts = answerTypeTexts;
	}
}
