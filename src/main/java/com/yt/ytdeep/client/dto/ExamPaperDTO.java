/*
 * Carries the data of one exam paper: its title, course, scoring, timing, pricing and counters,
 * plus the ids or signs of the items it contains. Apart from getters and setters, the only logic
 * is addExamItemSign, which grows examItemSigns into a comma-separated string one sign at a time.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;
import com.ralriro.tool.StringUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * 试卷管理类
 */
public class ExamPaperDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	// 试卷类型：真题试卷
	public static final Integer EXAMPAPER_PAPERTYPE_REALLY = 1;
	// 试卷类型：练习试卷
	public static final Integer EXAMPAPER_PAPERTYPE_EXERCISE = 2;
	// 模拟考试试卷（考试过程模拟）
	public static final Integer EXAMPAPER_PAPERTYPE_SIMULATION = 3;
	// 套卷
	public static final Integer EXAMPAPER_PAPERTYPE_SUIT = 4;

	// 试卷标题
	private String title;

	// 所属考试科目课程
	private Long courseId;

	// 试卷描述
	private String description;

	// 原题年份
	private String originalYear;

	// 难度
	private Float difficulty;

	// 复杂度
	private Float complexRate;

	// 试卷id
	private Long id;

	// 允许答题时间
	private Long allowedTime;

	// 试卷创建者
	private String createUser;

	// 试卷状态
	private Integer status;

	// 试卷价格
	private Long price;

	// 总分
	private Long score;

	// 删除标志
	private Integer isDelete;

	// 平均分
	private Long avgScore;

	// 模拟考试开始时间
	private Date simulationBegin;

	// 模拟考试结束时间
	private Date simulationEnd;

	// 抽取类型
	private Integer excerType;

	// 试卷题目id
	private String examItemIds;

	// 试卷类型
	private Integer paperType;

	// 浏览量
	private Integer uvCounts;

	// ID标识
	private String idSign;

	// 题目标识，逗号分隔
	private String examItemSigns;

	// 存放生成条件
	private String genCondition;

	private Integer avCounts;

	private Date gmtCreate;

	private Date gmtModified;

	private Integer exerciseCount;

	// 视频试卷路径
	private String videoPath;

	// 试卷题目文件保存路径
	private String filePath;

	/**
	 * @return the videoPath
	 */
	public String getVideoPath() {
		return videoPath;
	}

	/**
	 * @param videoPath
	 *            the videoPath to set
	 */
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Long getScore() {
		return score;
	}

	public void setScore(Long score) {
		this.score = score;
	}

	public Integer getIsDelete() {
		return isDelete;
	}

	/**
	 * The parameter is named delete, so the field is assigned without this; the value still ends
	 * up in isDelete.
	 */
	public void setIsDelete(Integer delete) {
		isDelete = delete;
	}

	public Long getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(Long avgScore) {
		this.avgScore = avgScore;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getGmtModified() {
		return gmtModified;
	}

	public void setGmtModified(Date gmtModified) {
		this.gmtModified = gmtModified;
	}

	/**
	 * Meant to hold one of the EXAMPAPER_PAPERTYPE codes 1 to 4, which share their values with the
	 * item type codes in ExamItemDTO; the setter does not check the range.
	 */
	public Integer getPaperType() {
		return paperType;
	}

	public void setPaperType(Integer paperType) {
		this.paperType = paperType;
	}

	/**
	 * Held as one string, not a list; nothing in this class keeps it in step with examItemSigns.
	 */
	public String getExamItemIds() {
		return examItemIds;
	}

	public void setExamItemIds(String examItemIds) {
		this.examItemIds = examItemIds;
	}

	/**
	 * simulationBegin and simulationEnd are set independently, and no check here keeps the begin
	 * before the end.
	 */
	public Date getSimulationBegin() {
		return simulationBegin;
	}

	public void setSimulationBegin(Date simulationBegin) {
		this.simulationBegin = simulationBegin;
	}

	public Long getAllowedTime() {
		return allowedTime;
	}

	public void setAllowedTime(Long allowedTime) {
		this.allowedTime = allowedTime;
	}

	public Float getComplexRate() {
		return complexRate;
	}

	public void setComplexRate(Float complexRate) {
		this.complexRate = complexRate;
	}

	public Date getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(Date gmtCreate) {
		this.gmtCreate = gmtCreate;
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

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public Long getPrice() {
		return price;
	}

	public void setPrice(Long price) {
		this.price = price;
	}

	public String getOriginalYear() {
		return originalYear;
	}

	public void setOriginalYear(String originalYear) {
		this.originalYear = originalYear;
	}

	public Date getSimulationEnd() {
		return simulationEnd;
	}

	public void setSimulationEnd(Date simulationEnd) {
		this.simulationEnd = simulationEnd;
	}

	public Integer getExcerType() {
		return excerType;
	}

	public void setExcerType(Integer excerType) {
		this.excerType = excerType;
	}

	public Integer getUvCounts() {
		return uvCounts;
	}

	public void setUvCounts(Integer uvCounts) {
		this.uvCounts = uvCounts;
	}

	public Integer getAvCounts() {
		return avCounts;
	}

	public void setAvCounts(Integer avCounts) {
		this.avCounts = avCounts;
	}

	public Integer getExerciseCount() {
		return exerciseCount;
	}

	public void setExerciseCount(Integer exerciseCount) {
		this.exerciseCount = exerciseCount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExamItemSigns() {
		return examItemSigns;
	}

	/**
	 * Replaces the whole comma-separated list, unlike addExamItemSign, which appends to it.
	 */
	public void setExamItemSigns(String examItemSigns) {
		this.examItemSigns = examItemSigns;
	}

	/**
	 * When StringUtil.isBlank reports the current value blank, the sign becomes the whole value,
	 * so the list never starts with a comma; otherwise the sign is appended after a comma.
	 * Starting from null, adding "a" and then "b" gives "a,b". Duplicates are not filtered, so
	 * adding "a" twice gives "a,a".
	 */
	public void addExamItemSign(String sign) {
		if (StringUtil.isBlank(this.examItemSigns)) {
			this.examItemSigns = sign;
		} else {
			this.examItemSigns += "," + sign;
		}
	}

	public String getIdSign() {
		return idSign;
	}

	public void setIdSign(String idSign) {
		this.idSign = idSign;
	}

	public String getGenCondition() {
		return genCondition;
	}

	/**
	 * Stored as an opaque string; this class does not parse it.
	 */
	public void setGenCondition(String genCondition) {
		this.genCondition = genCondition;
	}

}
