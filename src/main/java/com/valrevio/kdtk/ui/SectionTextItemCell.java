/*
 * A read-only form row with a label and a content TextView. initViews sets the pressed-state
 * background, binds the views and calls updateViews, which applies the inherited icon, label,
 * arrow and divider settings. renderCell replaces some of those settings and applies them again,
 * while the content text and its drawable are set through their own methods.
 */
package com.valrevio.kdtk.ui;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.DrawableUtil;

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

    @Override
    protected int getResourceId() {
        return R.layout.section_text_item_cell;
    }
    
    public void renderContent(SpannableString spannableString){
        contentView.setText(spannableString);
    }
    public String getLabel(){
    	return this.label;
    }
    
    /**
     * Passes the same position argument, 2, that updateViews uses for the arrow.
     */
    public void renderContentDrawable(int resId){
    	DrawableUtil.setDrawables(contentView, resId, 2);
    }

    /**
     * A null iconResId keeps the current icon, but the label and divider flag are always replaced
     * before the views are refreshed.
     */
    public void renderCell(Integer iconResId, String label, boolean showDivider){
        if (iconResId != null)
            this.iconResId = iconResId;
        this.label = label;
        this.showDivider = showDivider;

        updateViews();
    }

    /**
     * The parent check keeps a second removal from calling removeView on null and throwing.
     */
    public void removeDivider(){
        if(dividerView.getParent() != null)
        ((ViewGroup)dividerView.getParent()).removeView(dividerView);
    }

    /**
     * Can run more than once; it never clears an icon set earlier and never re-adds a divider once
     * removed, so setting showDivider back to true has no effect.
     */
    private void updateViews() {
        // icon on the left of the label
        if (iconResId != -1) {
            DrawableUtil.setDrawables(labelView, iconResId, 0);
            labelView.setCompoundDrawablePadding(DisplayUtil.dipToPixels(
                    getResources(), 10));
        }
        labelView.setText(label);

        // arrow on the right of the content
        if (showArrow) {
            DrawableUtil.setDrawables(contentView, R.drawable.icon_arrow_right, 2);
        }

        if (!showDivider && dividerView.getParent() != null) {
            ((ViewGroup) dividerView.getParent()).removeView(dividerView);
        }

        // Unlike the edit cell, the side margins come from the inherited dividerMargin instead of
        // a fixed 15 dp.
        if (!fullWidthDivider) {
            int margin = dividerMargin;
            LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, Math.round(DisplayUtil.dipToPixels(getResources(), 0.5f)));
            dividerLp.setMargins(margin, 0, margin, 0);
            dividerView.setLayoutParams(dividerLp);
        }
    }

    @Override
    protected void initViews() {

        setBackgroundResource(R.drawable.white_grey_btn);
        containerView = (ViewGroup) findViewById(R.id.text_container);
        labelView = (TextView) findViewById(R.id.text_lable);
        contentView = (TextView) findViewById(R.id.text_content);
        dividerView = findViewById(R.id.view_divider);

        updateViews();
    }
}
