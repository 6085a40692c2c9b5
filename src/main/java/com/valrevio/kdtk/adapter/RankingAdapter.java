/*
 * Binds ChartsDTO entries to ranking rows. The rank comes from the row position, so the list must
 * already be in rank order. The value unit depends on rankingType.
 */
package com.valrevio.kdtk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yt.ytdeep.client.dto.ChartsDTO;
import com.valrevio.kdtk.R;

import java.util.List;

/**
 * 排行榜列表: 名次、用户名和排行数值
 */
public class RankingAdapter extends BaseAdapter {

	private List dataList;
	/** 排行类型(标签页序号) */
	private int rankingType;

	public RankingAdapter(List dataList, int rankingType) {
		this.dataList = dataList;
		this.rankingType = rankingType;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.ranking_item, null);
		}
		ChartsDTO dto = (ChartsDTO) dataList.get(position);
		((TextView) convertView.findViewById(R.id.tv_rank)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(dto.getUserName());
		// Type 2 uses "天" and every other type uses "题"; for example a num of 12 with type 2 shows
		// "12天".
		String unit = rankingType == 2 ? "天" : "题";
		((TextView) convertView.findViewById(R.id.tv_value)).setText((dto.getNum() == null ? 0 : dto.getNum()) + unit);
		return convertView;
	}
}
