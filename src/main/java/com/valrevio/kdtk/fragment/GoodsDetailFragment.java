/*
 * Shows one GoodsDTO from the "data" argument as stacked texts in a padded vertical LinearLayout,
 * followed by a quantity picker and a buy button. The buy button opens SimpleActivity type 3 with
 * the goods and the picked quantity. content and addText are shared with subclasses, and
 * onActivityReceive is an empty hook for them to override.
 */
package com.valrevio.kdtk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yt.ytdeep.client.dto.GoodsDTO;
import com.valrevio.kdtk.activity.list.SimpleActivity;
import com.valrevio.kdtk.view.GoodsNumView;
import com.valrevio.kdtk.util.ViewLocationUtil;

/**
 * 资料详情: 名称、价格、介绍、数量,购买去填收货地址(SimpleActivity type 3)
 */
public class GoodsDetailFragment extends Fragment {
	protected LinearLayout content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		content = new LinearLayout(getActivity());
		content.setOrientation(LinearLayout.VERTICAL);
		// 15dp in pixels, e.g. 45px at density 3.
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		showGoods();
		return content;
	}

	private void showGoods() {
		final GoodsDTO goods = getArguments() == null ? null : (GoodsDTO) getArguments().getSerializable("data");
		// Without goods the page stays an empty padded layout.
		if (goods == null) {
			return;
		}
		addText(goods.getName(), 18);
		// A null price is shown as 0.
		addText(ViewLocationUtil.fen2Yuan(goods.getPrice() == null ? 0 : goods.getPrice()), 16);
		addText(goods.getDescription(), 14);
		final GoodsNumView numView = new GoodsNumView(getActivity());
		content.addView(numView);
		TextView buy = addText("购买", 16);
		buy.setGravity(Gravity.CENTER);
		buy.setTextColor(0xffffffff);
		buy.setBackgroundColor(0xff1a73c8);
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SimpleActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("data", goods);
				// The quantity is read when the button is tapped, not when it is built.
				intent.putExtra("num", numView.getNum());
				startActivity(intent);
			}
		});
	}

	protected TextView addText(String text, int sp) {
		TextView tv = new TextView(getActivity());
		tv.setText(text);
		tv.setTextSize(sp);
		tv.setTextColor(0xff474747);
		// The vertical padding is 10 pixels, not dp.
		tv.setPadding(0, 10, 0, 10);
		content.addView(tv);
		return tv;
	}

	/**
	 * 页面收到的广播(如余额变化)
	 */
	public void onActivityReceive(Context context, Intent intent) {
	}
}
