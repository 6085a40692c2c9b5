/*
 * Lets the user pick courses from two server-loaded grids and save the choice. LoadCourseHandler
 * splits the fetched list by type into publicCourses and specialCourses, and one CourseAdapter per
 * grid renders those shared lists as RadioButtons. onItemClick flips a button and records its
 * state in checkedStates, which isCourseChecked merges with CourseChecker's stored selection.
 * Saving broadcasts the checked courses as ADD_COURSE type 2, posts their ids and leaves;
 * SaveCourseHandler later broadcasts type 1 or -1, and a plain back broadcasts type 1.
 */
package com.valrevio.kdtk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCEngine;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.google.gson.reflect.TypeToken;
import com.yt.ytdeep.client.dto.CourseDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.constant.CourseConstants;
import com.valrevio.kdtk.course.CourseChecker;
import com.valrevio.kdtk.util.DisplayUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCourseActivity extends BaseActivity2 implements OnClickListener, OnItemClickListener {

	private List<CourseDTO> publicCourses = new ArrayList<CourseDTO>();
	private List<CourseDTO> specialCourses = new ArrayList<CourseDTO>();
	private TextView publicLabel, specialLabel;
	private GridView publicGrid, specialGrid;
	private int paddingH, paddingV;
	/**
	 * Maps a course id to the state the user last tapped. Only tapped courses appear, so an absent
	 * key means CourseChecker decides, and the state survives GridView recycling views.
	 */
	private Map<Object, Boolean> checkedStates = new HashMap<Object, Boolean>();

	/**
	 * The COURSE_ZHENGZHI course is always checked; otherwise a recorded tap wins, e.g. a course
	 * CourseChecker lists as mine that the user tapped off maps to false and reads as unchecked.
	 */
	private boolean isCourseChecked(CourseDTO vo) {
		if (CourseDTO.COURSE_ZHENGZHI.equals(vo.getId()))
			return true;
		Boolean state = checkedStates.get(vo.getId());
		return state != null ? state : CourseChecker.isMyCourse(vo.getId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_course_view);
	}

	@Override
	protected void initViews() {
		paddingH = DisplayUtil.dipToPixels(getResources(), 5);
		paddingV = DisplayUtil.dipToPixels(getResources(), 12);
		
		((TextView) findViewById(R.id.title)).setText("添加科目");
		LinearLayout rootView = (LinearLayout) findViewById(R.id.root_view);
		// The last four children of root_view are taken by position and must be, in order, public
		// label, public grid, special label, special grid; reordering the layout breaks these
		// casts.
		int size = rootView.getChildCount();
		specialGrid = (GridView) rootView.getChildAt(size - 1);
		specialLabel = (TextView) rootView.getChildAt(size - 2);
		specialLabel.setText("");
		publicGrid = (GridView) rootView.getChildAt(size - 3);
		publicLabel = (TextView) rootView.getChildAt(size - 4);
		publicLabel.setText("");

		// Hidden until courses load, so save can't run before both grids have a CourseAdapter,
		// which collectChecked casts and reads.
		findViewById(R.id.tv_save).setVisibility(View.INVISIBLE);
	}

	/**
	 * Look for the always-checked course. Setting a click listener, even an empty one, makes the
	 * button clickable, so it takes the tap itself and the grid's onItemClick never toggles it.
	 */
	private void setSelectedStyle(final RadioButton item) {
		item.setBackgroundResource(R.drawable.actionbar_arrows_btn_add_selecte_grey);
		item.setChecked(true);
		item.setTextColor(0xffC0C0C0);
		item.setEnabled(true);
		item.setFocusable(true);
		item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Disabled and unfocusable so the button ignores taps and the grid's onItemClick handles them
	 * instead.
	 */
	private void setCheckedState(final RadioButton item, boolean checked) {
		item.setChecked(checked);
		item.setEnabled(false);
		item.setFocusable(false);

		if (checked)
			item.setTextColor(0xff474747);
		else
			item.setTextColor(0xff474747);

	}

	private void loadCourses() {
		showLoading();
		Type listType = new TypeToken<List<CourseDTO>>() {
		}.getType();
		RPCEngine rpcEngine = BeanManager.getBean(RPCEngine.class);
		// No params are sent; the reply is parsed as a list of CourseDTO through listType.
		rpcEngine.callPRC("/courseservice/list.do", null, null, new BaseNetCallBack<List<CourseDTO>>(new LoadCourseHandler(), listType));
	}

	@Override
	protected void initDatas() {

		loadCourses();

		// 绑定监听
		publicGrid.setOnItemClickListener(this);
		specialGrid.setOnItemClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);

	}

	class LoadCourseHandler implements INetDataHandler<List<CourseDTO>> {
		@Override
		public boolean bizFail(RPCResult<List<CourseDTO>> result,
				NetResponse<List<CourseDTO>> response) {
			dismissLoading();
			return false;
		}

		@Override
		public void bizSuccess(List<CourseDTO> result) {
			if (dismissLoading()) {
				publicCourses.clear();
				specialCourses.clear();

				if (result != null) {
					for (CourseDTO each : result) {
						// Courses of any other type are dropped from both grids.
						if (each.getType().equals(CourseDTO.COURSE_TYPE_PUBLIC))
							publicCourses.add(each);
						else if (each.getType().equals(CourseDTO.COURSE_TYPE_SPECIAL))
							specialCourses.add(each);
					}
					// The adapters read these same lists, so clearing them above also resets what
					// the grids show.
					publicGrid.setAdapter(new CourseAdapter(CourseDTO.COURSE_TYPE_PUBLIC));
					specialGrid.setAdapter(new CourseAdapter(CourseDTO.COURSE_TYPE_SPECIAL));
					publicLabel.setText("公共课");
					specialLabel.setText("专业课");
					findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Type selects the list: the public value reads publicCourses, any other value reads
	 * specialCourses.
	 */
	class CourseAdapter extends BaseAdapter {
		int type;

		public CourseAdapter(int type) {
			this.type = type;
		}

		@Override
		public int getCount() {
			return type == CourseDTO.COURSE_TYPE_PUBLIC ? publicCourses.size() : specialCourses.size();
		}

		@Override
		public CourseDTO getItem(int position) {
			return type == CourseDTO.COURSE_TYPE_PUBLIC ? publicCourses.get(position) : specialCourses
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The fixed look is set only when a new button is made. The white color as button
			// drawable hides the radio circle, and non-clickable, non-focusable lets taps reach
			// the grid.
			if (convertView == null) {
				RadioButton gridItem = new RadioButton(parent.getContext());

				gridItem.setButtonDrawable(android.R.color.white);
				gridItem.setClickable(false);
				gridItem.setFocusable(false);
				gridItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimension(R.dimen.txt_size_small));
				gridItem.setSingleLine(true);
				gridItem.setEllipsize(TextUtils.TruncateAt.END);
				gridItem.setTextColor(0xff474747);
				gridItem.setGravity(Gravity.CENTER);

				convertView = gridItem;
			}

			// Reapplied on every bind because setSelectedStyle swaps the background of a view that
			// may be recycled.
			convertView.setBackgroundResource(R.drawable.course_item_btn);
			convertView.setPadding(paddingH, paddingV, paddingH, paddingV);

			RadioButton item = (RadioButton) convertView;
			CourseDTO vo = getItem(position);
			item.setText(vo.getName());
			item.setTag(vo);

			if (CourseDTO.COURSE_ZHENGZHI.equals(vo.getId()))
				setSelectedStyle(item);
			else if (isCourseChecked(vo))
				setCheckedState(item, true);
			else
				setCheckedState(item, false);

			return convertView;
		}

	}

	/**
	 * Flips the tapped button and stores the result by course id, e.g. a checked course becomes
	 * unchecked and false is stored, which then overrides CourseChecker in isCourseChecked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		RadioButton item = (RadioButton) view;

		if (item.isChecked()) {
			setCheckedState(item, false);
		} else {
			setCheckedState(item, true);
		}
		checkedStates.put(((CourseDTO) item.getTag()).getId(), item.isChecked());

	}

	/**
	 * Adds each checked course to dataList and appends its id plus a comma to buf, so checked ids
	 * 3 and 7 give "3,7,".
	 */
	private void collectChecked(GridView gridView, List<CourseDTO> dataList, StringBuffer buf) {
		// All courses of the grid's adapter are scanned, including those scrolled out of view.
		CourseAdapter adapter = (CourseAdapter) gridView.getAdapter();
		int size = adapter.getCount();
		for (int n = 0; n < size; n++) {
			CourseDTO vo = adapter.getItem(n);
			if (isCourseChecked(vo)) {
				dataList.add(vo);
				buf.append(vo.getId()).append(",");
			}
		}
	}

	/**
	 * Only tv_save is wired here. The trailing comma is cut, so "3,7," becomes "3,7"; with nothing
	 * checked buf stays empty and an empty cids is sent.
	 */
	@Override
	public void onClick(View v) {
		List<CourseDTO> result = new ArrayList<CourseDTO>();
		StringBuffer buf = new StringBuffer();
		collectChecked(publicGrid, result, buf);
		collectChecked(specialGrid, result, buf);
		Intent intent = new Intent("ADD_COURSE");
		intent.putExtra("type", 2);
		intent.putExtra("result", (Serializable) result);
		sendBroadcast(intent);
		if (buf.length() > 1) {
			buf.deleteCharAt(buf.length() - 1);
		}
		saveCourseIds(buf.toString());
		// Calls the parent's back handling directly, skipping this class's onBackPressed, so its
		// type 1 broadcast isn't sent on save.
		super.onBackPressed();
	}

	@Override
	public void back(View view) {
		this.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent("ADD_COURSE");
		intent.putExtra("type", 1);
		sendBroadcast(intent);
		super.onBackPressed();

	}

	/**
	 * 保存已选课程
	 */
	private void saveCourseIds(String cids) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cids", cids);
		RPCEngine rpcEngine = BeanManager.getBean(RPCEngine.class);
		Type listType = new TypeToken<List<CourseDTO>>() {
		}.getType();
		rpcEngine.callPRC("/courseservice/updatepcids.do", params, null, new BaseNetCallBack<List<CourseDTO>>(new SaveCourseHandler(), listType));
	}

	/**
	 * Reports the save to listeners: type -1 on failure, type 1 on success or a null list; a
	 * non-null list is also stored in BeanManager under CourseConstants.instance.
	 */
	class SaveCourseHandler implements INetDataHandler<List<CourseDTO>> {
		@Override
		public boolean bizFail(RPCResult<List<CourseDTO>> result, NetResponse<List<CourseDTO>> response) {
			CustomToast.showToast("保存失败");
			// The server message follows the generic failure toast only for non-system-level
			// errors.
			if (!result.isSystemLevelError()) {
				CustomToast.showToast(result.getMsg());
			}
			Intent intent = new Intent("ADD_COURSE");
			intent.putExtra("type", -1);
			sendBroadcast(intent);
			return false;
		}

		@Override
		public void bizSuccess(List<CourseDTO> result) {
			if (result != null) {
				CustomToast.showToast("保存成功");
				BeanManager.addParam(CourseConstants.instance, result);
			} else {
				CustomToast.showToast("保存失败！！");
			}
			Intent intent = new Intent("ADD_COURSE");
			intent.putExtra("type", 1);
			sendBroadcast(intent);
		}
	}
}
