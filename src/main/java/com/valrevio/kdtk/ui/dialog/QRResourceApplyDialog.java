/*
 * Asks the user for an application text for a QR resource and shows the resource name in the
 * title. The button checks that the trimmed text is not empty, then sends an ApplyDTO with the QR
 * id and that text through ApplyService. Success shows a toast and closes the dialog; failure
 * shows the server message and leaves the dialog open for another try.
 */
package com.valrevio.kdtk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.ralriro.entity.BaseType;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.sdk.service.ApplyService;
import com.yt.ytdeep.client.dto.ApplyDTO;

/**
 * 申请二维码资源: 填写申请说明后提交, 由二维码的创建者审核
 */
public class QRResourceApplyDialog extends Dialog {

	private final Long qrid;
	private final String qrname;

	public QRResourceApplyDialog(Activity activity, Long qrid, String qrname) {
		super(activity);
		this.qrid = qrid;
		this.qrname = qrname;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qr_dialog_apply);
		((TextView) findViewById(R.id.title)).setText("申请资源：" + (qrname == null ? "" : qrname));
		final EditText content = (EditText) findViewById(R.id.edit_text);
		findViewById(R.id.tv_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text of only whitespace counts as empty, and nothing is sent.
				if (TextUtils.isEmpty(content.getText().toString().trim())) {
					CustomToast.showToast("请填写申请说明");
					return;
				}
				ApplyDTO apply = new ApplyDTO();
				apply.setCrId(qrid);
				apply.setContent(content.getText().toString().trim());
				BeanManager.getBean(ApplyService.class).applyClass(apply, new INetDataHandler<BaseType>() {
					@Override
					public void bizSuccess(BaseType t) {
						CustomToast.showToast("申请已提交，请等待审核");
						dismiss();
					}

					@Override
					public boolean bizFail(RPCResult<BaseType> result, NetResponse<BaseType> response) {
						CustomToast.showToast(result.getMsg());
						return true;
					}
				});
			}
		});
	}
}
