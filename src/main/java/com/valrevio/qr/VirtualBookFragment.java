/*
 * Book result page: the three-argument setQrCode forwards with no description, and
 * createHeaderView stacks cover, title and author above the base header in one LinearLayout.
 */
package com.valrevio.qr;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevio.kdtk.R;
import com.valrevio.picture.YTImageView;
import com.yt.ytdeep.client.dto.CrCodeDTO;

/**
 * 电子书: 封面、书名、作者、简介, 下面是书中的资源
 */
public class VirtualBookFragment extends DefaultResultFragment {

	public void setQrCode(Integer errorCode, CrCodeDTO qrcode, boolean review) {
		setQrCode(null, errorCode, qrcode, review);
	}

	@Override
	protected View createHeaderView() {
		LinearLayout header = (LinearLayout) View.inflate(getActivity(), R.layout.qr_virtual_book_header, null);
		YTImageView cover = (YTImageView) header.findViewById(R.id.image);
		// With no thumbnail URL, the default image is shown instead of loading one.
		if (TextUtils.isEmpty(qrcode.getThumbnails())) {
			cover.setImageResource(R.drawable.default_no_image);
		} else {
			cover.setImageURL(qrcode.getThumbnails());
		}
		((TextView) header.findViewById(R.id.title)).setText(qrcode.getCrName());
		((TextView) header.findViewById(R.id.author)).setText("作者：" + (qrcode.getCreateUserName() == null ? "" : qrcode.getCreateUserName()));
		// The base header is appended last, so it sits below the book details.
		header.addView(super.createHeaderView());
		return header;
	}
}
