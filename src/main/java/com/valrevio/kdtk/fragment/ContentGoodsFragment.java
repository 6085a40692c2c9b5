/*
 * Reuses the GoodsDetailFragment container to show a paid item's name, price and balance, fetched
 * by UserOrderService.detail with the "type" and "id" arguments, and hands a GoodsOrder to the
 * delegate set by the host. Every call to onActivityReceive repeats the fetch, which clears and
 * redraws the texts.
 */
package com.valrevio.kdtk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.CrOrderDescription;
import com.valrevio.kdtk.activity.BuyGoodsActivity;
import com.valrevio.kdtk.sdk.service.UserOrderService;
import com.valrevio.kdtk.util.ViewLocationUtil;

/**
 * 付费内容: 读取内容的名称、价格与余额,交给购买页
 */
public class ContentGoodsFragment extends GoodsDetailFragment {
	private BuyGoodsActivity.OnLoadListener delegate;

	public void setDelegate(BuyGoodsActivity.OnLoadListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base layout is built first so content exists before load writes into it.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		load();
		return view;
	}

	private void load() {
		final int type = getArguments().getInt("type");
		final long id = getArguments().getLong("id");
		UserOrderService service = BeanManager.getBean(UserOrderService.class);
		service.detail(type, id, new INetDataHandler<CrOrderDescription>() {
			@Override
			public void bizSuccess(CrOrderDescription data) {
				if (getActivity() == null || data == null) {
					return;
				}
				// Clearing first makes a reload replace the texts instead of adding a second set.
				content.removeAllViews();
				addText(data.getName(), 18);
				addText("价格：" + ViewLocationUtil.fen2Yuan(data.getPrice()), 16);
				addText("余额：" + ViewLocationUtil.fen2Yuan(data.getBalance()), 14);
				if (delegate != null) {
					// The delegate gets a new GoodsOrder on every successful load, including
					// reloads; it has to be set before the view is created to receive the first
					// one.
					delegate.onLoadComplete(new BuyGoodsActivity.GoodsOrder(data.getBalance(), data.getPrice(), data.getName(), id));
				}
			}

			@Override
			public boolean bizFail(RPCResult<CrOrderDescription> result, NetResponse<CrOrderDescription> response) {
				// Failures toast the message and leave the current texts as they were.
				CustomToast.showToast(result.getMsg());
				return false;
			}
		});
	}

	@Override
	public void onActivityReceive(Context context, Intent intent) {
		load();
	}
}
