/*
 * A vertical layout, inflated from change_course_title, that shows a title text and an arrow image
 * and runs two kinds of feedback on them. changeCourseIng swaps in a new title, saving the old one
 * in the title's tag, and starts a loading animation as a compound drawable. stopAnimDrawable
 * stops that animation and shows the arrow again. onChangeCourseClick rotates the arrow and flips
 * its 0/1 tag, and the view, acting as its own AnimationListener, picks the arrow image from that
 * tag when the rotation ends.
 */
package com.valrevio.kdtk.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.manager.BalanceCache;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.DrawableUtil;

public class ChangeCourseTitle extends LinearLayout implements Animation.AnimationListener {
    private TextView titleView;
    private ImageView arrowView;

    public ChangeCourseTitle(Context context) {
        super(context);
        initView(context);
    }

    public ChangeCourseTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChangeCourseTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context);
    }

    public void showArrow() {
        arrowView.setVisibility(VISIBLE);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.change_course_title, this);

        titleView = (TextView) findViewById(R.id.tv_title);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
    }

    public void stopAnimDrawable() {
        Drawable[] drawables = titleView.getCompoundDrawables();
        // getCompoundDrawables returns left, top, right and bottom, so index 1 is the top slot; a
        // non-null drawable there is cast to AnimationDrawable and stopped before all compound
        // drawables are cleared.
        if (drawables[1] != null) {
            ((AnimationDrawable) drawables[1]).stop();
        }
        titleView.setCompoundDrawables(null, null, null, null);
        // resetArrow hides the arrow, so it is made visible again afterwards.
        resetArrow();
        arrowView.setVisibility(VISIBLE);
    }

    /**
     * 重置箭头
     */
    private void resetArrow(){
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        // Tag 0 marks the normal arrow state and 1 the selected one; onChangeCourseClick and
        // onAnimationEnd both read this tag.
        arrowView.setTag(0);
        arrowView.setImageResource(R.drawable.actionbar_ic_arrows_normal);
    }

    public void changeCourseIng(String name) {
        resetArrow();
        // The current title is kept in the tag before it is replaced, so the previous text can
        // still be read from the view.
        titleView.setTag(titleView.getText().toString());
        titleView.setText(name);
        AnimationDrawable drawable = (AnimationDrawable) DrawableUtil.setDrawables(titleView, R.anim.loading1, 2);
        // Bounds run from 3 dp to 22 dp on both axes, giving a 19 dp square inset 3 dp from the
        // drawable's origin.
        drawable.setBounds(DisplayUtil.dipToPixels(getResources(), 3),
                           DisplayUtil.dipToPixels(getResources(), 3),
                           DisplayUtil.dipToPixels(getResources(), 22),
                           DisplayUtil.dipToPixels(getResources(), 22));
        drawable.start();
    }

    /**
     * Cleared when a rotation starts and set again in onAnimationEnd, so a second click during the
     * 400 ms rotation does nothing.
     */
    private boolean canClick = true;

    public boolean onChangeCourseClick() {
        // When BalanceCache reports isAnyMouse, the click is reported as handled without animating
        // the arrow.
        if (BalanceCache.getInstance().isAnyMouse()) {
            return true;
        }
        if (arrowView.getAnimation() == null && canClick) {
            canClick = false;
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_change_course);
            animation.setDuration(400);
            animation.setAnimationListener(this);

            // The tag is flipped before the animation starts; the matching image change waits for
            // onAnimationEnd.
            if (Integer.valueOf(1).equals(arrowView.getTag())) {
                arrowView.setTag(0);
            } else {
                arrowView.setTag(1);
            }
            arrowView.startAnimation(animation);
            return true;
        }
        // Returns false while a rotation is still running or has not yet ended.
        return false;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Shows the select image when the tag is 1 and the normal image otherwise, then re-enables
        // clicks.
        if (Integer.valueOf(1).equals(arrowView.getTag())) {
            arrowView.setImageResource(R.drawable.actionbar_ic_arrows_select);
        } else {
            arrowView.setImageResource(R.drawable.actionbar_ic_arrows_normal);
        }
        canClick = true;
        arrowView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
