/*
 * Holds the current search type and the result items for the college/major search page. The type
 * picks the input hint and, for majors, which of the two tabs is selected. isLegalParam accepts
 * only the college, profession and undergraduate codes, so TYPE_ACADEMIC is reached only through
 * setTypeByTabIndex or setType.
 */
package com.valrevio.kdtk.search;

import com.yt.ytdeep.client.dto.BaseInfoDTO;
import com.valrevio.kdtk.vo.BaseInfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 院校/专业搜索的类型与结果。类型: 1 院校, 2 专业学位(专业第1个标签), 3 学术学位(专业第2个标签), 99 本科专业
 */
public class SearchCollegeModel {
	/** 学术学位 */
	public static final int TYPE_ACADEMIC = 3;
	/** 本科专业 */
	public static final int TYPE_UNDERGRADUATE = 99;

	private int type;
	private List<BaseInfoItem> datas = new ArrayList<BaseInfoItem>();

	public static boolean isLegalParam(int type) {
		return BaseInfoDTO.BASEINFO_TYPE_COLLEGE.intValue() == type
				|| BaseInfoDTO.BASEINFO_TYPE_PROFESSION.intValue() == type || TYPE_UNDERGRADUATE == type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** 专业的两个标签: 0 专业学位, 1 学术学位 */
	public void setTypeByTabIndex(int tabIndex) {
		// Any tab index other than 1 falls back to the profession type, so index 0 and
		// out-of-range values map the same way.
		type = tabIndex == 1 ? TYPE_ACADEMIC : BaseInfoDTO.BASEINFO_TYPE_PROFESSION;
	}

	public int getCurTabIndex() {
		return type == TYPE_ACADEMIC ? 1 : 0;
	}

	public String getHint() {
		if (BaseInfoDTO.BASEINFO_TYPE_COLLEGE.intValue() == type) {
			return "请输入院校名称";
		} else if (TYPE_ACADEMIC == type) {
			return "请输入学术学位专业名称";
		} else if (TYPE_UNDERGRADUATE == type) {
			return "请输入本科专业名称";
		}
		// Profession and any unrecognised type share this default hint.
		return "请输入专业学位专业名称";
	}

	public void addData(BaseInfoItem item) {
		datas.add(item);
	}

	public void clear() {
		datas.clear();
	}

	public int getCount() {
		return datas.size();
	}

	public BaseInfoItem getDataByPos(int pos) {
		// Throws IndexOutOfBoundsException for pos outside 0..getCount()-1.
		return datas.get(pos);
	}
}
