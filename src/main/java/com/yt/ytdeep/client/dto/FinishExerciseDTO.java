/*
 * Carries the result of a finished exercise to the client: scores, counts, rank text, per-item
 * correctness and the user's raw answers keyed by item id. Answers are read back by item id,
 * either as choice letters through getUserChooseAnswer or as an HTML fragment through
 * getUserWriteAnswerHtml, which escapes all user text with escapeHtml. addExerciseResult and
 * addExamItemSign build their values up one call at a time. userAnswers must be set before any
 * per-item read.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.tool.IListToStringGetVal;
import com.ralriro.tool.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FinishExerciseDTO {
	
	private String examTitle;
	private Integer  avCounts;
	private String rankDesc;
	private Integer score;
	private Integer rightCount;
	private Integer itemTotalCount;
	private Integer personCounts;
	private Integer totalCounts;
	private Integer totalScore;
	private String examItemIds;
	private Long exerciseId;
	private String submitTime;
	/**
	 * Keyed by exam item id; getUserChooseAnswer reads each list as option indexes, while
	 * getUserWriteAnswerHtml reads it as text followed by image URLs.
	 */
	private Map<Long, List<String>> userAnswers;
	/**
	 * Starts as an empty list so addExerciseResult can append without a prior setter call; entries
	 * keep call order.
	 */
	private List<Boolean> exerciseResultList=new ArrayList<Boolean>(); 
	private List<Integer> historyScore;//用户历史得分
	private List<ExamChannelDeatil> channelDetails;
	/**考卷类型 0：口述；1；文字*/
	private Integer paperType;
	/**签名*/
	private String examItemSigns;
	/**题目id签名*/
	private String exerciseIdSign;
	/**是否有条件测评*/
	private Boolean hasGenCondition;
	
	public Map<Long, List<String>> getUserAnswers() {
		return userAnswers;
	}
	public void setUserAnswers(Map<Long, List<String>> userAnswers) {
		this.userAnswers = userAnswers;
	}
	public Long getExerciseId() {
		return exerciseId;
	}
	public void setExerciseId(Long exerciseId) {
		this.exerciseId = exerciseId;
	}
	public String getExamItemIds() {
		return examItemIds;
	}
	public void setExamItemIds(String examItemIds) {
		this.examItemIds = examItemIds;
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
	public Integer getItemTotalCount() {
		return itemTotalCount;
	}
	public void setItemTotalCount(Integer itemTotalCount) {
		this.itemTotalCount = itemTotalCount;
	}
	public Integer getRightCount() {
		return rightCount;
	}
	public void setRightCount(Integer rightCount) {
		this.rightCount = rightCount;
	}
	public String getExamTitle() {
		return examTitle;
	}
	public void setExamTitle(String examTitle) {
		this.examTitle = examTitle;
	}
	public String getSubmitTime() {
		return submitTime;
	}
	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}
	public List<Boolean> getExerciseResultList() {
		return exerciseResultList;
	}
	public void setExerciseResultList(List<Boolean> exerciseResultList) {
		this.exerciseResultList = exerciseResultList;
	}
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
	
	public void addExerciseResult(Boolean result){
		// setExerciseResultList may have stored null, so the list is recreated here before
		// appending.
		if(this.exerciseResultList==null){
			this.exerciseResultList=new ArrayList<Boolean>();
		}
		this.exerciseResultList.add(result);
	}
	
	public void addExamItemSign(String sign){
		// Builds a comma-joined string: a null or blank current value is replaced, otherwise the
		// sign is appended, so adding "a" then "b" gives "a,b".
		if(StringUtil.isBlank(this.examItemSigns)){
			this.examItemSigns = sign;
		}else{
			this.examItemSigns = this.examItemSigns +"," + sign;
		}
	}
	
	public void setExamItemSigns(String examItemSigns) {
		this.examItemSigns = examItemSigns;
	}
	
	public String getExerciseIdSign() {
		return exerciseIdSign;
	}
	public void setExerciseIdSign(String exerciseIdSign) {
		this.exerciseIdSign = exerciseIdSign;
	}
	public String getExamItemSigns() {
		return examItemSigns;
	}
	public Integer getPaperType() {
		return paperType;
	}
	public void setPaperType(Integer paperType) {
		this.paperType = paperType;
	}
	public Boolean getHasGenCondition() {
		return hasGenCondition;
	}
	public void setHasGenCondition(Boolean hasGenCondition) {
		this.hasGenCondition = hasGenCondition;
	}
	public List<String> getUserAnswer(Long itemId){
		// Throws NullPointerException if userAnswers was never set, and returns null for an item
		// id with no entry; FinishExerciseIosDTO.setUserAnswer() nulls the map, so calls here must
		// come before that.
		return userAnswers.get(itemId);
	}
	
	public String getUserChooseAnswer(Long itemId){
		List<String> answer = this.getUserAnswer(itemId);
		// Null and empty answers both yield an empty string rather than null.
		if(answer==null || answer.size()==0){
			return "";
		}else{
			return StringUtil.listToString(answer, ",", new IListToStringGetVal(){
				public String getVal(Object obj) {
					String valStr = "";
					try {
						// Each answer is an option index counted from zero and turned into a
						// letter by offset from 'A': "0" gives "A" and "2" gives "C", so ["0","2"]
						// reads "A,C". An element that fails to cast or parse is caught and
						// contributes an empty string instead of failing the call.
						int val = Integer.valueOf((String)obj);
						char charVal = (char)('A'+val);
						valStr = String.valueOf(charVal);
					} catch (Throwable e) {
					}
					return valStr;
				}
			});
		}
	}

	/**
	 * @param itemId  题目id
	 * @param answerType 答案类型
	 * 
	 * @Description: (根据题目的附件和类型 返回用户完成测试的html代码) 
	 * @return_type: String
	 */
	public String getUserWriteAnswerHtml(Long itemId,Integer answerType){
		List<String> answer = this.getUserAnswer(itemId);
		String html="";
		if(answer==null || answer.size()==0){
			return html;
		}else{
			html+="<div>";
			// Only the synthesis answer type adds content; any other type returns an empty div.
			if(ExamItemDTO.EXAMITEM_ANSWERTYPE_SYNTHESIS_ANSWER.equals(answerType)){
				// The first entry is the typed text; the optional second entry is a
				// comma-separated list of image URLs, so ["hi","a.png,b.png"] gives an outer div
				// holding a text div and a div with two img elements.
				String txt= answer.get(0);
				html+="<div>"+escapeHtml(txt)+"</div>";
				if(answer.size()>1){
					html+="<div>";
					String imgstr=answer.get(1);
					if(StringUtil.isNotBlank(imgstr)){
						String []imgs=imgstr.split(",");
						for(String img:imgs){
							// Escaping matters here because the src value is wrapped in single
							// quotes, so an unescaped quote in a URL would end the attribute.
							html+="<img src='"+escapeHtml(img)+"'/>";
						}
					}
					html+="</div>";
				
				}
				
			}
			html+="</div>";
			return html;
		}
	}

	private static String escapeHtml(String value){
		// Null becomes an empty string, so a null text entry renders as an empty div.
		if(value==null){
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for(int i=0;i<value.length();i++){
			char c = value.charAt(i);
			// Replaces the five characters that are special in HTML text and quoted attributes
			// with entities, e.g. a<b gives a&lt;b; & is escaped too, so existing entities are
			// escaped again rather than passed through.
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
