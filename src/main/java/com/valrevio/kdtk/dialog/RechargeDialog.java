package com.valrevio.kdtk.dialog;

import android.app.Activity;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralriro.entity.BaseType;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.dialog.delegate.BuyCourseDelegate;
import com.valrevio.kdtk.sdk.service.UserOrderService;

/**
 * 充值面板: 加在页面的 content_layout 上(tag "childRecharge");输入金额(元)后取充值地址
 */
public class RechargeDialog {
	private BuyCourseDelegate delegate;

	public RechargeDialog(View root, final Activity activity, Long need) {
		ViewGroup content = (ViewGroup) root.findViewById(R.id.content_layout);
		LinearLayout panel = new LinearLayout(activity);
		panel.setTag("childRecharge");
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xfff2f2f2);
		panel.setClickable(true);
		int pad = (int) (15 * activity.getResources().getDisplayMetrics().density);
		panel.setPadding(pad, pad, pad, pad);

		TextView tip = new TextView(activity);
		tip.setText(need != null && need > 0 ? "余额不足，还需充值" + need / 100.0 + "元" : "请输入充值金额（元）");
		panel.addView(tip);
		final EditText amount = new EditText(activity);
		amount.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (need != null && need > 0) {
			amount.setText(String.valueOf((need + 99) / 100));
		}
		panel.addView(amount);
		TextView confirm = new TextView(activity);
		confirm.setText("确认充值");
		confirm.setGravity(Gravity.CENTER);
		confirm.setTextColor(0xffffffff);
		confirm.setBackgroundColor(0xff1a73c8);
		confirm.setPadding(pad, pad, pad, pad);
		panel.addView(confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String yuan = amount.getText().toString().trim();
				if (yuan.length() == 0 || Long.parseLong(yuan) <= 0) {
					CustomToast.showToast("请输入充值金额");
					return;
				}
				UserOrderService service = BeanManager.getBean(UserOrderService.class);
				service.getchargeurl(Long.parseLong(yuan) * 100, new INetDataHandler<BaseType>() {
					@Override
					public void bizSuccess(BaseType data) {
						// 充值在支付页面完成,回来后刷新余额
						if (data != null && data.getResult() != null) {
							activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
									android.net.Uri.parse(data.getResult())));
						}
						if (delegate != null) {
							delegate.buyResult();
						}
					}

					@Override
					public boolean bizFail(RPCResult<BaseType> result, NetResponse<BaseType> response) {
						CustomToast.showToast(result.getMsg());
						return false;
					}
				});
			}
		});
		content.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setDelegate(BuyCourseDelegate delegate) {
		this.delegate = delegate;
	}
}
