/*
 * Builds a plain list of the current user's orders, one text row each, and opens the order-state
 * screen for a tapped row. The list view, its string adapter and a parallel list of order objects
 * are all created in onCreateView. Page 1 of up to 50 orders is fetched once and appended to both
 * lists in the same order, so a row's position also indexes its order.
 */
package com.valrevio.kdtk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserOrderDTO;
import com.valrevio.kdtk.activity.list.SimpleActivity;
import com.valrevio.kdtk.manager.OrderStateHelper;
import com.valrevio.kdtk.model.Address;
import com.valrevio.kdtk.sdk.service.UserOrderService;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部订单
 */
public class OrderListFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		// Kept parallel to the adapter rows; onItemClick relies on adapter row i being
		// orders.get(i).
		final List<UserOrderDTO> orders = new ArrayList<UserOrderDTO>();
		// 点选打开订单状态(SimpleActivity type 7)
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserOrderDTO order = orders.get(position);
				Intent intent = new Intent(getActivity(), SimpleActivity.class);
				intent.putExtra("type", 7);
				intent.putExtra("order", order);
				// The address is rebuilt from the order's own delivery fields, so the state screen
				// gets the same extras as it does right after an order is created.
				intent.putExtra("address", new Address(order.getRealName(), order.getMobile(), order.getAddress(), order.getPostCode()));
				startActivity(intent);
			}
		});
		UserOrderService service = BeanManager.getBean(UserOrderService.class);
		service.list(1, 50, new INetDataHandler<List<UserOrderDTO>>() {
			@Override
			public void bizSuccess(List<UserOrderDTO> data) {
				// Skips the update when the fragment is no longer attached, since getActivity() is
				// null then and no rows should be added.
				if (data == null || getActivity() == null) {
					return;
				}
				orders.addAll(data);
				for (UserOrderDTO order : data) {
					adapter.add(order.getGoodsName() + " × " + order.getBuyNum() + "  "
							+ OrderStateHelper.getInstance().getOrderStateOfOnlinePayment(order));
				}
			}

			@Override
			public boolean bizFail(RPCResult<List<UserOrderDTO>> result, NetResponse<List<UserOrderDTO>> response) {
				return false;
			}
		});
		return listView;
	}
}
