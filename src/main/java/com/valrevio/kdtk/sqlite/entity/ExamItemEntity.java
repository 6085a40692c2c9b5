/*
 * Describes one row of the exam_item table: its ids, the paper, channel and course ids, question
 * text, answer type and guides, figures such as difficulty and right rate, timestamps and media
 * paths. Fields map to columns through @TableColumn annotations, most of which give no explicit
 * name. The ITableEntity methods at the end tell the mapping which column identifies an item. All
 * values are boxed, so unset columns stay null.
 */
package com.valrevio.kdtk.sqlite.entity;

import com.example.androidbase.sqlite.annotation.TableColumn;
import com.example.androidbase.sqlite.annotation.TableEntity;
import com.example.androidbase.sqlite.entity.ITableEntity;

import java.util.List;

@TableEntity(tableName="exam_item",version=24)
public class ExamItemEntity implements ITableEntity{
	/**
	 * Two identifiers are kept apart here. dbid is the table's primary key, while id is flagged as
	 * the logic id and is the one that getLogicId and getLogicIdColmun report. Code that looks
	 * items up by logic id must therefore use id, never dbid.
	 */
	@TableColumn(isPrimaryKey=true)
	private Long dbid ;
	
	@TableColumn(isLogicId=true)
	private Long id ;
	
	/**
	 * paperId is a plain Long column. PaperEntity also keeps its item ids as one examItemIds
	 * string, and nothing in either class keeps the two sides in step.
	 */
	@TableColumn
	private Long paperId ;
	
	@TableColumn
	private Long channelId ;
	
	@TableColumn
	private Long courseId ;
	
	@TableColumn
	private Integer itemType;
	
	@TableColumn
    private String description ;
    
	@TableColumn
    private Integer answerType ;
    /**
     * 结构化题有大题材料的，体现这个属性
     */
	@TableColumn
    private String itemReferenceId ;

	@TableColumn
    private String solveGuide ;

	@TableColumn
    private String itemSource ;

	/**
	 * difficulty, rightRate and complexRate are Float and the counts are Long; the setters enforce
	 * no range on any of them.
	 */
	@TableColumn
    private Float difficulty ;

	@TableColumn
    private Long uvCounts ;

	@TableColumn
    private Long evCounts ;

	@TableColumn
    private Float rightRate ;

	@TableColumn
    private String itemReferenceName ;

	@TableColumn
    private Integer status ;

	/**
	 * isDelete is an ordinary Integer column, and nothing in this class filters on it.
	 */
	@TableColumn
    private Integer isDelete ;

	@TableColumn
    private Long itemOrder ;
    /**
     * 题目的复杂度
     */
	@TableColumn
    private Float complexRate ;
	
	@TableColumn
    private Long gmtCreate ;
	
	@TableColumn
    private Long gmtModified ;
	
	@TableColumn
    private String tips ;
	@TableColumn
    private Integer score ;
	
	/**
	 * 视频讲解的地址
	 */
	@TableColumn
    private String videoPath ;
	
	//干扰项
	@TableColumn
    private String disturbAns ;
	
	/**
	 * answerTypeText is stored apart from answerType, and nothing here derives one from the other.
	 */
	@TableColumn
    private String answerTypeText ;
	
	@TableColumn
    private String material ;
	
	/**
	 * idSign and audioPath are the only columns whose annotations give a version: 24 here, equal
	 * to the table version, and 30 for audioPath.
	 */
	@TableColumn(version=24)
	private String idSign;
	
	// 音频地址
	@TableColumn(version=30)
	private String audioPath;

	
	public String getIdSign() {
		return idSign;
	}

	public void setIdSign(String idSign) {
		this.idSign = idSign;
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

	public Long getDbid() {
		return dbid;
	}

	public void setDbid(Long dbid) {
		this.dbid = dbid;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPaperId() {
		return paperId;
	}

	public void setPaperId(Long paperId) {
		this.paperId = paperId;
	}

	public Long getChannelId() {
		return channelId;
	}

	public void setChannelId(Long channelId) {
		this.channelId = channelId;
	}

	public Long getCourseId() {
		return courseId;
	}

	public void setCourseId(Long courseId) {
		this.courseId = courseId;
	}

	public Integer getItemType() {
		return itemType;
	}

	public void setItemType(Integer itemType) {
		this.itemType = itemType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getAnswerType() {
		return answerType;
	}

	public void setAnswerType(Integer answerType) {
		this.answerType = answerType;
	}

	public String getItemReferenceId() {
		return itemReferenceId;
	}

	public void setItemReferenceId(String itemReferenceId) {
		this.itemReferenceId = itemReferenceId;
	}

	public String getSolveGuide() {
		return solveGuide;
	}

	public void setSolveGuide(String solveGuide) {
		this.solveGuide = solveGuide;
	}

	public String getItemSource() {
		return itemSource;
	}

	public void setItemSource(String itemSource) {
		this.itemSource = itemSource;
	}

	public Float getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(Float difficulty) {
		this.difficulty = difficulty;
	}

	public Long getUvCounts() {
		return uvCounts;
	}

	public void setUvCounts(Long uvCounts) {
		this.uvCounts = uvCounts;
	}

	public Long getEvCounts() {
		return evCounts;
	}

	public void setEvCounts(Long evCounts) {
		this.evCounts = evCounts;
	}

	public Float getRightRate() {
		return rightRate;
	}

	public void setRightRate(Float rightRate) {
		this.rightRate = rightRate;
	}

	public String getItemReferenceName() {
		return itemReferenceName;
	}

	public void setItemReferenceName(String itemReferenceName) {
		this.itemReferenceName = itemReferenceName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}

	public Long getItemOrder() {
		return itemOrder;
	}

	public void setItemOrder(Long itemOrder) {
		this.itemOrder = itemOrder;
	}

	public Float getComplexRate() {
		return complexRate;
	}

	public void setComplexRate(Float complexRate) {
		this.complexRate = complexRate;
	}

	public Long getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(Long gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public Long getGmtModified() {
		return gmtModified;
	}

	public void setGmtModified(Long gmtModified) {
		this.gmtModified = gmtModified;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	/**
	 * Returns id, the isLogicId field, rather than the dbid primary key; it is null until setId is
	 * called.
	 */
	@Override
	public Long getLogicId() {
		return id;
	}

	/**
	 * Names the id column rather than dbid, so it has to stay in step with the column the id field
	 * is stored in.
	 */
	@Override
	public String getLogicIdColmun() {
		return "id";
	}

	/**
	 * Returns null, so this entity supplies no upgrade statements of its own.
	 */
	@Override
	public List<String> upgradeSchemas() {
		return null;
	}

	public String getDisturbAns() {
		return disturbAns;
	}

	public void setDisturbAns(String disturbAns) {
		this.disturbAns = disturbAns;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}
}
