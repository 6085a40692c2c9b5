/*
 * Describes one row of the paper table: its ids, type, difficulty and complexity, title, price,
 * simulation window, timestamps, status, its exam item ids held as one string, allowed time, id
 * sign and file path. Fields map to columns through @TableColumn, and only idSign and filePath
 * give a column version, 23, equal to the table's. The ITableEntity methods at the end report id
 * as the column that identifies a paper.
 */
package com.valrevio.kdtk.sqlite.entity;

import com.example.androidbase.sqlite.annotation.TableColumn;
import com.example.androidbase.sqlite.annotation.TableEntity;
import com.example.androidbase.sqlite.entity.ITableEntity;

import java.util.List;

@TableEntity(tableName="paper",version=23)
public class PaperEntity implements ITableEntity {
	
	/**
	 * dbid is the primary key but has no accessor in this class; getLogicId reports id instead.
	 */
	@TableColumn(isPrimaryKey=true)
	private Long dbid ;
	
	/**
	 * Unlike in ExamItemEntity, this id's annotation does not set isLogicId, yet getLogicId and
	 * getLogicIdColmun still name it.
	 */
	@TableColumn
    private Long id ;
	
	@TableColumn
    private Integer paperType ;
	
	@TableColumn
    private Float complexRate ;
	
	@TableColumn
    private Float difficulty ;
	
	@TableColumn
    private String originalYear ;
	
	@TableColumn
    private String title ;
	
	@TableColumn
    private Long price ;
	
	/**
	 * Begin and end are separate Long columns; nothing here checks that begin comes before end.
	 */
	@TableColumn
    private Long simulationBegin ;
	
	@TableColumn
    private Long simulationEnd ;
	
	@TableColumn
    private Long gmtCreate ;
	
	@TableColumn
    private Long gmtModified ;
	
	@TableColumn
	private Integer status ;
	
	/**
	 * Exam item ids sit in a single String column rather than in a link table. This class does not
	 * parse the string, so its format is whatever the code that wrote it used.
	 */
	@TableColumn
    private String examItemIds ;
	
	@TableColumn
    private Long allowedTime ;
	
	/**
	 * id标记
	 */
	@TableColumn(version=23)
    private String idSign ;
	
	/**
	 * 文件路径
	 */
	@TableColumn(version=23)
    private String filePath ;
	

	public String getIdSign() {
		return idSign;
	}

	public void setIdSign(String idSign) {
		this.idSign = idSign;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getPaperType() {
		return paperType;
	}

	public void setPaperType(Integer paperType) {
		this.paperType = paperType;
	}

	public Float getComplexRate() {
		return complexRate;
	}

	public void setComplexRate(Float complexRate) {
		this.complexRate = complexRate;
	}

	public Float getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(Float difficulty) {
		this.difficulty = difficulty;
	}

	public String getOriginalYear() {
		return originalYear;
	}

	public void setOriginalYear(String originalYear) {
		this.originalYear = originalYear;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getPrice() {
		return price;
	}

	public void setPrice(Long price) {
		this.price = price;
	}

	public Long getSimulationBegin() {
		return simulationBegin;
	}

	public void setSimulationBegin(Long simulationBegin) {
		this.simulationBegin = simulationBegin;
	}

	public Long getSimulationEnd() {
		return simulationEnd;
	}

	public void setSimulationEnd(Long simulationEnd) {
		this.simulationEnd = simulationEnd;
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

	public String getExamItemIds() {
		return examItemIds;
	}

	public void setExamItemIds(String examItemIds) {
		this.examItemIds = examItemIds;
	}

	public Long getAllowedTime() {
		return allowedTime;
	}

	public void setAllowedTime(Long allowedTime) {
		this.allowedTime = allowedTime;
	}

	@Override
	public Long getLogicId() {
		return id;
	}

	@Override
	public String getLogicIdColmun() {
		return "id";
	}
    
	
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * Returns null, so no upgrade statements come from this entity.
	 */
	@Override
	public 
	List<String> upgradeSchemas() {
		return null;
	}
	
}
