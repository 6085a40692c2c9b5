/*
 * Shows the user's coin balance and course deadlines, and hosts the recharge and buy-course
 * panels. If the intent carries a "need" amount, initDatas opens a RechargeDialog for it instead
 * of loading deadlines; the balance is loaded either way. Loaded deadlines are split into paid
 * ones, shown through deadlineAdapter, and free ones, added as fixed footer views. Tapping a paid
 * row opens BuyCourseDialog inside contentLayout. purchaseListener takes purchase and recharge
 * results, updates the data and balance label, and closes through onBackPressed. That method
 * either slides the open panel away via removeChildPanel or finishes the activity.
 */
package com.valrevio.kdtk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralriro.entity.BaseType;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.UserDeadlineDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.manager.BalanceCache;
import com.valrevio.kdtk.dialog.BuyCourseDialog;
import com.valrevio.kdtk.dialog.RechargeDialog;
import com.valrevio.kdtk.dialog.delegate.BuyCourseDelegate;
import com.valrevio.kdtk.sdk.service.UserDeadlineService;
import com.valrevio.kdtk.sdk.service.UserOrderService;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.DrawableUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceActivity extends BaseActivity2 {

	private ListView listView;

	private DeadlineAdapter deadlineAdapter;
	/**
	 * Pixels per dp, set in initViews. removeChildPanel uses it to give the recharge area a height
	 * of 170 dp.
	 */
	private float dpUnit;
	/**
	 * Rows of deadlineAdapter; list positions below its size are paid deadlines.
	 */
	private List<UserDeadlineDTO> paidDeadlines = new ArrayList<UserDeadlineDTO>();
	/**
	 * Shown only as footer views built when the deadlines load.
	 */
	private List<UserDeadlineDTO> freeDeadlines = new ArrayList<UserDeadlineDTO>();
	private FrameLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_view);
	}

	private void refreshBalance() {
		TextView tvPurse = (TextView) findViewById(R.id.tv_purse);
		SpannableStringBuilder spanBuf = new SpannableStringBuilder();
		spanBuf.append("我的金币:   ");
		spanBuf.append("" + getCurrentUser().getBalance());
		spanBuf.append("个");
		tvPurse.setText(spanBuf);
	}

	@Override
	protected void initViews() {
		contentLayout = (FrameLayout) findViewById(R.id.content_layout);
		dpUnit = DisplayUtil.dipToPixels(getResources(), 1.0F);

		TextView tvRecharge = (TextView) findViewById(R.id.tv_recharge);
		GradientDrawable gDrawable = DrawableUtil.getDrawable(getResources(),
				15, "#66CEFF");
		gDrawable
				.setStroke(DisplayUtil.dp2px(getResources(), 0.5f), Color.WHITE);
		tvRecharge.setBackgroundDrawable(gDrawable);

		setTitle("服务");
		refreshBalance();
		listView = (ListView) findViewById(R.id.list_view);
		// This adapter shows paid deadlines only. It is attached to listView only after the
		// deadlines arrive, in DeadlineLoadCallback.
		deadlineAdapter = new DeadlineAdapter(false);
	}

	private void setTitle(String title) {
		getTitleView().setText(title);
	}

	private TextView getTitleView() {
		return (TextView) findViewById(R.id.title);
	}

	@Override
	protected void initDatas() {
		// -1 means the "need" extra is absent, which gives the normal service screen.
		long needMoney = getIntent().getLongExtra("need", -1);
		if(needMoney == -1)
			loadDeadlines();
		else
			new RechargeDialog(findViewById(R.id.root_view), this, needMoney).setDelegate(purchaseListener);
		loadBalance();
	}

	private void loadBalance() {
		UserOrderService service = BeanManager.getBean(UserOrderService.class);
		service.balance(new BalanceCallback());
	}

	@Override
	protected void bindActions() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Positions at or beyond the paid count are footer views (the spacer and free
				// items), so clicks on them do nothing. The list stays disabled while the dialog
				// is open, until removeChildPanel enables it again.
				if (position < paidDeadlines.size()) {
					listView.setEnabled(false);
					UserDeadlineDTO deadline = paidDeadlines.get(position);
					BuyCourseDialog dialog = new BuyCourseDialog(contentLayout,
							deadline, (TextView) findViewById(R.id.title));
					dialog.setDelegate(purchaseListener);
				}
			}
		});

		findViewById(R.id.recharge_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RechargeDialog dialog = new RechargeDialog(
								findViewById(R.id.root_view),
								ServiceActivity.this, null);
						dialog.setDelegate(purchaseListener);
					}
				});
	}

	/**
	 * Stored as the row view's tag, so a recycled row reuses its TextViews without calling
	 * findViewById again.
	 */
	public static class ItemHolder {
		TextView courseView;
		TextView stateView;
	}

	class DeadlineAdapter extends BaseAdapter {
		private boolean isFree;

		public DeadlineAdapter(boolean isFree) {
			this.isFree = isFree;
		}

		@Override
		public int getCount() {
			return isFree ? freeDeadlines.size() : paidDeadlines.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if(convertView == null){
				holder = new ItemHolder();
				convertView = View.inflate(parent.getContext(), R.layout.service_item, null);
				holder.courseView = (TextView)convertView.findViewById(R.id.tv_course);
				holder.stateView = (TextView)convertView.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			}else{
				holder = (ItemHolder) convertView.getTag();
			}
			
			// Paid rows show "已到期" once the deadline has passed, otherwise the formatted date
			// followed by "到期". Free rows always show "免费".
			if(!isFree){
				UserDeadlineDTO deadline = paidDeadlines.get(position);
				if(isExpired(deadline.getDeadline()))
					holder.stateView.setText("已到期");
				else
					holder.stateView.setText(formatDate(deadline.getDeadline()) + "到期");
				holder.courseView.setText(deadline.getCourseName());
			}else{
				UserDeadlineDTO deadline = freeDeadlines.get(position);
				DrawableUtil.setDrawables(holder.stateView, -1);
				holder.stateView.setText("免费");
				holder.courseView.setText(deadline.getCourseName());
			}
			return convertView;
		}

	}

	private String formatDate(Date date) {
		// A new formatter is created on each call. Month and day are zero-padded to two digits
		// with yyyy年MM月dd日.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		return simpleDateFormat.format(date);
	}

	/**
	 * Each item is measured with unspecified size specs (0, 0) and the heights are summed. The
	 * total adds dividerHeight × (count − 1) plus 10 dp. Example: three 40 px items, 1 px dividers
	 * and a density of 2 give 120 + 2 + 20 = 142 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		android.widget.ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int paddingBottom = DisplayUtil.dp2px(listView.getResources(), 10.0F);
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
				+ paddingBottom;
		listView.setLayoutParams(params);
	}

	private boolean isExpired(Date date) {
		// A deadline exactly equal to the current millisecond still counts as not expired.
		return System.currentTimeMillis() > date.getTime();
	}


	@Override
	public void onBackPressed() {
		// When opened with a "need" amount, Back always finishes. Otherwise Back first closes any
		// open panel and finishes only when none is open.
		long needMoney = getIntent().getLongExtra("need", -1);
		if(needMoney == -1){
			if (removeChildPanel()) {
				finish();
			}
		}else {
			finish();
		}
	}

	@Override
	public void back(View v) {
		onBackPressed();
	}


	private BuyCourseDelegate purchaseListener = new BuyCourseDelegate() {

		@Override
		public void buyResult(Long ifId, Long deadline) {
			// Only the first paid deadline whose id matches is updated, with the new date built
			// from the given epoch milliseconds.
			for (UserDeadlineDTO each : paidDeadlines) {
				if (ifId.equals(each.getId())) {
					each.setDeadline(new Date(deadline));
					break;
				}
			}
			refreshBalance();
			deadlineAdapter.notifyDataSetChanged();
			// Closes the buy-course panel, or finishes the activity if it was opened with a "need"
			// amount.
			onBackPressed();
		}

		@Override
		public void go2Recharge(Long need) {
			RechargeDialog dialog = new RechargeDialog(
					findViewById(R.id.root_view),
					ServiceActivity.this, need);
			dialog.setDelegate(purchaseListener);
		}

		@Override
		public void buyResult() {
			refreshBalance();
			// RESULT_OK lets the calling activity know a purchase or recharge finished before this
			// screen closes.
			setResult(Activity.RESULT_OK);
			onBackPressed();
		}
	};

	// Closes the open recharge or buy-course panel; returns true when no panel is open.
	private boolean removeChildPanel() {
		boolean removeActivity = false;
		final View childBuyCourse = contentLayout
				.findViewWithTag("childBuyCourse");
		final View childRecharge = contentLayout
				.findViewWithTag("childRecharge");
		// When both panels are present, the recharge panel is dismissed first and the buy-course
		// panel stays underneath.
		final View childView = childRecharge != null ? childRecharge
				: childBuyCourse;
		if (childView != null && childView.getParent() != null) {
			// Restores the base layout before the animation: hides the tip, sets the line's top
			// margin to 15 dp, and shows the recharge button in a 170 dp tall parent.
			findViewById(R.id.tv_tip).setVisibility(View.GONE);

			View line = findViewById(R.id.v_line_below_tip);
			LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) line
					.getLayoutParams();
			lineParams.topMargin = DisplayUtil.dipToPixels(getResources(), 15);
			line.setLayoutParams(lineParams);

			FrameLayout tvRecharge = (FrameLayout) findViewById(R.id.recharge_button);
			LinearLayout parent = (LinearLayout) tvRecharge.getParent();
			tvRecharge.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, Math.round(170 * dpUnit));
			parent.setLayoutParams(params);

			listView.setEnabled(true);

			Animation animation = AnimationUtils.loadAnimation(
					childView.getContext(), R.anim.out_to_right);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation anim) {
				}

				@Override
				public void onAnimationRepeat(Animation anim) {
				}

				@Override
				public void onAnimationEnd(Animation anim) {
					// Views are removed at animation end so the slide-out can play. After a
					// recharge panel closes, the title comes from the title view's tag only if a
					// buy-course panel remains; otherwise it returns to "服务".
					if (childRecharge != null) {
						contentLayout.removeView(childRecharge);
						String title = (String) getTitleView().getTag();
						setTitle(childBuyCourse == null || title == null ? "服务"
								: title);
					} else {
						setTitle("服务");
						contentLayout.removeView(childBuyCourse);
					}
				}

			});
			childView.startAnimation(animation);

		}else{
			removeActivity = true;
		}
		
		return removeActivity;
	}

	private void loadDeadlines() {
		showProgress();
		UserDeadlineService service = BeanManager
				.getBean(UserDeadlineService.class);
		service.querydealLines(new DeadlineLoadCallback());
	}

	class DeadlineLoadCallback implements
			INetDataHandler<List<UserDeadlineDTO>> {
		@Override
		public void bizSuccess(List<UserDeadlineDTO> t) {
			// Progress is dismissed even if the activity is no longer alive.
			dismissProgress();
			if (isAlive()) {
				// Both lists are cleared first so a repeated load does not duplicate entries.
				paidDeadlines.clear();
				freeDeadlines.clear();
				if (t != null) {
					for (UserDeadlineDTO userDeadline : t) {
						if(userDeadline.isFree())
							freeDeadlines.add(userDeadline);
						else
							paidDeadlines.add(userDeadline);
					}
				}
				
				// Free deadlines become a 10 dp spacer and one static footer per item, built by a
				// separate adapter with isFree true. They are added before setAdapter, which older
				// Android releases require for footers.
				if (freeDeadlines.size() > 0) {
					DeadlineAdapter adapter = new DeadlineAdapter(true);
					int len = adapter.getCount();
					View itemView = null;

					View placeHolder = new View(listView.getContext());
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(getResources(), 10.0F));
					placeHolder.setLayoutParams(params);
					placeHolder.setBackgroundColor(getResources().getColor(
							R.color.activity_common_bg));
					listView.addFooterView(placeHolder);

					for (int i = 0; i < len; i++) {
						itemView = adapter.getView(i, null, listView);
						listView.addFooterView(itemView);
					}
				}

				listView.setAdapter(deadlineAdapter);
			}
		}

		@Override
		public boolean bizFail(RPCResult<List<UserDeadlineDTO>> rpcResult,
				NetResponse<List<UserDeadlineDTO>> response) {
			dismissProgress();
			if (isAlive()) {
				// A toast with the server message appears only for errors that are not
				// system-level.
				if (!rpcResult.isSystemLevelError()){
					CustomToast.showToast(rpcResult.getMsg());
				}
			}
			return false;
		}
	}

	class BalanceCallback implements INetDataHandler<BaseType> {

		@Override
		public void bizSuccess(BaseType t) {
			if (isAlive()) {
				// The result is converted with Long.valueOf and stored in BalanceCache before the
				// balance label is refreshed.
				Long balance = Long.valueOf(t.getResult());
				BalanceCache.getInstance().updateBanlance(balance);
				refreshBalance();
			}
		}

		@Override
		public boolean bizFail(RPCResult<BaseType> result,
				NetResponse<BaseType> response) {
			return false;
		}

	}
}
