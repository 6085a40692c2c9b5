package com.valrevio.kdtk.redpoint;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.example.androidbase.AppConfig;
import com.example.androidbase.beanmanager.BeanManager;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.DensityUtil;

/**
 * View to be used for adding a "red dot" or "badge" or "total count" to
 * something used in the app.
 */
public class RedPointView extends TextView {

    private boolean numberShown;

    public RedPointView(Context context){
        this(context, null);

    }

    public RedPointView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    /**
     * Builds a white, centred badge on the red-dot drawable. It is hidden unless the app reports a
     * debug build, and any failure while reading that config leaves it visible.
     */
    public RedPointView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setPadding(0, 0, DensityUtil.dp2px(getResources(),2), 0);
        setTextSize(2, 8);
        setBackgroundResource(R.drawable.redpoint);
        try {
        	// 非调试版本时隐藏
			if (!BeanManager.getBean(AppConfig.class).isDebugVersion()) {
				this.setVisibility(View.GONE);
			}
        } catch (Exception e) {
        }
    }

    /**
     * The size is fixed whatever the parent offers: 14 dp square when a number is shown, 8 dp when
     * it is a plain dot.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

        if (numberShown){
            setMeasuredDimension(DensityUtil.dp2px(getResources(),14), DensityUtil.dp2px(getResources(),14));
        }else {
            setMeasuredDimension(DensityUtil.dp2px(getResources(),8), DensityUtil.dp2px(getResources(),8));
        }
    }

    /**
     * Sets if the count should be displayed. Default value is false
     *
     * @param show
     *            true if count should be displayed
     */
    public void showNumber(boolean show){
        // This only sets the flag. The caller has to request a new layout for the size change to
        // show.
        numberShown = show;
    }

    /**
     * Returns if the count will be displayed
     *
     * @return whether count will be displayed
     */
    public boolean needShowNumber(){
        return numberShown;
    }
}
