/*
 * Makes an EditText that shows a clear icon in the right compound-drawable slot while it has text,
 * and that empties itself when a touch is released over that icon. Each text change is also
 * forwarded to an optional TextChangeListener.
 */
package com.valrevio.kdtk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.DrawableUtil;

/**
 * 带清除按钮的编辑框
 */
public class KDTKEditText extends EditText implements View.OnTouchListener {

    private TextChangeListener delegate;
    public TextChangeListener getDelegate() {
		return delegate;
	}


	public void setDelegate(TextChangeListener delegate) {
		this.delegate = delegate;
	}


	public KDTKEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor registers the view as its own touch listener, so releases over the icon
        // are seen.
        this.setOnTouchListener(this);
    }


    public KDTKEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
    }


    public KDTKEditText(Context context) {
        super(context);
        this.setOnTouchListener(this);

    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of getCompoundDrawables is the right drawable. The hit area starts 5dp
            // before the icon: with width 600, a 48-pixel icon and 5dp as 10 pixels, a release at
            // x 542 or more clears the text. Returning false lets normal touch handling continue.
            Drawable drawable = this.getCompoundDrawables()[2];
            int dipToPixels = DisplayUtil.dipToPixels(getResources(), 5);
            if (drawable != null && motionEvent.getX() + dipToPixels >= (this.getWidth() - drawable.getBounds().width())) {
                this.setText("");
            }
        }
        return false;
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // The null check covers every change made before setDelegate.
        if(delegate!=null){
        	delegate.onTextChanged(text);
        }
        // Non-empty text gets the clear icon, and empty text keeps only the left drawable, so
        // clearing via setText removes the icon again through this same method.
        if (text.toString().length() > 0) {

            DrawableUtil.setDrawables(this, R.drawable.icon_clear, 2);
        } else {

            Drawable[] drawables = this.getCompoundDrawables();
            this.setCompoundDrawables(drawables[0], null, null, null);
        }

    }
    public static abstract class TextChangeListener{
    	public abstract void onTextChanged(CharSequence text) ;
    }
}
