/*
 * Shows one order with its delivery address, read from the "order" and "address" arguments, and
 * offers a pay button while the order is unpaid. Both arguments must be present, because they are
 * dereferenced without checks. A successful pay call marks the in-memory order paid and hides the
 * button. A failed call shows the server message and leaves the button in place.
 */
package com.valrevio.kdtk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralriro.entity.BaseType;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.UserOrderDTO;
import com.valrevio.kdtk.model.Address;
import com.valrevio.kdtk.sdk.service.UserOrderService;
import com.valrevio.kdtk.util.ViewLocationUtil;
import com.valrevio.kdtk.manager.OrderStateHelper;

/**
 * 订单状态: 订单与收货地址,未支付时可支付
 */
public class OrderStateFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final UserOrderDTO order = (UserOrderDTO) getArguments().getSerializable("order");
		Address address = (Address) getArguments().getSerializable("address");
		LinearLayout content = new LinearLayout(getActivity());
		content.setOrientation(LinearLayout.VERTICAL);
		// 15 dp converted to pixels, e.g. 15 × 2.0 density gives 30 px.
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		addText(content, order.getGoodsName() + " × " + order.getBuyNum());
		// A missing price is formatted as 0 instead of failing on unboxing.
		addText(content, "金额：" + ViewLocationUtil.fen2Yuan(order.getPrice() == null ? 0 : order.getPrice()));
		addText(content, address.getRealName() + "  " + address.getMobile());
		addText(content, address.getAddress() + "  " + (address.getPostCode() == null ? "" : address.getPostCode()));
		// A null status counts as unpaid, the same rule OrderStateHelper uses for its label, so
		// such orders also get the button.
		if (order.getStatus() == null || order.getStatus() == OrderStateHelper.STATE_UNPAID) {
			TextView pay = addText(content, "支付");
			pay.setGravity(Gravity.CENTER);
			pay.setTextColor(0xffffffff);
			pay.setBackgroundColor(0xff1a73c8);
			pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					UserOrderService service = BeanManager.getBean(UserOrderService.class);
					service.pay(order.getId(), null, new INetDataHandler<BaseType>() {
						@Override
						public void bizSuccess(BaseType data) {
							CustomToast.showToast("支付成功");
							// Only this order object's status changes here; v is the pay button
							// itself, so hiding it prevents a second payment from this screen.
							order.setStatus(OrderStateHelper.STATE_PAID);
							v.setVisibility(View.GONE);
						}

						@Override
						public boolean bizFail(RPCResult<BaseType> result, NetResponse<BaseType> response) {
							CustomToast.showToast(result.getMsg());
							return false;
						}
					});
				}
			});
		}
		return content;
	}

	/**
	 * Appends a text row with the common style to content and returns it, so the caller can
	 * restyle it as the pay button does.
	 */
	private TextView addText(LinearLayout content, String text) {
		TextView tv = new TextView(getActivity());
		tv.setText(text);
		tv.setTextColor(0xff474747);
		tv.setTextSize(16);
		tv.setPadding(0, 10, 0, 10);
		content.addView(tv);
		return tv;
	}
}
