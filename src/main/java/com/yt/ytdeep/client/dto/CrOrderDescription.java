/*
 * Summarizes an order for display: the item name, its price, the user's balance and the amount
 * still to pay. All three amounts are nullable Longs set independently, and no method here derives
 * remainCost from the other two.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class CrOrderDescription extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Long price;	// 价格
	private Long balance;	// 余额
	private Long remainCost;	// 还需支付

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

	public Long getBalance() {
		return balance;
	}

	public void setBalance(Long balance) {
		this.balance = balance;
	}

	public Long getRemainCost() {
		return remainCost;
	}

	public void setRemainCost(Long remainCost) {
		this.remainCost = remainCost;
	}
}
