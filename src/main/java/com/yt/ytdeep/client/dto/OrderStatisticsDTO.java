package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class OrderStatisticsDTO extends BaseDTO implements  Serializable{
	/**
	 * success is a primitive, so it defaults to false when never set.
	 */
	private static final long serialVersionUID = 1L;/**是否成功*/
    private boolean success;
    /**信息*/
    private String msg;
    /**总的订单金额*/
    private Long totalAmount;
    /**本月订单金额**/
    private Long monthAmount;
    /**本月总订单*/
    private Long monthOrder;
    /**总的订单*/
    private Long totalOrder;
    /**
   	 * @return the msg
   	 */
   	public String getMsg() {
   		return msg;
   	}
   	
   	/**
   	 * @param msg the msg to set
   	 */
   	public void setMsg(String msg) {
   		this.msg = msg;
   	}
   	/**
   	 * @return the success
   	 */
   	public boolean isSuccess() {
   		return success;
   	}
   	/**
   	 * @param success the success to set
   	 */
   	public void setSuccess(boolean success) {
   		this.success = success;
   	}
   	
   	/**
   	 * @return the totalAmount
   	 */
   	public Long getTotalAmount() {
   		return totalAmount;
   	}
   	/**
   	 * @param totalAmount the totalAmount to set
   	 */
   	public void setTotalAmount(Long totalAmount) {
   		this.totalAmount = totalAmount;
   	}
   	/**
   	 * @return the monthAmount
   	 */
   	public Long getMonthAmount() {
   		return monthAmount;
   	}
   	/**
   	 * @param monthAmount the monthAmount to set
   	 */
   	public void setMonthAmount(Long monthAmount) {
   		this.monthAmount = monthAmount;
   	}

   	/**
   	 * @return the monthOrder
   	 */
   	public Long getMonthOrder() {
   		return monthOrder;
   	}
   	
   	/**
   	 * @param monthOrder the monthOrder to set
   	 */
   	public void setMonthOrder(Long monthOrder) {
   		this.monthOrder = monthOrder;
   	}
   	/**
   	 * @return the totalOrder
   	 */
   	public Long getTotalOrder() {
   		return totalOrder;
   	}
   	/**
   	 * @param totalOrder the totalOrder to set
   	 */
   	public void setTotalOrder(Long totalOrder) {
   		this.totalOrder = totalOrder;
   	}
}
