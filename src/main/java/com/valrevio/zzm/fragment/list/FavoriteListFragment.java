/*
 * Paged list of the user's favorites of one target type, read from the arguments. Each successful
 * page appends to favorites, advances curPage and tells the load-more list whether more pages
 * remain; the adapter reads the same list. A click opens either the exam items or the study points
 * built from every loaded favorite, in list order, so list positions double as indexes in the
 * opened page.
 */
package com.valrevio.zzm.fragment.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.StudyPointDTO;
import com.yt.ytdeep.client.dto.UserFavoriteDTO;
import com.valrevio.kdtk.activity.StudyPointActivity;
import com.valrevio.kdtk.component.listview.LoadMoreListView;
import com.valrevio.kdtk.exam.activity.ExerciseActivity;
import com.valrevio.kdtk.exam.display.param.ExamDisplayParam;
import com.valrevio.kdtk.exam.model.ExerciseModel;
import com.valrevio.kdtk.sdk.service.UserFavoriteService;
import com.valrevio.zzm.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 我的收藏(题目或知识点),分页加载。点题目以只读解析打开全部已加载的收藏题,点知识点逐页浏览
 * 已加载的收藏知识点;两者都从所点的一条开始,页码即列表下标,取消收藏的下标经 refresh 移除
 */
public class FavoriteListFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Also the short-page threshold that marks the last page.
	 */
	private static final int PAGE_SIZE = 20;

	private Integer favType;
	private LoadMoreListView listView;
	private TextView emptyView;
	private List<UserFavoriteDTO> favorites = new ArrayList<UserFavoriteDTO>();
	private ItemAdapter adapter = new ItemAdapter();
	private int curPage;

	public static FavoriteListFragment newInstance(Integer favType) {
		FavoriteListFragment fragment = new FavoriteListFragment();
		Bundle args = new Bundle();
		args.putInt("favType", favType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 未指定类型时为题目
		favType = getArguments() == null ? UserFavoriteDTO.USERFAVORITE_TARGETTYPE_EXAMITEM
				: getArguments().getInt("favType", UserFavoriteDTO.USERFAVORITE_TARGETTYPE_EXAMITEM);
		View view = inflater.inflate(R.layout.fragment_self_list, container, false);
		listView = (LoadMoreListView) view.findViewById(R.id.list_view);
		emptyView = (TextView) view.findViewById(R.id.tv_empty);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Each load-more asks for the page after the last one that succeeded.
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadPage(curPage + 1);
			}
		});
		// Cleared before page 1 because the fragment keeps favorites across view recreation, and
		// loadPage only appends.
		favorites.clear();
		loadPage(1);
		return view;
	}

	private void loadPage(final int page) {
		UserFavoriteService service = BeanManager.getBean(UserFavoriteService.class);
		service.queryList(favType, page, PAGE_SIZE, new INetDataHandler<List<UserFavoriteDTO>>() {
			@Override
			public void bizSuccess(List<UserFavoriteDTO> t) {
				// Once the fragment is detached the result is dropped, and curPage does not
				// change.
				if (getActivity() == null) {
					return;
				}
				listView.onLoadMoreComplete();
				// curPage moves only on success, so a failed load-more retries the same page.
				curPage = page;
				if (t != null) {
					favorites.addAll(t);
				}
				// A null or short page marks the end; a full final page costs one more, empty
				// request to detect it.
				listView.setLastPage(t == null || t.size() < PAGE_SIZE);
				refreshView();
			}

			@Override
			public boolean bizFail(RPCResult<List<UserFavoriteDTO>> result, NetResponse<List<UserFavoriteDTO>> response) {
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

	private void refreshView() {
		// The empty text follows favType, so any type other than knowledge reads as questions.
		emptyView.setText(UserFavoriteDTO.USERFAVORITE_TARGETTYPE_KNOWLEDGE.equals(favType) ? "还没有收藏知识点" : "还没有收藏题目");
		emptyView.setVisibility(favorites.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 移除其他页面里取消了收藏的条目(下标为打开时的列表下标)
	 */
	public void refresh(Set<Integer> changedIndexes) {
		// Removing from the highest index down keeps the lower ones valid; e.g. {1, 3} removes 3,
		// then 1. Out-of-range indexes are skipped.
		TreeSet<Integer> indexes = new TreeSet<Integer>(changedIndexes);
		Iterator<Integer> it = indexes.descendingIterator();
		while (it.hasNext()) {
			int index = it.next();
			if (index >= 0 && index < favorites.size()) {
				favorites.remove(index);
			}
		}
		// Before onCreateView has run, only the data changes.
		if (emptyView != null) {
			refreshView();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the loaded data are ignored.
		if (position >= favorites.size()) {
			return;
		}
		if (UserFavoriteDTO.USERFAVORITE_TARGETTYPE_KNOWLEDGE.equals(favType)) {
			openStudyPoints(position);
		} else {
			openExamItems(position);
		}
	}

	private void openExamItems(int position) {
		StringBuilder ids = new StringBuilder();
		for (UserFavoriteDTO favorite : favorites) {
			// Comma-joined target ids of all loaded favorites in list order, e.g. 12,7,30, so the
			// start index is the clicked position.
			ids.append(ids.length() == 0 ? "" : ",").append(favorite.getTargetId());
		}
		// 与收藏频道树相同: 只读、显示解析,不能作答与交卷
		ExerciseModel model = new ExerciseModel(0L, 101, "我的收藏", ids.toString());
		model.setTitle("我的收藏");
		model.setStartIndex(position);
		ExamDisplayParam param = new ExamDisplayParam();
		param.setCanDoExam(false);
		param.setCanSubmitExam(false);
		param.setNeedResolution(true);
		param.setNeedShowUserAnswer(false);
		// Model and display settings travel through BeanManager under these keys, not in the
		// intent.
		BeanManager.addParam(ExerciseModel.EXERCISE_MODEL_KEY, model);
		BeanManager.addParam(ExamDisplayParam.DISPLAY_PARAM_KEY, param);
		Intent intent = new Intent(getActivity(), ExerciseActivity.class);
		intent.putExtra("from", 4);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
	}

	private void openStudyPoints(int position) {
		List<StudyPointDTO> points = new ArrayList<StudyPointDTO>();
		for (UserFavoriteDTO favorite : favorites) {
			// 内容在翻到该页时按 id 加载
			StudyPointDTO point = new StudyPointDTO();
			point.setId(favorite.getTargetId());
			point.setName(favorite.getName());
			point.setChannelId(favorite.getType());
			points.add(point);
		}
		Intent intent = new Intent(getActivity(), StudyPointActivity.class);
		// The list is serialized into the intent in favorites order, so startIndex selects the
		// clicked point.
		intent.putExtra("studyPointList", SerializableTool.serialize(points));
		intent.putExtra("startIndex", position);
		intent.putExtra("from", 8);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_top, R.anim.no_change);
	}

	class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return favorites.size();
		}

		@Override
		public Object getItem(int position) {
			return favorites.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not favorite ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.self_list_item, null);
			}
			// Numbering is 1-based: position 0 shows as 1.
			UserFavoriteDTO favorite = favorites.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText((position + 1) + ". " + favorite.getName());
			return convertView;
		}
	}
}
