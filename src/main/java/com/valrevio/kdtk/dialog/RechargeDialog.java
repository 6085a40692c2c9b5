/*
 * Builds the recharge panel: an amount field in whole yuan, prefilled from a shortfall when one is
 * given, and a confirm button that requests a charge URL and opens it with a view intent.
 * showPanel is shared with BuyCourseDialog. It rewrites the page header for panel mode, slides the
 * panel in over the content, and moves it below the separator line once layout has run. The
 * delegate hears buyResult() after every successful URL request, whether or not a URL came back.
 */
package com.valrevio.kdtk.dialog;

import android.app.Activity;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.valrevio.kdtk.util.ViewLocationUtil;

/**
 * 充值面板: 加在页面的 content_layout 上(tag "childRecharge");输入金额(元)后取充值地址,在支付页面充值
 */
public class RechargeDialog {
	private BuyCourseDelegate delegate;

	public RechargeDialog(View root, final Activity activity, Long need) {
		// The root must contain content_layout, title, tv_tip, v_line_below_tip and
		// recharge_button; a missing id fails with a null dereference.
		ViewGroup content = (ViewGroup) root.findViewById(R.id.content_layout);
		LinearLayout panel = new LinearLayout(activity);
		panel.setTag("childRecharge");
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xfff2f2f2);
		panel.setClickable(true);
		int pad = (int) (15 * activity.getResources().getDisplayMetrics().density);
		panel.setPadding(pad, pad, pad, pad);

		TextView tip = new TextView(activity);
		tip.setText("请输入充值金额（元）");
		panel.addView(tip);
		final EditText amount = new EditText(activity);
		// Number input only, so the text cannot be negative or decimal, though it can still be
		// empty.
		amount.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (need != null && need > 0) {
			// Rounds the shortfall up to whole yuan: need 250 gives (250 + 99) / 100 = 3, and need
			// 300 also gives 3.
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
				// Empty input and zero are rejected; a value too long for a long makes parseLong
				// throw.
				if (yuan.length() == 0 || Long.parseLong(yuan) <= 0) {
					CustomToast.showToast("请输入充值金额");
					return;
				}
				UserOrderService service = BeanManager.getBean(UserOrderService.class);
				// The yuan amount is multiplied by 100 before sending: 3 becomes 300.
				service.getchargeurl(Long.parseLong(yuan) * 100, new INetDataHandler<BaseType>() {
					@Override
					public void bizSuccess(BaseType data) {
						// 充值在支付页面完成,回来后刷新余额
						if (data != null && data.getResult() != null) {
							// Only a non-null result is opened.
							activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
									android.net.Uri.parse(data.getResult())));
						}
						// buyResult runs right after the page is launched, not after the payment
						// finishes.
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
		((TextView) root.findViewById(R.id.title)).setText("充值");
		// With a positive shortfall the tip shows the amount still needed; otherwise it shows the
		// fixed rate text.
		showPanel(content, panel, need != null && need > 0 ? "金币不足，还需充值" + ViewLocationUtil.fen2Yuan(need) : "1元可充值100金币");
	}

	/**
	 * 面板从右滑入,盖在余额、提示与分隔线之下: 收起充值按钮,显示提示(ServiceActivity.removeChildPanel 还原)
	 */
	static void showPanel(ViewGroup content, final View panel, String tip) {
		// Views are found from the root view, so the header must be in the same window as content.
		View root = content.getRootView();
		TextView tvTip = (TextView) root.findViewById(R.id.tv_tip);
		tvTip.setText(tip);
		tvTip.setVisibility(View.VISIBLE);
		final View line = root.findViewById(R.id.v_line_below_tip);
		LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) line.getLayoutParams();
		// Zeroing the top margin pulls the separator up under the tip.
		lineParams.topMargin = 0;
		line.setLayoutParams(lineParams);
		View recharge = root.findViewById(R.id.recharge_button);
		// Hiding the recharge button and resizing its parent to wrap content collapses the header
		// row around the tip.
		recharge.setVisibility(View.GONE);
		((View) recharge.getParent()).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Added with full-size params whose top margin is set only after layout reflects the
		// header changes.
		content.addView(panel, params);
		panel.startAnimation(AnimationUtils.loadAnimation(panel.getContext(), R.anim.in_from_right));
		// 重新布局之后分隔线才到新位置
		line.post(new Runnable() {
			@Override
			public void run() {
				// Offsets the panel to start at the separator's bottom, leaving the balance and
				// tip visible above it.
				params.topMargin = line.getBottom();
				panel.setLayoutParams(params);
			}
		});
	}

	public void setDelegate(BuyCourseDelegate delegate) {
		this.delegate = delegate;
	}
}
