/*
 * A track that fills a rectangle from its left edge in fixed blue, sized by progress over max,
 * over a themed background. PageSeekBar sets max to the page count minus one and calls
 * renderProgress as the page changes.
 */
package com.valrevio.kdtk.ui.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valrevio.kdtk.R;

public class PageSeekProgress extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int max;

    public PageSeekProgress(Context context) {
        super(context);
    }

    public PageSeekProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageSeekProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void applyTheme() {
        setBackgroundResource(R.drawable.bg_exercise_seek_bar);
        invalidate();
    }
    public boolean isThemeEnable() {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = 0;
        // Guarding max 0, such as with a single page, avoids division by zero and draws no fill.
        // Otherwise, width 460, progress 3, max 9 gives 460*3/9 = 153 in integer math.
        if (max != 0) {
            width = getWidth() * progress / max;
        }
        paint.setColor(0xFF3995FF);
        canvas.drawRect(0, 0, width, getHeight(), paint);
    }

    public int getMax() {
        return max;
    }

    public void renderProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Doesn't invalidate, so the new max shows on the next draw, which renderProgress requests.
     */
    public void setMax(int max) {
        this.max = max;
    }


}
