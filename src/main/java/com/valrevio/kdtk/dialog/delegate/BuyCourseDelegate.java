package com.valrevio.kdtk.dialog.delegate;

/**
 * 购买课程与充值面板的结果
 */
public interface BuyCourseDelegate {
	/** 充值完成 */
	void buyResult();

	/** 课程购买成功,deadline 为新的到期时间(毫秒) */
	void buyResult(Long ifId, Long deadline);

	/** 余额不足,需充值 need(分) */
	void go2Recharge(Long need);
}
