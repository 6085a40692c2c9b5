/*
 * Builds a flat, depth-first list of chapter tree items for the current course, keeping only
 * chapters whose count in proMap is above zero. From that list it derives the subset visible under
 * the saved expansion state. The chapter list comes from a shared course cache or, if that is
 * absent, from the server. proMap must be set before initRefresh, or nothing passes the filter.
 * elementsData holds every kept item and elements the visible ones; both belong to the
 * ChannelModel, and delItems edits both in place, leaving the view refresh to the caller.
 */
package com.valrevio.kdtk.model;

import android.app.Activity;

import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.google.gson.reflect.TypeToken;
import com.yt.ytdeep.client.dto.ChannelDTO;
import com.yt.ytdeep.client.dto.Progress;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.adapter.ChannelAdapter;
import com.valrevio.kdtk.cache.ChannelTreeCache;
import com.valrevio.kdtk.component.treeview.ChannelTreeItem;
import com.valrevio.kdtk.component.treeview.TreeViewClickListener;
import com.valrevio.kdtk.course.ChannelModel;
import com.valrevio.kdtk.sdk.service.ChannelService;
import com.valrevio.kdtk.view.ChannelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 收藏/错题的章节树: 由课程章节和各章节的数量(proMap, 键为章节id)生成, 只列出有数量的章节
 */
public class ChannelModule {

	private ChannelView channelView;
	private ChannelModel channelModel;
	/**
	 * Keys are chapter ids as strings, e.g. chapter id 12 is looked up as "12".
	 */
	private Map<String, Progress> proMap;

	public ChannelModule(ChannelView channelView, int type) {
		this.channelView = channelView;
		this.channelModel = new ChannelModel(type);
		channelView.setChannelModel(channelModel);
		channelView.initTreeViewAdapter(ChannelView.MODE_TREE, type);
	}

	public ChannelModel getChannelModel() {
		return channelModel;
	}

	public Map<String, Progress> getProMap() {
		return proMap;
	}

	public void setProMap(Map<String, Progress> proMap) {
		this.proMap = proMap;
	}

	public void setChannelViewAdapterDelegate(ChannelAdapter.AdapterDelegate delegate) {
		channelView.setDelegate(delegate);
	}

	public void setTreeViewItemClickDelegate(TreeViewClickListener.TreeViewItemClickDelegate delegate) {
		channelView.setTreeViewItemClickDelegate(delegate);
	}

	/** 当前课程 */
	private static Long cid() {
		return BaseActivity2.loginDTO(BeanManager.getBean(UserInfo.class)).getCid();
	}

	/**
	 * 当前课程的章节(未取得时先向服务端取), 再生成树
	 */
	public void initRefresh() {
		// The chapter list already cached for the course is used first; only when it is absent is
		// the server asked, and its result is cached.
		List<ChannelDTO> channels = com.valrevio.kdtk.course.ChannelModule.getChannelList();
		if (channels != null) {
			buildTree(channels);
			return;
		}
		channelView.showLoading();
		ChannelService service = BeanManager.getBean(ChannelService.class);
		service.listByCourse(cid(), new BaseNetCallBack<List<ChannelDTO>>(new INetDataHandler<List<ChannelDTO>>() {
			@Override
			public void bizSuccess(List<ChannelDTO> data) {
				channelView.hideLoading();
				if (data != null) {
					com.valrevio.kdtk.course.ChannelModule.putChannelList(data);
					buildTree(data);
				}
			}

			@Override
			public boolean bizFail(RPCResult<List<ChannelDTO>> result, NetResponse<List<ChannelDTO>> response) {
				channelView.hideLoading();
				return false;
			}
		}, new TypeToken<List<ChannelDTO>>() {
		}.getType()));
	}

	private void buildTree(List<ChannelDTO> channels) {
		// The model's own list is cleared and refilled in place rather than replaced.
		List<ChannelTreeItem> all = channelModel.getElementsData();
		all.clear();
		addChildren(channels, null, 0, all);
		// 恢复上次的展开状态
		Set<Long> expanded = ChannelTreeCache.getInstance().getExpandedIds(cacheKey());
		for (ChannelTreeItem each : all) {
			// Only items with children can be expanded; a saved id whose chapter now has no kept
			// children is ignored.
			each.setExpanded(each.isHasChildren() && expanded.contains(each.getId()));
		}
		showElements();
	}

