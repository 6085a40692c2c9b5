/*
 * A form row with a label, an editable value field and a tip TextView that shows a validation
 * message. initViews binds the views from the layout and registers the cell as a watcher on its
 * own field, so every edit runs showOrHideTip through afterTextChanged. The check methods return
 * true when the field passes and also show or hide the tip as a side effect. Callers can attach
 * more watchers with addTextWatcher. Every method except the constructors and getResourceId uses
 * views bound in initViews, so initViews must have run first.
 */
package com.valrevio.kdtk.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralriro.tool.StringUtil;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.DrawableUtil;

public class SectionEditTextItemCell extends ItemCell implements TextWatcher {

    private ViewGroup containerView;
    private TextView labelView;

    private TextView tipView;

    private View dividerView;
    private EditText editView;

    public SectionEditTextItemCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SectionEditTextItemCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SectionEditTextItemCell(Context context) {
		super(context);
	}

	public void addTextWatcher(TextWatcher tw){
		editView.addTextChangedListener(tw);
	}

    /**
     * Returns true and moves focus into the field when StringUtil.isBlank reports its text as
     * blank, otherwise returns false and leaves focus alone.
     */
    public boolean needFocus() {
        String value = this.getValue();
        boolean needFocus = StringUtil.isBlank(value);
        if (needFocus){
            editView.requestFocus();
        }
        return needFocus;
    }


    /**
     * Fills the field with the placeholder that showOrHideOfCity compares against and makes it
     * unfocusable, so it can't be typed into; the non-blank text also makes afterTextChanged hide
     * the tip.
     */
    public void initEditText() {
		renderValue("请选择");
		editView.setFocusable(false);
	}

	@Override
	protected int getResourceId() {
		return R.layout.section_edit_text_item_cell;
	}

	/**
	 * Blank values are ignored, so this can't clear the field and the old text stays; setText
	 * fires afterTextChanged, which re-runs the blank check.
	 */
	public void renderValue(String value) {
        if (StringUtil.isNotBlank(value)) {
            editView.setText(value);
        }
    }

    public void setInputType(int type) {
        editView.setInputType(type);
        tipView.setVisibility(View.GONE);
    }

    @Override
	protected void initViews() {
        // 15 dp converted to pixels, used below as both side margins of an inset divider.
        int endEdge = DisplayUtil.dipToPixels(getContext().getResources(), 15);
        containerView = (ViewGroup) findViewById(R.id.text_container);
        labelView = (TextView) findViewById(R.id.text_lable);
        editView = (EditText) findViewById(R.id.edit_value);
        dividerView = findViewById(R.id.view_divider);
        tipView = (TextView) findViewById(R.id.text_tip);
        // Registering the cell itself is what makes afterTextChanged re-check the tip on every
        // edit, including programmatic setText calls.
        editView.addTextChangedListener(this);

        // icon on the left of the label
        if (iconResId != -1) {
            DrawableUtil.setDrawables(labelView, iconResId, 0);
            labelView.setCompoundDrawablePadding(DisplayUtil.dipToPixels(
                    getResources(), 10));
        }
        labelView.setText(label);

        // arrow on the right of the value
        if (showArrow) {
            DrawableUtil.setDrawables(editView, R.drawable.icon_arrow_right, 2);
        }

        if (!showDivider) {
            ((ViewGroup) dividerView.getParent()).removeView(dividerView);
        }

        // An inset divider gets new params 0.5 dp tall with endEdge on the left and right.
        if (!fullWidthDivider) {
            int margin = endEdge;
            LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, Math.round(DisplayUtil.dipToPixels(getResources(), 0.5f)));
            dividerLp.setMargins(margin, 0, margin, 0);
            dividerView.setLayoutParams(dividerLp);
        }
    }



	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
    /**
     * Returns true only when the value differs from the placeholder set by initEditText; with the
     * placeholder still in place the tip shows tipText.
     */
    public boolean showOrHideOfCity() {
        boolean isCheck=false;
        if ("请选择".equals(this.getValue())) {
            tipView.setText(tipText);
            tipView.setVisibility(View.VISIBLE);
        } else{
            tipView.setVisibility(View.GONE);
            isCheck=true;
        }
        return isCheck;
    }


    /**
     * An empty field falls back to showOrHideTip; otherwise the passed tip shows unless the length
     * matches exactly, e.g. length 18 and 17 characters gives the tip and false. Whitespace-only
     * text is not empty here, so it takes the length check.
     */
    public boolean showOrHideLegalNumTip(int length,String tipText) {
        String content = editView.getText().toString();
        boolean isCheck=false;
        if (content.length() == 0) {
        	isCheck = showOrHideTip();
        } else {
        	if(content.length()!=length){
                tipView.setText(tipText);
                tipView.setVisibility(View.VISIBLE);
            }else{
                tipView.setVisibility(View.GONE);
                isCheck=true;
            }
        }
        return isCheck;
    }

	public boolean showOrHideTip() {
		String content = editView.getText().toString();
        boolean isCheck = false;
        if (StringUtil.isBlank(content)) {
            tipView.setText(tipText);
            tipView.setVisibility(View.VISIBLE);
        }else{
        	tipView.setVisibility(View.GONE);
        	isCheck=true;
        }
        return isCheck;
	}

    public String getValue(){
        return editView.getText().toString();
    }

    public EditText getValueView(){
        return editView;
    }

	/**
	 * Any later edit replaces a tip set by showOrHideLegalNumTip or showOrHideOfCity with the
	 * plain blank check, hiding it as soon as the text is non-blank.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		showOrHideTip();
	}
}
