/*
 * Describes one order: the good by id and name, quantity, total price, status code, the receiver's
 * name, mobile, address and postcode, and the creation time. The one order-type constant has no
 * field of its own here.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class UserOrderDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Integer USERORDER_ORDERTYPE_BUY_CR = 1;	// 购买二维码内容

	private Long id;
	private Long goodsId;
	private String goodsName;
	private Long buyNum;
	/**
	 * This is the order total, not a unit price: in BuyTest, an order for 2 copies stores 11600,
	 * which is 116.00 yuan.
	 */
	private Long price;	// 总价(分)
	private Integer status;	// 0 待支付, 1 已支付, 2 已发货
	private String realName;
	private String mobile;
	private String address;
	private String postCode;
	/**
	 * The getter hands out the stored Date instance, so a caller that mutates it changes the DTO.
	 */
	private java.util.Date gmtCreate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(Long goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public Long getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(Long buyNum) {
		this.buyNum = buyNum;
	}

	public Long getPrice() {
		return price;
	}

	public void setPrice(Long price) {
		this.price = price;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public java.util.Date getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(java.util.Date gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
}
