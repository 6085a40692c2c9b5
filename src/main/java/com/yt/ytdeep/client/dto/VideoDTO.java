/*
 * Carries one video's data: its course, title, description, type code and tag, thumbnail and file
 * path, and its length, price and page-view count. It also holds a hot level, a delete flag, the
 * creator's id and name, and the creation and modification times. All fields are nullable wrappers
 * that are set and read independently; none is derived from another.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;
import java.util.Date;

public class VideoDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long courseId;
	private String title;
	private String description;
	private Integer type;
	private String tag;
	private String thumbnails;
	/**
	 * The property name is vediopath, exactly as spelled, so any mapping by property name must use
	 * that key.
	 */
	private String vediopath;
	private Long length;
	/**
	 * No unit is stated here; UserOrderDTO stores its price in fen.
	 */
	private Long price;
	private Long pv;
	private Integer hotlevel;
	/**
	 * An Integer rather than a boolean, so it may also be null, and every reader must choose how
	 * to treat null.
	 */
	private Integer isDelete;
	private Long createUserId;
	private String createUserName;
	/**
	 * Both dates are mutable Date instances, and the getters return them as stored.
	 */
	private Date gmtCreate;
	private Date gmtModified;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCourseId() {
		return courseId;
	}

	public void setCourseId(Long courseId) {
		this.courseId = courseId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

	public String getVediopath() {
		return vediopath;
	}

	public void setVediopath(String vediopath) {
		this.vediopath = vediopath;
	}

	public Long getLength() {
		return length;
	}

	public void setLength(Long length) {
		this.length = length;
	}

	public Long getPrice() {
		return price;
	}

	public void setPrice(Long price) {
		this.price = price;
	}

	public Long getPv() {
		return pv;
	}

	public void setPv(Long pv) {
		this.pv = pv;
	}

	public Integer getHotlevel() {
		return hotlevel;
	}

	public void setHotlevel(Integer hotlevel) {
		this.hotlevel = hotlevel;
	}

	public Integer getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public Date getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(Date gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public Date getGmtModified() {
		return gmtModified;
	}

	public void setGmtModified(Date gmtModified) {
		this.gmtModified = gmtModified;
	}
}
