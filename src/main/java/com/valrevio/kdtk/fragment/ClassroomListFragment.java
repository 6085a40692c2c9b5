/*
 * Shows either the user's classrooms or books in one list backed by datas, chosen by the "which"
 * argument. onCreateView inflates the layout and starts the load; the handler replaces datas and
 * refresh updates the empty text and the adapter. A join result with REQUEST_JOIN puts the
 * returned CrCodeDTO first without reloading. Taps open SimpleActivity type 10 for a book or
 * QRResultActivity for a classroom, and each row attaches a red point keyed by the item id.
 */
package com.valrevio.kdtk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.CrCodeDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.list.SimpleActivity;
import com.valrevio.kdtk.redpoint.RedPointManager;
import com.valrevio.kdtk.sdk.service.CrCodeService;
import com.valrevio.kdtk.sdk.service.UserBooksService;
import com.valrevio.qr.QRResultActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课堂(which 1)或我的书籍(which 2)。点课堂看它的资源,点书籍看书的列表;
 * 加入课堂回来(请求码 1001)时把新课堂放到最前
 */
public class ClassroomListFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * A join result is applied only when it arrives with this code, RESULT_OK and a "data" extra.
	 */
	public static final int REQUEST_JOIN = 1001;

	private int which;
	private ListView listView;
	private TextView emptyView;
	private List<CrCodeDTO> datas = new ArrayList<CrCodeDTO>();
	private ItemAdapter adapter = new ItemAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No arguments or no "which" default to 1; any value other than 2 is treated as
		// classrooms.
		which = getArguments() == null ? 1 : getArguments().getInt("which", 1);
		View view = inflater.inflate(R.layout.fragment_classroom_list, container, false);
		listView = (ListView) view.findViewById(R.id.list_view);
		emptyView = (TextView) view.findViewById(R.id.tv_empty);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadData();
		return view;
	}

	private void loadData() {
		INetDataHandler<List<CrCodeDTO>> handler = new INetDataHandler<List<CrCodeDTO>>() {
			@Override
			public void bizSuccess(List<CrCodeDTO> t) {
				// A response that arrives after the fragment is detached is dropped, so neither
				// datas nor the views are touched.
				if (getActivity() == null) {
					return;
				}
				// Replaces rather than appends; a null list empties the page.
				datas.clear();
				if (t != null) {
					datas.addAll(t);
				}
				refresh();
			}

			@Override
			public boolean bizFail(RPCResult<List<CrCodeDTO>> result, NetResponse<List<CrCodeDTO>> response) {
				// System-level errors are not toasted here, and the current rows stay.
				if (getActivity() != null && !result.isSystemLevelError()) {
					CustomToast.showToast(result.getMsg());
				}
				return false;
			}
		};
		if (which == 2) {
			UserBooksService service = BeanManager.getBean(UserBooksService.class);
			service.books(handler);
		} else {
			CrCodeService service = BeanManager.getBean(CrCodeService.class);
			service.myclasses(1, 100, handler);
		}
	}

	private void refresh() {
		// The empty text depends on which, and is shown only while datas is empty.
		emptyView.setText(which == 2 ? "你还没有书籍" : "你还没有加入课堂,点右上角加入");
		emptyView.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_JOIN && resultCode == Activity.RESULT_OK && data != null) {
			CrCodeDTO joined = (CrCodeDTO) data.getSerializableExtra("data");
			if (joined != null) {
				// Prepended locally with no reload; a classroom already in the list then appears
				// twice.
				datas.add(0, joined);
				refresh();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes datas directly because no header views are added to this list.
		CrCodeDTO crcode = datas.get(position);
		if (which == 2) {
			Intent intent = new Intent(getActivity(), SimpleActivity.class);
			intent.putExtra("type", 10);
			// A book falls back to the item id and crName when bookId or bookName is null.
			intent.putExtra("bookId", crcode.getBookId() != null ? crcode.getBookId() : crcode.getId());
			intent.putExtra("bookName", crcode.getBookName() != null ? crcode.getBookName() : crcode.getCrName());
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), QRResultActivity.class);
			intent.putExtra("qrcode", crcode.getCrCode());
			intent.putExtra("title", crcode.getCrName());
			startActivity(intent);
		}
	}

	class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they shift when a joined classroom is prepended.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.classroom_list_item, null);
			}
			// Every field is set on each bind so recycled rows show no stale data; books show
			// bookName when present, classrooms always show crName.
			CrCodeDTO crcode = datas.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(
					which == 2 && crcode.getBookName() != null ? crcode.getBookName() : crcode.getCrName());
			((TextView) convertView.findViewById(R.id.tv_desc)).setText(
					crcode.getCreateUserName() == null ? "" : crcode.getCreateUserName());
			// The red point key uses a different prefix for books and classrooms together with the
			// item id.
			RedPointManager.getInstance().getPoint(which == 2 ? "SYS_SJ" : "SYS_KT", crcode.getId())
					.attachView(convertView.findViewById(R.id.red_point));
			return convertView;
		}
	}
}
