/*
 * Builds the course purchase panel over the given layout, then fetches the course's price options
 * and lists them as tappable rows. Tapping a row buys that option. On success the cached balance
 * is lowered by the price and the delegate gets the deadline id and the new deadline; on an
 * insufficient-balance error the delegate is asked to recharge the shortfall. The delegate can be
 * set after construction because it is only read inside callbacks.
 */
package com.valrevio.kdtk.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralriro.entity.APICode;
import com.ralriro.entity.BaseType;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.CourseVipPriceDTO;
import com.yt.ytdeep.client.dto.UserDeadlineDTO;
import com.valrevio.kdtk.dialog.delegate.BuyCourseDelegate;
import com.valrevio.kdtk.manager.BalanceCache;
import com.valrevio.kdtk.sdk.service.CourseVipPriceService;
import com.valrevio.kdtk.sdk.service.UserOrderService;
import com.valrevio.kdtk.util.ViewLocationUtil;

import java.util.List;

/**
 * 购买(续费)课程面板: 加在 parent 上(tag "childBuyCourse"),列出课程的价格,点选后购买
 */
public class BuyCourseDialog {
	private BuyCourseDelegate delegate;
	private final UserDeadlineDTO deadline;
	private final LinearLayout panel;

	public BuyCourseDialog(FrameLayout parent, UserDeadlineDTO deadline, TextView title) {
		this.deadline = deadline;
		panel = new LinearLayout(parent.getContext());
		// The tag identifies this panel within parent.
		panel.setTag("childBuyCourse");
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xfff2f2f2);
		// Clickable so taps on the panel's empty areas are consumed instead of reaching the views
		// underneath.
		panel.setClickable(true);
		if (title != null) {
			// 充值面板关闭后由标题的 tag 恢复课程名
			title.setText(deadline.getCourseName());
			title.setTag(deadline.getCourseName());
		}
		// The panel is attached and shown before prices load, so it stays empty until the list
		// call returns.
		RechargeDialog.showPanel(parent, panel, "请选择购买时长");
		CourseVipPriceService service = BeanManager.getBean(CourseVipPriceService.class);
		service.list(String.valueOf(deadline.getCourseId()), new INetDataHandler<List<CourseVipPriceDTO>>() {
			@Override
			public void bizSuccess(List<CourseVipPriceDTO> prices) {
				showPrices(prices);
			}

			@Override
			public boolean bizFail(RPCResult<List<CourseVipPriceDTO>> result, NetResponse<List<CourseVipPriceDTO>> response) {
				CustomToast.showToast(result.getMsg());
				return false;
			}
		});
	}

	private void showPrices(List<CourseVipPriceDTO> prices) {
		// A null list leaves the panel empty, as an empty list does.
		if (prices == null) {
			return;
		}
		// 15dp converted to pixels: 30px at density 2.
		int pad = (int) (15 * panel.getResources().getDisplayMetrics().density);
		for (final CourseVipPriceDTO price : prices) {
			TextView item = new TextView(panel.getContext());
			item.setText(price.getName() + "  " + ViewLocationUtil.fen2Yuan(price.getPrice()));
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setPadding(pad, pad, pad, pad);
			item.setBackgroundColor(0xffffffff);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buy(price);
				}
			});
			panel.addView(item);
		}
	}

	private void buy(final CourseVipPriceDTO price) {
		UserOrderService service = BeanManager.getBean(UserOrderService.class);
		service.buyVip(price.getId(), new INetDataHandler<BaseType>() {
			@Override
			public void bizSuccess(BaseType data) {
				// The balance is updated locally from the price rather than fetched again: 5000
				// minus 3000 leaves 2000.
				BalanceCache.getInstance().updateBanlance(BalanceCache.getInstance().getBalance() - price.getPrice());
				if (delegate != null) {
					// The result string is parsed as a Long, so a non-numeric result throws here.
					delegate.buyResult(deadline.getId(), Long.valueOf(data.getResult()));
				}
			}

			@Override
			public boolean bizFail(RPCResult<BaseType> result, NetResponse<BaseType> response) {
				// 余额不足时去充值差额
				if (result.getErrorCode() == APICode.CODE_USER_BALANCE_UNENOUGH && delegate != null) {
					// The shortfall uses the cached balance: a price of 3000 and a balance of 1000
					// ask for 2000.
					delegate.go2Recharge(price.getPrice() - BalanceCache.getInstance().getBalance());
				} else {
					CustomToast.showToast(result.getMsg());
				}
				return false;
			}
		});
	}

	public void setDelegate(BuyCourseDelegate delegate) {
		this.delegate = delegate;
	}
}
