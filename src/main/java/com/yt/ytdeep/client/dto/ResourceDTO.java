/*
 * A resource record: its title, type, the id of the object it belongs to, its address, thumbnail,
 * duration and size. The type holds one of the twelve codes, 1 to 12, declared below. These run
 * from media files through textbook and classroom entries to modules. setType checks nothing, so a
 * value outside that range is stored as given.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class ResourceDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Integer RESOURCE_TYPE_VEDIO = 1;	// 视频
	public static final Integer RESOURCE_TYPE_SOUND = 2;	// 音频
	public static final Integer RESOURCE_TYPE_PDF = 3;	// PDF
	public static final Integer RESOURCE_TYPE_RICHTEXT = 4;	// 图文
	public static final Integer RESOURCE_TYPE_IMG = 5;	// 图片
	public static final Integer RESOURCE_TYPE_BOOK_QRCODE = 6;	// 课本二维码
	public static final Integer RESOURCE_TYPE_BOOK_INTRO = 7;	// 教材介绍
	public static final Integer RESOURCE_TYPE_CLASSROOM_INTRO = 8;	// 课堂介绍
	public static final Integer RESOURCE_TYPE_TEACHER_AUDIT = 9;	// 教师审核
	public static final Integer RESOURCE_TYPE_VIRTUAL_BOOK = 10;	// 虚拟书
	public static final Integer RESOURCE_TYPE_VIRTUAL_CLASSES = 11;	// 虚拟班级
	public static final Integer RESOURCE_TYPE_MODULE = 12;	// 模块

	private Long id;
	private String title;
	/**
	 * Compare it against RESOURCE_TYPE_* using equals. A value of 2 matches RESOURCE_TYPE_SOUND,
	 * and a null type matches none.
	 */
	private Integer type;	// 资源类型
	/**
	 * The id of the related record. This class does not fix which kind of record it points to.
	 */
	private Long fkId;	// 关联对象id
	private String url;	// 资源地址
	private String thumbnails;	// 缩略图
	/**
	 * Boxed and nullable; unboxing a missing duration throws NullPointerException.
	 */
	private Long times;	// 音视频时长
	private Long length;	// 文件大小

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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getFkId() {
		return fkId;
	}

	public void setFkId(Long fkId) {
		this.fkId = fkId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

	public Long getTimes() {
		return times;
	}

	public void setTimes(Long times) {
		this.times = times;
	}

	public Long getLength() {
		return length;
	}

	public void setLength(Long length) {
		this.length = length;
	}
}
