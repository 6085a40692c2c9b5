package com.valrevio.kdtk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.UserOrderDTO;
import com.valrevio.kdtk.manager.OrderStateHelper;
import com.valrevio.kdtk.sdk.service.UserOrderService;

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
		UserOrderService service = BeanManager.getBean(UserOrderService.class);
		service.list(1, 50, new INetDataHandler<List<UserOrderDTO>>() {
			@Override
			public void bizSuccess(List<UserOrderDTO> data) {
				if (data == null || getActivity() == null) {
					return;
				}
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
