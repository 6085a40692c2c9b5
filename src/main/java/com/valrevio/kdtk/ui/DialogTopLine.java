/*
 * Builds a horizontal bar from a left line, a centre image and a right line, inflated into this
 * LinearLayout once XML inflation finishes; renderCenter then sizes the left line so the middle of
 * the image lands at a given x.
 */
package com.valrevio.kdtk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.DisplayUtil;

public class DialogTopLine extends LinearLayout {

    private ImageView centerImage;
    private View leftLine;
    private View rightLine;
    private int centerWidth;

    public DialogTopLine(Context context) {
        super(context);
    }

    public DialogTopLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogTopLine(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is not passed on; this simply delegates to the two-argument constructor.
        this(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        initViews(getContext());
    }

    /**
     * The children exist only after this has run, so marginTop and renderCenter need
     * onFinishInflate to have happened first. centerWidth is cached from the image's background
     * drawable.
     */
    protected void initViews(Context context) {
        inflate(context, R.layout.view_dialog_top_line, this);
        leftLine = findViewById(R.id.image_line_left);
        centerImage = (ImageView) findViewById(R.id.image_line_center);
        rightLine = findViewById(R.id.image_line_right);
        centerWidth = centerImage.getBackground().getIntrinsicWidth();
    }

    public int marginTop() {

        // 44dp in pixels, minus the intrinsic height of the image's background.
        return DisplayUtil.dipToPixels(getResources(), 44) - centerImage.getBackground().getIntrinsicHeight();
    }

    public void renderCenter(int width) {
        LinearLayout.LayoutParams leftLayout =   (LinearLayout.LayoutParams)leftLine.getLayoutParams();
        // Half the image width is taken off: width 200 with a 40-pixel image gives a 180-pixel
        // left line.
        leftLayout.width=width-centerWidth/2;
        leftLine.setLayoutParams(leftLayout);
    }

}
