/*
 * Shows a plain list of goods fetched with GoodsService.queryList(1, 20) when the view is created.
 * Each row is the name and price text; goodsList keeps the DTOs in the same order as the adapter
 * strings, so a tap at a position opens SimpleActivity type 6 with that DTO. A failed request
 * leaves the list empty.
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
import com.yt.ytdeep.client.dto.GoodsDTO;
import com.valrevio.kdtk.activity.list.SimpleActivity;
import com.valrevio.kdtk.sdk.service.GoodsService;
import com.valrevio.kdtk.util.ViewLocationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 资料列表(无标题栏),点选打开资料详情(SimpleActivity type 6)
 */
public class HeadlessFragment extends Fragment {
	/**
	 * Parallel to the adapter: index i in both is the same goods, so both must change together.
	 */
	private final List<GoodsDTO> goodsList = new ArrayList<GoodsDTO>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), SimpleActivity.class);
				intent.putExtra("type", 6);
				intent.putExtra("data", goodsList.get(position));
				startActivity(intent);
			}
		});
		GoodsService service = BeanManager.getBean(GoodsService.class);
		service.queryList(1, 20, new INetDataHandler<List<GoodsDTO>>() {
			@Override
			public void bizSuccess(List<GoodsDTO> data) {
				if (data == null || getActivity() == null) {
					return;
				}
				// Both lists get the same items in the same order, which keeps positions aligned.
				goodsList.addAll(data);
				for (GoodsDTO goods : data) {
					// Two spaces separate the name from the price.
					adapter.add(goods.getName() + "  " + ViewLocationUtil.fen2Yuan(goods.getPrice()));
				}
			}

			@Override
			public boolean bizFail(RPCResult<List<GoodsDTO>> result, NetResponse<List<GoodsDTO>> response) {
				// No message and no retry on failure.
				return false;
			}
		});
		return listView;
	}
}
