/*
 * Paged list of the user's mistake items. A receiver registered for the fragment's whole lifetime
 * sets changed whenever a delete broadcast arrives. onResume then clears the list and reloads page
 * 1, and loadPage also clears on page 1, so a reload never duplicates rows. Clicking a row fetches
 * the ids of all mistakes in that row's channel and opens their analysis.
 */
package com.valrevio.zzm.fragment.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.google.gson.reflect.TypeToken;
import com.yt.ytdeep.client.dto.UserMistakeDTO;
import com.valrevio.kdtk.component.listview.LoadMoreListView;
import com.valrevio.kdtk.sdk.service.UserMistakeService;
import com.valrevio.kdtk.util.ActionConstants;
import com.valrevio.kdtk.util.ExerciseNavigator;
import com.valrevio.zzm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的错题,分页加载。点一道错题打开它所在章节全部错题的解析(可移除错题);
 * 移除过错题,回到本页时重新加载
 */
public class MistakeListFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Also the short-page threshold that marks the last page.
	 */
	private static final int PAGE_SIZE = 20;

	private LoadMoreListView listView;
	private TextView emptyView;
	private List<UserMistakeDTO> mistakes = new ArrayList<UserMistakeDTO>();
	private ItemAdapter adapter = new ItemAdapter();
	private int curPage;
	/** 解析页移除了错题 */
	private boolean changed;

	private BroadcastReceiver delItemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only sets the flag; the reload waits until the page is resumed.
			changed = true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate rather than onResume, so deletes broadcast while another page is
		// in front are still caught; onDestroy unregisters it.
		getActivity().registerReceiver(delItemReceiver, new IntentFilter(ActionConstants.getDelItemAction()));
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(delItemReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_self_list, container, false);
		listView = (LoadMoreListView) view.findViewById(R.id.list_view);
		emptyView = (TextView) view.findViewById(R.id.tv_empty);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Each load-more asks for the page after the last one that succeeded.
				loadPage(curPage + 1);
			}
		});
		// Cleared before page 1 because the fragment keeps its list across view recreation.
		mistakes.clear();
		loadPage(1);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (changed) {
			changed = false;
			// Emptying the list before the request clears the old rows at once instead of after
			// the response.
			mistakes.clear();
			adapter.notifyDataSetChanged();
			loadPage(1);
		}
	}

	private void loadPage(final int page) {
		UserMistakeService service = BeanManager.getBean(UserMistakeService.class);
		service.queryList(page, PAGE_SIZE, new INetDataHandler<List<UserMistakeDTO>>() {
			@Override
			public void bizSuccess(List<UserMistakeDTO> t) {
				// Results that arrive after detach are dropped.
				if (getActivity() == null) {
					return;
				}
				listView.onLoadMoreComplete();
				curPage = page;
				// Page 1 replaces the list rather than appending to it.
				if (page == 1) {
					mistakes.clear();
				}
				if (t != null) {
					mistakes.addAll(t);
				}
				// A null or short page marks the end; a full final page costs one more, empty
				// request to detect it.
				listView.setLastPage(t == null || t.size() < PAGE_SIZE);
				emptyView.setText("还没有错题");
				emptyView.setVisibility(mistakes.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}

			@Override
			public boolean bizFail(RPCResult<List<UserMistakeDTO>> result, NetResponse<List<UserMistakeDTO>> response) {
				if (getActivity() != null) {
					listView.onLoadMoreComplete();
					// System-level errors get no toast here.
					if (!result.isSystemLevelError()) {
						CustomToast.showToast(result.getMsg());
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the loaded data are ignored.
		if (position >= mistakes.size()) {
			return;
		}
		// Declared final so the callback can still read it after the click returns.
		final UserMistakeDTO mistake = mistakes.get(position);
		UserMistakeService service = BeanManager.getBean(UserMistakeService.class);
		// Asks for every mistake item id in the clicked row's channel; the TypeToken gives
		// BaseNetCallBack the List<Long> type, which erasure would otherwise hide.
		service.queryByChannel(mistake.getChannelId(), new BaseNetCallBack<List<Long>>(new INetDataHandler<List<Long>>() {
			@Override
			public void bizSuccess(List<Long> itemIds) {
				// A null or empty id list opens nothing and shows nothing.
				if (getActivity() != null && itemIds != null && !itemIds.isEmpty()) {
					ExerciseNavigator.toExerciseAnalysisFromMistake(getActivity(), mistake.getChannelId(), itemIds,
							mistake.getChannelName());
				}
			}

			@Override
			public boolean bizFail(RPCResult<List<Long>> result, NetResponse<List<Long>> response) {
				if (getActivity() != null && !result.isSystemLevelError()) {
					CustomToast.showToast(result.getMsg());
				}
				return false;
			}
		}, new TypeToken<List<Long>>() {
		}.getType()));
	}

	class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mistakes.size();
		}

		@Override
		public Object getItem(int position) {
			return mistakes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.self_list_item, null);
			}
			// Numbering is 1-based: position 0 shows as 1.
			UserMistakeDTO mistake = mistakes.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText((position + 1) + ". " + mistake.getName());
			TextView descView = (TextView) convertView.findViewById(R.id.tv_desc);
			// A null channel name shows as empty, not as the text null.
			descView.setText(mistake.getChannelName() == null ? "" : mistake.getChannelName());
			return convertView;
		}
	}
}