	private void addChildren(List<ChannelDTO> channels, Long pid, int level, List<ChannelTreeItem> out) {
		for (ChannelDTO each : channels) {
			// At the top level a null or 0 parent id marks a root; below that, the parent id must
			// equal the current chapter's id.
			boolean child = pid == null ? each.getPid() == null || each.getPid() == 0 : pid.equals(each.getPid());
			Progress p = proMap == null ? null : proMap.get(String.valueOf(each.getId()));
			// A chapter without a positive count is skipped together with all its descendants,
			// since recursion descends only from kept items.
			if (child && p != null && p.getPnum() != null && p.getPnum() > 0) {
				ChannelTreeItem item = new ChannelTreeItem(each.getId(), each.getName(), pid, level);
				item.setPnum(p.getPnum());
				item.setTnum(p.getTnum() == null ? 0 : p.getTnum());
				out.add(item);
				// Comparing the size before and after recursion tells whether any child was kept:
				// 4 before and 6 after means two descendants were added.
				int size = out.size();
				// Descendants are appended right after their parent, giving depth-first order;
				// each call scans the whole chapter list again.
				addChildren(channels, each.getId(), level + 1, out);
				item.setHasChildren(out.size() > size);
			}
		}
	}

	/**
	 * 按展开状态列出显示的节点
	 */
	private void showElements() {
		List<ChannelTreeItem> shown = channelModel.getElements();
		shown.clear();
		for (ChannelTreeItem each : channelModel.getElementsData()) {
			// Roots are always visible; deeper items only when every ancestor up to the root is
			// expanded.
			if (each.getLevel() == 0 || isShown(each)) {
				shown.add(each);
			}
		}
		refreshChannelView();
	}

	private boolean isShown(ChannelTreeItem item) {
		ChannelTreeItem parent = find(item.getPid());
		// Walks upward; an item whose parent is missing from the list stays hidden.
		return parent != null && parent.isExpanded() && (parent.getLevel() == 0 || isShown(parent));
	}

	private ChannelTreeItem find(Long id) {
		for (ChannelTreeItem each : channelModel.getElementsData()) {
			// A null id matches nothing, so find(null) returns null; this ends the upward walk in
			// delItems once a root is passed.
			if (each.getId().equals(id)) {
				return each;
			}
		}
		return null;
	}

	/**
	 * 该章节少了一项(取消收藏、移除错题): 章节及其上级的数量减一, 减到0的章节移出树
	 */
	public void delItems(Long channelId) {
		// Decrements the chapter and every ancestor: a leaf at 1 under a parent at 3 ends with the
		// leaf at 0 and removed, and the parent at 2 and kept.
		for (ChannelTreeItem item = find(channelId); item != null; item = find(item.getPid())) {
			item.setPnum(item.getPnum() - 1);
			// The loop update still reads the removed item's pid, so the walk continues to the
			// parent after a removal.
			if (item.getPnum() <= 0) {
				channelModel.getElementsData().remove(item);
				channelModel.getElements().remove(item);
			}
		}
		// Child flags are recomputed over the whole list, because removals can leave a parent with
		// no children.
		for (ChannelTreeItem each : channelModel.getElementsData()) {
			boolean has = false;
			for (ChannelTreeItem other : channelModel.getElementsData()) {
				has |= each.getId().equals(other.getPid());
			}
			each.setHasChildren(has);
		}
	}

	public void refreshChannelView() {
		channelView.refreshChannelView();
	}

	private String cacheKey() {
		// The view's context must be an Activity, or this cast fails.
		Activity activity = (Activity) channelView.getContext();
		// 错题树(类型5)的状态按页面名保存(SelfMistakeActivity),收藏树按页面名加类型(TabPagerActivity)
		String resultType = channelModel.getType() == 5 ? activity.getClass().getSimpleName()
				: ChannelModel.genResultType(activity.getClass(), channelModel.getType());
		// The key combines the page-derived type with the current course, so each course keeps its
		// own expansion state.
		return ChannelTreeCache.getChannelTreeCacheKey(resultType, cid());
	}
}
