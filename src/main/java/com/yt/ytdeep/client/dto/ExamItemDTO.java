/*
 * Holds one exam question with its metadata, its answer records in answerList, and the logic that
 * grades a submitted answer. rightAnswer turns answerList into the expected answer: option
 * positions as strings for choice-style records, and description text for subjective ones.
 * answerIsRight compares a user's answer list against that result, either as an unordered set or
 * position by position, depending on answerType. rightAnswerStrss separately renders the correct
 * options of single or multiple choice questions as letters. The numeric constants are boxed
 * Integers, so the methods here compare them with equals or intValue rather than by reference.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;
import com.ralriro.tool.IListToStringGetVal;
import com.ralriro.tool.StringUtil;
import com.yt.ytdeep.client.constant.ExamStatusConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExamItemDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	// 题目类型，单选，多选，判断，综合
	public static final Integer EXAMITEM_ANSWERTYPE_SINGLE = 0;// 单选
	public static final Integer EXAMITEM_ANSWERTYPE_MULTIPLE = 1;// 多选
	public static final Integer EXAMITEM_ANSWERTYPE_BLANKS = 2;// 填空
	public static final Integer EXAMITEM_ANSWERTYPE_JUDGE = 3;// 判断
	public static final Integer EXAMITEM_ANSWERTYPE_SYNTHESIS = 4;// 综合
	public static final Integer EXAMITEM_ANSWERTYPE_PROGRAM = 5;// 编程
	/**
	 * Code 6 is deprecated but still holds its slot, so answerTypeTextArray keeps a label for it
	 * and the codes after it stay in step.
	 */
	@Deprecated
	public static final Integer EXAMITEM_ANSWERTYPE_MATERIAL = 6;// 材料
	/**
	 * answerIsRight grades only codes 0, 1 and 4 as unordered sets, so this code is compared
	 * position by position like the other non-choice types.
	 */
	public static final Integer EXAMITEM_ANSWERTYPE_SYNTHESIS_ANSWER = 7;// 综合(有答案)

	/**
	 * Entries line up with the answerType codes 0 through 7, one label per code, with 4 and 7
	 * sharing a label; keep the order in step with the constants if a code is added.
	 */
	public static transient String[] answerTypeTextArray = { "单选题", "多选题", "填空题", "判断题", "综合题", "编程题", "材料题", "综合题" };

	// 题目考试类型：真题，练习，模拟，套题
	public static final Integer EXAMITEM_TYPE_TRUE = 1;
	/**
	 * These codes, beginning with 1 above, use the same numbers 1 to 4 as the paper type codes in
	 * ExamPaperDTO.
	 */
	public static final Integer EXAMITEM_TYPE_EXERCISE = 2;
	public static final Integer EXAMITEM_TYPE_SIMULATION = 3;
	public static final Integer EXAMITEM_TYPE_SUIT = 4;

	/**
	 * Values stored in isInFavorite.
	 */
	public static final Integer EXAM_ITEM_IN_FAVORITE = 1;// 此题已加入收藏
	public static final Integer EXAM_ITEM_OUT_FAVORITE = 0;// 此题未加入收藏

	private Long id;

	// 父ID
	private Long pid;

	// 正确率
	private Float rightRate;

	// 题目所属频道
	private Long channelId;

	// 题目所属科目
	private Long courseId;

	// 题目难度(系数)
	private Float difficulty;

	// 题目上传者
	private Long creatUserId;

	// 题目上传者
	private String creatUserName;

	// 题目描述
	private String description;

	// 视频路径
	private String videoPath;

	// 题目最后修改时间
	private Date gmtModified;

	// 题目创建时间
	private Date gmtCreate;

	// 题目提示
	private String tips;

	// 题目来源
	private String itemSource;

	// 题目答案类别，选择题：0，多选题：1，填空题：2，判断题：3，综合题：4
	private Integer answerType;

	// 题目得分,单位：分
	private Integer score;

	// 试卷编号
	private Long paperId;

	// 阅读量
	private Long uvCounts;

	// 题目顺序
	private Long itemOrder;

	// 题目考试类型(是真题，练习，还是模拟考试)
	private Integer itemType;

	// 题目答案解析
	private String solveGuide;

	// 删除标志
	private Integer isDelete;

	// 评论数量
	private Long evCounts;

	// 状态
	private Integer status;

	// 题目来源编号
	private String itemReferenceId;

	// 题目来源名称
	private String itemReferenceName;

	// 题目类别，单选，多选，判断，综合等等
	private String answerTypeText;

	// 复杂度
	private Float complexRate;

	// 题目对应答案列表
	private List<ExamAnswerDTO> answerList;

	// 题目干扰答案
	private String disturbAns;

	// 此题是否已加入收藏
	private Integer isInFavorite;

	// ID标识
	private String idSign;

	// 材料
	private String material;
	
	// 音频路径
	private String audioPath;
	
	private Long materialId;

	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public Float getRightRate() {
		return rightRate;
	}

	public void setRightRate(Float rightRate) {
		this.rightRate = rightRate;
	}

	public Date getGmtModified() {
		return gmtModified;
	}

	public void setGmtModified(Date gmtModified) {
		this.gmtModified = gmtModified;
	}

	public String getItemReferenceId() {
		return itemReferenceId;
	}

	public void setItemReferenceId(String itemReferenceId) {
		this.itemReferenceId = itemReferenceId;
	}

	public Float getComplexRate() {
		return complexRate;
	}

	public void setComplexRate(Float complexRate) {
		this.complexRate = complexRate;
	}

	public String getItemSource() {
		return itemSource;
	}

	public void setItemSource(String itemSource) {
		this.itemSource = itemSource;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Integer getAnswerType() {
		return answerType;
	}

	public void setAnswerType(Integer answerType) {
		this.answerType = answerType;
	}

	public Float getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(Float difficulty) {
		this.difficulty = difficulty;
	}

	public Long getCourseId() {
		return courseId;
	}

	public void setCourseId(Long courseId) {
		this.courseId = courseId;
	}

	public Long getCreatUserId() {
		return creatUserId;
	}

	public void setCreatUserId(Long creatUserId) {
		this.creatUserId = creatUserId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}

	public Long getUvCounts() {
		return uvCounts;
	}

	public void setUvCounts(Long uvCounts) {
		this.uvCounts = uvCounts;
	}

	public String getCreatUserName() {
		return creatUserName;
	}

	public void setCreatUserName(String creatUserName) {
		this.creatUserName = creatUserName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getItemReferenceName() {
		return itemReferenceName;
	}

	public void setItemReferenceName(String itemReferenceName) {
		this.itemReferenceName = itemReferenceName;
	}

	public Long getPaperId() {
		return paperId;
	}

	public void setPaperId(Long paperId) {
		this.paperId = paperId;
	}

	public Date getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(Date gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public Long getChannelId() {
		return channelId;
	}

	public void setChannelId(Long channelId) {
		this.channelId = channelId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public Integer getItemType() {
		return itemType;
	}

	public void setItemType(Integer itemType) {
		this.itemType = itemType;
	}

	public Long getItemOrder() {
		return itemOrder;
	}

	public void setItemOrder(Long itemOrder) {
		this.itemOrder = itemOrder;
	}

	public String getSolveGuide() {
		return solveGuide;
	}

	public void setSolveGuide(String solveGuide) {
		this.solveGuide = solveGuide;
	}

	public Long getEvCounts() {
		return evCounts;
	}

	public void setEvCounts(Long evCounts) {
		this.evCounts = evCounts;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public List<ExamAnswerDTO> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<ExamAnswerDTO> answerList) {
		this.answerList = answerList;
	}
	
	/*
	 * 判断答案是否正确
	 */
	public boolean answerIsRight(List<String> userAnswer){
		// Starts false so every early exit reports a wrong answer; a null or empty submission is
		// never right, even when rightAnswer yields an empty list.
		boolean result = false;
		if(userAnswer == null || userAnswer.size() ==0){
			return result;
		}
		// Rebuilt from answerList on each call, so the check reflects the current answer records.
		List<String> rightAnswer = this.rightAnswer();
		// A length mismatch fails at once, which also makes the containsAll check below require
		// the same count: with right answers ["1","3"], the submission ["1","3","2"] is rejected
		// here.
		if(rightAnswer.size() != userAnswer.size()){
			return false;
		}else{
			// answerType must be non-null here because intValue is called on it. Single, multiple
			// and synthesis (code 4) items ignore order, so right ["1","3"] matches user
			// ["3","1"].
			if(this.answerType.intValue() == EXAMITEM_ANSWERTYPE_SINGLE.intValue()
					||this.answerType.intValue() == EXAMITEM_ANSWERTYPE_MULTIPLE.intValue()
					||this.answerType.intValue() == EXAMITEM_ANSWERTYPE_SYNTHESIS.intValue()){
				result = userAnswer.containsAll(rightAnswer);
			} else{
				// All other types, such as fill-in-the-blank, judge and code 7, need each entry to
				// equal the right answer at the same index, compared exactly with String.equals,
				// so right ["a","b"] against user ["b","a"] fails on the first entry.
				for(int i=0; i< rightAnswer.size(); i++){
					String right = rightAnswer.get(i);
					String user = userAnswer.get(i);
					if(!right.equals(user)){
						return result;
					}
				}
				result = true;
			}
			return result;
		}
	}

	/**
	 * 题目标准答案
	 */
	public List<String> rightAnswer(){
		// Returns a new list each time, empty when answerList is null or empty or when no record
		// qualifies.
		List<String> rightAnswers = new ArrayList<String>();
		if(this.answerList != null && this.answerList.size() != 0){
			// The loop index counts every record, including skipped ones, so the stored strings
			// are positions in answerList: with four records where the second and fourth are
			// marked right, the result is ["1","3"].
			for(int i=0; i< this.answerList.size(); i++){
				ExamAnswerDTO answerDTO = this.answerList.get(i);
				// A record counts as a choice answer only if its status is normal, its type is the
				// common or error type, and its true-option flag is set; getStatus, getType and
				// getTrueOption must return non-null values because equals is called on them.
				if(answerDTO.getStatus().equals(ExamStatusConstants.STATUS_NORMAL) && (answerDTO.getType().equals(ExamAnswerDTO.EXAMANSWER_TYPE_COMM) || answerDTO.getType().equals(ExamAnswerDTO.EXAMANSWER_TYPE_ERROR)) 
						&& answerDTO.getTrueOption().equals(ExamAnswerDTO.EXAMANSWER_TRUEOPTION_RIGHT)){
					rightAnswers.add(i+"");
				}else if(answerDTO.getStatus().equals(ExamStatusConstants.STATUS_NORMAL) && (answerDTO.getType().equals(ExamAnswerDTO.EXAMANSWER_TYPE_SUBJECTIVE))){
					// Subjective records contribute their description text instead of a position,
					// and answerIsRight then compares that text as a plain string.
					rightAnswers.add(answerDTO.getDescription());
				}
			}
		}
		return rightAnswers;
	}
	
	public String rightAnswerStrss(){
		// The empty string is the result both for items with no answers and for types other than
		// single and multiple choice.
		String result = "";
		if(this.answerList == null || this.answerList.size() ==0){
			return result;
		}
		// Calling equals on the constant keeps a null answerType on the empty-result path instead
		// of throwing.
		if(!EXAMITEM_ANSWERTYPE_SINGLE.equals(this.answerType)
				&&!EXAMITEM_ANSWERTYPE_MULTIPLE.equals(this.answerType)){
			return result;
		}
		List<ExamAnswerDTO> rightAnswer = new ArrayList<ExamAnswerDTO>();
		// Unlike rightAnswer, this filter looks only at the true-option flag, and the letters come
		// from each record's order field rather than its list position.
		for (ExamAnswerDTO examAnser : this.answerList) {
			if(ExamAnswerDTO.EXAMANSWER_TRUEOPTION_RIGHT.equals(examAnser.getTrueOption())){
				rightAnswer.add(examAnser);
			}
		}
		return StringUtil.listToString(rightAnswer, ",", new IListToStringGetVal() {
			
			@Override
			public String getVal(Object obj) {
				String text = "";
				try{
					// Order 0 maps to A and 2 maps to C, so correct options with orders 0 and 2
					// give "A,C", using the comma passed above as the separator.
					int order = ((ExamAnswerDTO)obj).getOrder().intValue();
					text = (char)(order+'A')+"";
				}catch(Throwable e){}
				return text;
			}
		});
	}

	public String getDisturbAns() {
		return disturbAns;
	}

	public void setDisturbAns(String disturbAns) {
		this.disturbAns = disturbAns;
	}

	public Integer getIsInFavorite() {
		return isInFavorite;
	}

	public void setIsInFavorite(Integer isInFavorite) {
		this.isInFavorite = isInFavorite;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getAnswerTypeText() {
		return answerTypeText;
	}

	public void setAnswerTypeText(String answerTypeText) {
		this.answerTypeText = answerTypeText;
	}

	public String getIdSign() {
		return idSign;
	}

	public void setIdSign(String idSign) {
		this.idSign = idSign;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public Long getMaterialId() {
		return materialId;
	}

	public void setMaterialId(Long materialId) {
		this.materialId = materialId;
	}
	
}
