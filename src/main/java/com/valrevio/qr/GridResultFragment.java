/*
 * Subclass that shows the same resources as a three-column grid of thumbnails and titles under the
 * shared header. If setQrCode ran before the view was made, it builds the grid at once. Otherwise
 * it reads a qrcode string and a review flag from its arguments, queries CrCodeService, and builds
 * the grid when the result arrives. Both paths end in showGrid, and taps reuse the base class's
 * permission check and opening.
 */
package com.valrevio.qr;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.RecordListAdapter;
import com.valrevio.kdtk.sdk.service.CrCodeService;
import com.valrevio.picture.YTImageView;
import com.yt.ytdeep.client.dto.CRCodeResult;
import com.yt.ytdeep.client.dto.CrCodeDTO;
import com.yt.ytdeep.client.dto.ResourceDTO;

/**
 * 宫格显示资源(缩略图加标题)。
 * 由参数 "qrcode"("review")打开时自己解析二维码。
 */
public class GridResultFragment extends DefaultResultFragment {

	/**
	 * The root stays in place across the async load, so the grid can be added after onCreateView
	 * has returned.
	 */
	private LinearLayout root;

	public void setQrCode(Integer errorCode, CrCodeDTO qrcode, boolean review) {
		// Passes a null description so the header falls back to the code's own.
		setQrCode(null, errorCode, qrcode, review);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		if (qrcode != null) {
			showGrid();
		} else if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("qrcode"))) {
			// The review flag is read before the query, so the request and the later setQrCode use
			// the same value.
			review = getArguments().getBoolean("review", false);
			BeanManager.getBean(CrCodeService.class).queryBycrCode(getArguments().getString("qrcode"), review, new INetDataHandler<CRCodeResult>() {
				@Override
				public void bizSuccess(CRCodeResult t) {
					// getActivity is checked because the answer may arrive after the fragment has
					// left its activity; a null result or code is ignored without a message.
					if (t != null && t.getCrcode() != null && getActivity() != null) {
						setQrCode(t.getErrorCode(), t.getCrcode(), review);
						showGrid();
						// The host is notified here because on this path the code was fetched
						// rather than set in advance.
						if (getActivity() instanceof QRCodeListener) {
							((QRCodeListener) getActivity()).onQRCodeUpdated(qrcode);
						}
					}
				}

				@Override
				public boolean bizFail(RPCResult<CRCodeResult> result, NetResponse<CRCodeResult> response) {
					// Failures show the server message in a toast and leave the grid empty.
					CustomToast.showToast(result.getMsg());
					return true;
				}
			});
		}
		return root;
	}

	private void showGrid() {
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(3);
		grid.setPadding(padding, padding, padding, padding);
		grid.setHorizontalSpacing(padding);
		grid.setVerticalSpacing(padding);
		RecordListAdapter<ResourceDTO> adapter = new RecordListAdapter<ResourceDTO>(getActivity(), grid) {
			@Override
			protected View createItemView(View convertView, int position, ResourceDTO data) {
				// Reuses a recycled cell as it is; only a new cell is inflated from the grid item
				// layout.
				return convertView != null ? convertView : View.inflate(context, R.layout.qr_grid_item, null);
			}

			@Override
			protected void updateItemView(View convertView, int position, ResourceDTO data) {
				((TextView) convertView.findViewById(R.id.title)).setText(data.getTitle());
				// Cells without a thumbnail get the placeholder here; those with a URL are filled
				// by loadThumbnail.
				if (TextUtils.isEmpty(data.getThumbnails())) {
					((YTImageView) convertView.findViewById(R.id.image)).setImageResource(R.drawable.default_no_image);
				}
			}

			@Override
			protected void loadThumbnail(View convertView, int position, ResourceDTO data) {
				if (!TextUtils.isEmpty(data.getThumbnails())) {
					((YTImageView) convertView.findViewById(R.id.image)).setImageURL(data.getThumbnails());
				}
			}
		};
		grid.setAdapter(adapter);
		// Uses the same filter as the list view, so intro and audit resources are left out.
		adapter.setData(getResources(qrcode));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openResource((ResourceDTO) parent.getItemAtPosition(position));
			}
		});
		// Clearing first makes a second call replace the header and grid rather than stack them.
		root.removeAllViews();
		root.addView(createHeaderView());
		// Height 0 with weight 1 lets the grid take all the space left under the header and scroll
		// within it.
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}
}
