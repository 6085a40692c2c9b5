/*
 * Holds state for one tab: its name, whether it shows a list (dataType 0) or chapter progress
 * (dataType 1), the loaded items or progress map, whether data has arrived, and the page reached.
 * getDataList returns the field itself, so changes made through it land in the tab.
 */
package com.valrevio.kdtk.vo;

import com.yt.ytdeep.client.dto.Progress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个标签页的数据: 列表(dataType 0)或章节进度(dataType 1)
 */
public class TabVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tabName;
	private int dataType;
	/**
	 * A raw List, so items of any type can be stored; this one instance lasts for the tab's life
	 * since there is no setter.
	 */
	private List dataList = new ArrayList();
	private Map<String, Progress> dataMap = new HashMap<String, Progress>();
	/** 是否已取得数据 */
	private boolean obtainData;
	/** 已加载的页码 */
	private int page = 1;

	public TabVO(String tabName, int dataType) {
		this.tabName = tabName;
		this.dataType = dataType;
	}

	public String getTabName() {
		return tabName;
	}

	public int getDataType() {
		return dataType;
	}

	public List getDataList() {
		return dataList;
	}

	public Map<String, Progress> getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map<String, Progress> dataMap) {
		// Null is replaced by an empty map so readers never get null, and any call marks the tab
		// as loaded.
		this.dataMap = dataMap != null ? dataMap : new HashMap<String, Progress>();
		this.obtainData = true;
	}

	public boolean isObtainData() {
		return obtainData;
	}

	public void setObtainData(boolean obtainData) {
		this.obtainData = obtainData;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
