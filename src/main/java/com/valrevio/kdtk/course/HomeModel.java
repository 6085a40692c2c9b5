/*
 * Wraps the home page's personal statistics and decides whether they can be shared.
 */
package com.valrevio.kdtk.course;

import android.text.TextUtils;

import com.yt.ytdeep.client.dto.IndexPersonStatisticsDTO;

/**
 * 首页的个人统计(预测分与击败比例)
 */
public class HomeModel {

	private IndexPersonStatisticsDTO statisticsDTO;

	public HomeModel(IndexPersonStatisticsDTO statisticsDTO) {
		this.statisticsDTO = statisticsDTO;
	}

	public IndexPersonStatisticsDTO getStatisticsDTO() {
		return statisticsDTO;
	}

	/**
	 * 有预测分时才可分享
	 */
	public boolean canShare() {
		// Null statistics, or a null or empty hope score, both disable sharing.
		return statisticsDTO != null && !TextUtils.isEmpty(statisticsDTO.getHopeScore());
	}
}
