/*
 * Describes one tabbed page by type: its title, a fixed set of tabs, and a page counter and data
 * list for each tab. Callers page through a tab with resetPage or nextPage and pass each result to
 * setTabDataList. That method replaces the list on page 1 and appends on later pages, so the page
 * must be set before the data arrives.
 */
package com.valrevio.kdtk.model;

import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.yt.ytdeep.client.dto.ChartsDTO;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.yt.ytdeep.client.dto.Progress;
import com.yt.ytdeep.client.dto.UserExcerciseDTO;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.sqlite.entity.ExcerciseEntity;
import com.valrevio.kdtk.vo.ExerciseVo;
import com.valrevio.kdtk.vo.ItemVO;
import com.valrevio.kdtk.vo.TabVO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 标签页面的数据: type 0 我的练习(已完成/未完成), 1 我的收藏(题目/知识点), 2 排行榜
 */
public class TabDataModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String MODEL_KEY = "tab_data_model";

	private int type;
	private String title;
	private TabVO[] tabs;

	public static boolean isLegal(int type) {
		// The constructor accepts any int; this check is how callers keep type within 0 to 2.
		return type >= 0 && type <= 2;
	}

	public TabDataModel(int type) {
		this.type = type;
		if (type == 0) {
			title = "我的练习";
			tabs = new TabVO[] { new TabVO("已完成", 0), new TabVO("未完成", 0) };
		} else if (type == 1) {
			title = "我的收藏";
			tabs = new TabVO[] { new TabVO("题目", 1), new TabVO("知识点", 1) };
		} else {
			title = "排行榜";
			tabs = new TabVO[] { new TabVO("答题总数", 0), new TabVO("今日答题", 0), new TabVO("连续学习", 0) };
		}
	}

	public int getType() {
		return type;
	}

	public boolean isRanking() {
		return type == 2;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCount() {
		return tabs.length;
	}

	public TabVO getCommonTabVOByPosition(int position) {
		return tabs[position];
	}

	public LoginDTO getLoginDTO() {
		return BaseActivity2.loginDTO(BeanManager.getBean(UserInfo.class));
	}

	public ItemVO getDataByPosition(int tabIndex, int position) {
		return (ItemVO) tabs[tabIndex].getDataList().get(position);
	}

	/**
	 * 下一页的页码
	 */
	public int nextPage(int tabIndex) {
		// Increments first and then returns, so a tab on page 1 requests page 2.
		tabs[tabIndex].setPage(tabs[tabIndex].getPage() + 1);
		return tabs[tabIndex].getPage();
	}

	public void resetPage(int tabIndex) {
		tabs[tabIndex].setPage(1);
	}

	/**
	 * 首页数据: 替换原有数据
	 */
	public void setTabDataListFirstPage(int tabIndex, List<UserExcerciseDTO> list) {
		resetPage(tabIndex);
		setTabDataList(tabIndex, list);
	}

	/**
	 * 第一页时替换, 之后的页追加; 练习记录转为 ExerciseVo
	 */
	@SuppressWarnings("unchecked")
	public void setTabDataList(int tabIndex, List<?> list) {
		TabVO tab = tabs[tabIndex];
		// Page 0 and page 1 both count as the first page.
		if (tab.getPage() <= 1) {
			tab.getDataList().clear();
		}
		if (list != null) {
			for (Object each : list) {
				// Exercise records from either the server or the local database become ExerciseVo;
				// ranking entries are stored as they are, and objects of any other type are
				// dropped.
				if (each instanceof UserExcerciseDTO) {
					tab.getDataList().add(new ExerciseVo((UserExcerciseDTO) each));
				} else if (each instanceof ExcerciseEntity) {
					tab.getDataList().add(new ExerciseVo((ExcerciseEntity) each));
				} else if (each instanceof ChartsDTO) {
					tab.getDataList().add(each);
				}
			}
		}
		// Marked as loaded even when the list is null or empty.
		tab.setObtainData(true);
	}

	public void setTabDataMap(int tabIndex, Map<String, Progress> map) {
		tabs[tabIndex].setDataMap(map);
	}

	public int getNoDataResId(int tabIndex) {
		// Same image for every tab; tabIndex is not used.
		return R.drawable.icon_no_data;
	}

	public String getNoDataTip(int tabIndex) {
		return "暂无排行数据";
	}

	/**
	 * 排行榜表头右侧的名称
	 */
	public String getRightLabelName(int tabIndex) {
		switch (tabIndex) {
		case 0:
			return "答对题数";
		case 1:
			return "今日答题";
		default:
			// Index 2 and any other index get the third label.
			return "连续天数";
		}
	}
}
