/*
 * A list-row view showing a label with an optional leading icon, a content text and a divider
 * line. initViews binds the child views and draws them through refreshViews, and renderCell stores
 * the icon, label and divider flag in inherited fields before redrawing through the same method,
 * so the views must be bound before renderCell is called. Once removed, the divider is detached
 * from its parent, and none of these methods add it back.
 */
package com.valrevio.zzm.ui;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevio.kdtk.ui.ItemCell;
import com.valrevio.kdtk.util.DrawableUtil;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.zzm.R;

public class SectionTextItemCell extends ItemCell {

	private TextView labelView;
	private TextView contentView;
	private View dividerView;
	private ViewGroup containerView;

	public SectionTextItemCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SectionTextItemCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SectionTextItemCell(Context context) {
		super(context);
	}

	/**
	 * 获取cell布局
	 */
	@Override
	protected int getResourceId() {
		return R.layout.section_text_item_cell;
	}

	/**
	 * 设置内容
	 */
	public void renderContent(SpannableString content) {
		contentView.setText(content);
	}

	/**
	 * 获取标签
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * 设置content文字的图片
	 */
	public void renderContentDrawable(int resId) {
		// Passes 2 as the position argument, where refreshViews passes 0 for the label icon.
		DrawableUtil.setDrawables(contentView, resId, 2);
	}

	public void renderCell(Integer paramResId, String paramLabel, boolean paramDivider) {
		// A null id keeps the icon set earlier instead of clearing it.
		if (paramResId != null) {
			this.iconResId = paramResId;
		}
		this.label = paramLabel;
		this.showDivider = paramDivider;
		refreshViews();
	}

	public void removeDivider() {
		// Checking the parent first makes repeated calls do nothing once the divider is detached.
		if (dividerView.getParent() != null) {
			((ViewGroup) dividerView.getParent()).removeView(dividerView);
		}
	}

	/**
	 * 从新刷新视图
	 */
	private void refreshViews() {
		// The value -1 is treated as no icon, so the label's existing drawables are left alone.
		if (iconResId != -1) {
			DrawableUtil.setDrawables(labelView, iconResId, 0);
			labelView.setCompoundDrawablePadding(DisplayUtil.dipToPixels(getResources(), 10));
		}
		labelView.setText(label);
		if (hasArrow) {
		}
		// 如果不显示分割线则移除
		if (!showDivider && dividerView.getParent() != null) {
			((ViewGroup) dividerView.getParent()).removeView(dividerView);
		}
		// 如果没有边距则设置分割线左边距
		if (!hasMargin) {
			// The divider's height is 0.5 dip rounded to whole pixels, and these layout params
			// assume a LinearLayout parent.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(DisplayUtil.dipToPixels(getResources(), 0.5f)));
			params.setMargins(dividerMarginLeft, 0, 0, 0);
			dividerView.setLayoutParams(params);
		}
	}

	/**
	 * view绑定事件
	 */
	@Override
	protected void initViews() {
		this.setBackgroundResource(R.drawable.white_grey_btn);

		containerView = (ViewGroup) findViewById(R.id.text_container);
		labelView = (TextView) findViewById(R.id.text_lable);
		contentView = (TextView) findViewById(R.id.text_content);
		// All four lookups must come before refreshViews, which dereferences labelView and
		// dividerView.
		dividerView = findViewById(R.id.view_divider);

		refreshViews();
	}

}
