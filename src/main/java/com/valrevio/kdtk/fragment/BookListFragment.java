/*
 * Lists the QR codes of one book inside BaseListFragment. createAdapter builds a single TextView
 * row per code, with an icon chosen from the code's type. loadData fetches the codes for the
 * bookId argument through UserBooksService.bookscrs and reports them via onDataLoaded, and a tap
 * opens the result page for that code. Success and failure both call onDataLoaded, so the base
 * class hears of every outcome.
 */
package com.valrevio.kdtk.fragment;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.valrevio.kdtk.BaseListFragment;
import com.valrevio.kdtk.RecordListAdapter;
import com.valrevio.kdtk.sdk.service.UserBooksService;
import com.valrevio.qr.QRResultLauncher;
import com.yt.ytdeep.client.dto.CrCodeDTO;

import java.util.List;

/**
 * 一本书的二维码列表(参数 bookId), 点击打开二维码结果页
 */
public class BookListFragment extends BaseListFragment<CrCodeDTO> {

	@Override
	protected RecordListAdapter<CrCodeDTO> createAdapter(Context context) {
		return new RecordListAdapter<CrCodeDTO>(context, listView) {
			@Override
			protected View createItemView(View convertView, int position, CrCodeDTO data) {
				if (convertView == null) {
					// padding is 10dp in pixels; the row is six times that (60dp) and the icon gap
					// half (5dp), e.g. at density 2 padding is 20px and the row 120px.
					int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
					TextView tv = new TextView(context);
					// Built only when there is no recycled view; updateItemView sets text and icon
					// on every bind, so reused rows show current data.
					tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 6 * padding));
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setPadding(padding, 0, padding, 0);
					tv.setCompoundDrawablePadding(padding / 2);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					convertView = tv;
				}
				return convertView;
			}

			@Override
			protected void updateItemView(View convertView, int position, CrCodeDTO data) {
				TextView tv = (TextView) convertView;
				tv.setText(data.getCrName());
				tv.setCompoundDrawablesWithIntrinsicBounds(QRResultLauncher.getHistoryResourceType(data.getType()).getIconResId(), 0, 0, 0);
			}
		};
	}

	@Override
	protected boolean loadData() {
		// A missing bookId argument is sent as -1.
		long bookId = getArguments().getLong("bookId", -1);
		BeanManager.getBean(UserBooksService.class).bookscrs(bookId, new INetDataHandler<List<CrCodeDTO>>() {
			@Override
			public void bizSuccess(List<CrCodeDTO> t) {
				onDataLoaded(true, t);
			}

			@Override
			public boolean bizFail(RPCResult<List<CrCodeDTO>> result, NetResponse<List<CrCodeDTO>> response) {
				onDataLoaded(false, null);
				return false;
			}
		});
		// Returns true as soon as the request is issued; rows arrive later through onDataLoaded.
		return true;
	}

	@Override
	protected void onItemClick(View v, int position, CrCodeDTO data) {
		QRResultLauncher.startResultActivityByQRCode(getActivity(), data.getCrCode(), false, false);
	}
}
