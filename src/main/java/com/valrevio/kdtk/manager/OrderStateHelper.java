/*
 * Maps an order's numeric status to the display label used for online-paid orders.
 */
package com.valrevio.kdtk.manager;

import com.yt.ytdeep.client.dto.UserOrderDTO;

/**
 * 订单状态的文字
 */
public class OrderStateHelper {
	public static final int STATE_UNPAID = 0;
	public static final int STATE_PAID = 1;
	public static final int STATE_SENT = 2;
	private static OrderStateHelper instance = new OrderStateHelper();

	public static OrderStateHelper getInstance() {
		return instance;
	}

	/**
	 * 在线支付订单的状态
	 */
	public String getOrderStateOfOnlinePayment(UserOrderDTO order) {
		Integer status = order.getStatus();
		// A null status is treated as unpaid.
		if (status == null || status == STATE_UNPAID) {
			return "待支付";
		}
		// Any status other than 0 or 1, including 2 and unknown values, reads as sent.
		return status == STATE_PAID ? "已支付" : "已发货";
	}
}
