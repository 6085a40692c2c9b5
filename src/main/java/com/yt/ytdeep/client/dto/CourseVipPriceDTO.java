/*
 * One VIP price option for a course: id, course id, a display label, a price in fen and a number
 * of valid days, all nullable with plain accessors.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class CourseVipPriceDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long cid;	// 课程
	private String name;	// 名称,如 一年
	/**
	 * Whole fen keep the arithmetic in integers; 9900 displays as 99.00 yuan.
	 */
	private Long price;	// 价格(分)
	/**
	 * A boxed count of days; for example, 365 for an option labelled one year.
	 */
	private Integer days;	// 有效天数

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCid() {
		return cid;
	}

	public void setCid(Long cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getPrice() {
		return price;
	}

	public void setPrice(Long price) {
		this.price = price;
	}

	public Integer getDays() {
		return days;
	}

	public void setDays(Integer days) {
		this.days = days;
	}
}
