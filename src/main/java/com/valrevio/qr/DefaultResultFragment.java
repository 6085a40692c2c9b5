/*
 * Shows a scanned code's result as a list, with the description and any access error in the header
 * and the code's resources below. The host calls setQrCode before the view is created, since
 * onCreateView and the header read those fields. Tapping a resource runs checkPermission, which
 * hands the code and error code to QRResultLauncher, and the resource opens only when that returns
 * true. A permission result that QRResultLauncher accepts relaunches the result screen for the
 * same code string.
 */
package com.valrevio.qr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrevio.kdtk.util.ActivityPermissionHelper;
import com.yt.ytdeep.client.dto.CRCodeResult;
import com.yt.ytdeep.client.dto.CrCodeDTO;
import com.yt.ytdeep.client.dto.ResourceDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码结果默认显示: 描述加资源列表; 打开资源前检查访问权限
 */
public class DefaultResultFragment extends Fragment implements PermissionChecker {

	protected String qrDesc;
	protected Integer errorCode;
	protected CrCodeDTO qrcode;
	protected boolean review;

	public void setQrCode(String qrDesc, Integer errorCode, CrCodeDTO qrcode, boolean review) {
		this.qrDesc = qrDesc;
		this.errorCode = errorCode;
		this.qrcode = qrcode;
		this.review = review;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		// The header is added as not selectable; list positions still count it, and
		// getItemAtPosition maps past it when an item is tapped.
		listView.addHeaderView(createHeaderView(), null, false);
		ResourceAdapter adapter = new ResourceAdapter(getActivity(), listView);
		adapter.setSelectable(false);
		listView.setAdapter(adapter);
		adapter.setData(getResources(qrcode));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openResource((ResourceDTO) parent.getItemAtPosition(position));
			}
		});
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity is told about the code only once the activity exists, and only if it
		// implements QRCodeListener.
		if (qrcode != null && getActivity() instanceof QRCodeListener) {
			((QRCodeListener) getActivity()).onQRCodeUpdated(qrcode);
		}
	}

	/**
	 * 列表头: 描述, 以及访问受限时的提示
	 */
	protected View createHeaderView() {
		TextView tv = new TextView(getActivity());
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		tv.setPadding(padding, padding, padding, padding);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// A description passed to setQrCode wins over the one in the code; without it, qrcode must
		// be non-null.
		String desc = !TextUtils.isEmpty(qrDesc) ? qrDesc : qrcode.getDescription();
		// A throwaway CRCodeResult holding only the error code is used to turn that code into a
		// message.
		CRCodeResult result = new CRCodeResult();
		result.setErrorCode(errorCode);
		String error = result.getErrorMsg();
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(desc)) {
			text.append(desc);
		}
		if (!TextUtils.isEmpty(error)) {
			// The newline is added only when a description came first, so an error alone has no
			// blank line before it.
			text.append(text.length() > 0 ? "\n" : "").append(error);
		}
		tv.setText(text);
		return tv;
	}

	/**
	 * 显示在列表中的资源; 介绍与申请说明在菜单中
	 */
	protected static List<ResourceDTO> getResources(CrCodeDTO qrcode) {
		List<ResourceDTO> list = new ArrayList<ResourceDTO>();
		if (qrcode.getRess() != null) {
			for (ResourceDTO res : qrcode.getRess()) {
				// Book intros, classroom intros and teacher audit entries are left out; any other
				// type, including a null one, is kept.
				if (!ResourceDTO.RESOURCE_TYPE_BOOK_INTRO.equals(res.getType()) && !ResourceDTO.RESOURCE_TYPE_CLASSROOM_INTRO.equals(res.getType())
						&& !ResourceDTO.RESOURCE_TYPE_TEACHER_AUDIT.equals(res.getType())) {
					list.add(res);
				}
			}
		}
		return list;
	}

	protected void openResource(ResourceDTO res) {
		if (checkPermission()) {
			// Passes the full resource list along with the tapped one, plus the code's id and
			// name.
			QRResultLauncher.displaySingleResource(getActivity(), res, qrcode.getId(), qrcode.getCrName(), qrcode.getRess());
		}
	}

	@Override
	public boolean checkPermission() {
		return QRResultLauncher.checkPermission(new ActivityPermissionHelper(this), qrcode, errorCode);
	}

	/**
	 * 登录、绑卡或购买后重新解析二维码
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result that QRResultLauncher accepts reopens the screen; other results are
		// ignored here.
		if (QRResultLauncher.checkPermissionResult(requestCode, resultCode, data)) {
			QRResultLauncher.startResultActivityByQRCode(getActivity(), qrcode.getCrCode(), true, true);
		}
	}
}
