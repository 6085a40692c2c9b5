/*
 * Draws a circular progress ring made of up to three stroked arcs (the remaining background, the
 * marker and the progress) and an optional diamond thumb at the end of the progress arc, centred
 * in a square area placed by gravity. The constructor reads the style attributes once and passes
 * them through the setters, which rebuild the paints. onMeasure then fixes the radius, arc bounds,
 * thumb anchor and centre, and onDraw relies on these, so a measure pass has to run first.
 * Progress and marker are fractions of a full turn, and the colors, both progress values and the
 * two visibility flags are saved and restored together in one Bundle.
 */
package com.valrevio.kdtk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.valrevio.kdtk.R;

/**
 * 圆形ProgressBar。
 * <p>
 * 扩展自{@link View}并利用{@link Canvas#drawArc}来画圆，并且实现{@link ProgressController}。
 * 使用{@link #setProgress(float)}设置0与1（包含1）之间的进度值。
 * <p>
 * {@link #progress}和{@link #markerProgress}定义了圆中高亮显示的部分。
 */
public class CircleProgressBar extends View implements ProgressController {

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState; the parent's own state
     * is nested under KEY_SAVED_STATE.
     */
    private static final String KEY_SAVED_STATE = "saved_state";
    private static final String KEY_PROGRESS = "progress";
    private static final String KEY_MARKER_PROGRESS = "marker_progress";
    private static final String KEY_PROGRESS_BACKGROUND_COLOR = "progress_background_color";
    private static final String KEY_PROGRESS_MARKER_COLOR = "progress_marker_color";
    private static final String KEY_PROGRESS_COLOR = "progress_color";
    private static final String KEY_THUMB_VISIBLE = "thumb_visible";
    private static final String KEY_MARKER_VISIBLE = "marker_visible";

    private static final String TAG = CircleProgressBar.class.getSimpleName();

    /**
     * 圆弧的外接矩形
     */
    private final RectF arcBounds = new RectF();

    /**
     * 滑块的矩形区域
     */
    private final RectF thumbBounds = new RectF();

    /**
     * 圆的半径
     */
    private float radius;

    /**
     * X坐标进度标记
     */
    private float thumbX;

    /**
     * Y坐标进度标记
     */
    private float thumbY;

    /**
     * 背景圆弧的画笔
     */
    private Paint backgroundPaint = new Paint();

    /**
     * 背景圆弧的颜色
     */
    private int backgroundColor;

    /**
     * 圆进度条宽度单位：像素
     */
    private int strokeWidth = 10;

    /**
     * {@link View}的中心坐标
     */
    private float centerX;
    /**
     * Both centre coordinates are set in onMeasure as the gravity offset plus half the diameter;
     * onDraw translates the canvas to them, so every arc is drawn around the origin.
     */
    private float centerY;

    /**
     * 进度圆在{@link View}中的对齐方式
     */
    private int gravity = Gravity.CENTER;

    /**
     * 水平偏移去中心 {@link View}.
     *
     * @see #gravity
     * @see #offsetY
     * @see #onMeasure(int, int)
     */
    private int offsetX = 0;

    /**
     * 构造过程中为true，此时{@link #setProgress(float)}不触发重绘
     */
    private boolean constructing = true;
    /**
     * 标记进度，取值0到1
     */
    private float markerProgress = 0.0F;
    /**
     * 进度大于1时为<code>true</code>，此时画完整的圆
     */
    private boolean fullCircle = false;

    /**
     * When true, onDraw draws the marker arc, and onMeasure (if the thumb is off) keeps a wider
     * border of 1.4 times the stroke width.
     */
    private boolean markerEnabled = false;

    /**
     * <code>true</code> 时在{@link #onDraw(Canvas)}中画滑块
     */
    private boolean thumbEnabled = true;

    /**
     * setProgress folds values above 1 back below 1 and keeps exactly 1 as is. The 0.3 default
     * lasts only until the constructor reads the style attribute, whose own fallback is 0.
     */
    private float progress = 0.3F;

    /**
     * progressColor also colors the thumb, because initProgressPaint builds both paints from it;
     * markerColor feeds only markerPaint.
     */
    private int progressColor;
    private int markerColor;
    /**
     * 进度圆弧的画笔
     */
    private Paint progressPaint;

    /**
     * 标记圆弧的画笔
     */
    private Paint markerPaint;

    /**
     * 滑块的画笔
     */
    private Paint thumbPaint = new Paint();

    /**
     * 滑块尺寸
     */
    private int thumbSize = 20;

    /**
     * @see #gravity
     * @see #offsetX
     */
    private int offsetY = 0;


    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CircleProgressBarStyle);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // R.attr.CircleProgressBarStyle is the default style when the two-argument constructor is
        // used. Each value is read by a fixed index with a literal fallback and passed through its
        // setter, so the matching paint is rebuilt.
        TypedArray circleProgressBarStyle = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, defStyle, 0);
        if (circleProgressBarStyle != null) {
            try {
                // 分配颜色给画笔
                setProgressColor(circleProgressBarStyle.getColor(
                        4,
                        0xff00ffff));

                setProgressMarkerColor(circleProgressBarStyle.getColor(
                        5,
                        0xff00ff00));

                setProgressBackgroundColor(circleProgressBarStyle.getColor(
                        6,
                        0xff888888));

                // constructing is still true here, so setProgress stores the value without calling
                // invalidate. A missing attribute gives 0, which differs from the 0.3 field
                // default and so replaces it.
                setProgress(circleProgressBarStyle.getFloat(
                        2,
                        0.0F));

                setMarkerProgress(circleProgressBarStyle.getFloat(
                        3,
                        0.0F));

                setWheelSize((int) circleProgressBarStyle.getDimension(
                        1,
                        10.0F));

                setThumbEnabled(circleProgressBarStyle.getBoolean(
                        7,
                        false));

                setMarkerEnabled(circleProgressBarStyle.getBoolean(
                        8,
                        true));

                // Gravity is used only in onMeasure, through updateOffsets.
                gravity = circleProgressBarStyle.getInt(
                        0,
                        Gravity.CENTER);

            } finally {
                // 回收TypedArray
                circleProgressBarStyle.recycle();
            }


        }
        // Thumb size follows the final stroke width, so it must be computed after setWheelSize has
        // run: a 10-pixel stroke gives a 20-pixel thumb. Later calls to setWheelSize leave
        // thumbSize unchanged.
        thumbSize = strokeWidth * 2;  //滑块大小
        initBackgroundPaint();
        initMarkerPaint();
        initProgressPaint();

        // 构造完成
        constructing = false;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // 把原点移到圆心
        canvas.translate(centerX, centerY);
        // 当前进度对应的角度
        float currentRotation = getCurrentRotation();
        // Arcs start at 270 degrees (12 o'clock), and positive sweeps go clockwise. The background
        // sweeps the negative remainder, so with progress 0.25 the progress arc covers 90 degrees
        // and the background covers the other 270 going counterclockwise. In full-circle mode
        // there is no remainder to draw.
        if (!fullCircle) {
            // 画未完成部分的背景圆弧
            canvas.drawArc(arcBounds, 270, -(360 - currentRotation), false, backgroundPaint);
        }

        // 画标记圆弧
        if (markerEnabled) {
            // The marker is drawn before the progress arc, so where the two overlap the progress
            // color ends up on top.
            float markerRotation = getMarkerRotation();
            canvas.drawArc(arcBounds, 270, fullCircle ? 360 : markerRotation, false, markerPaint);
        }

        // 然后画主进度条
        canvas.drawArc(arcBounds, 270, fullCircle ? 360 : currentRotation, false, progressPaint);

        // 画滑动条
        if (isThumbEnabled()) {
            // The thumb point sits at angle 0 (3 o'clock). Rotating by the progress angle minus 90
            // moves it to the end of the progress arc; progress 0 gives -90 and puts it at the
            // top. The second rotation turns the square into a diamond, and save/restore keeps
            // both rotations out of later drawing.
            canvas.save();
            canvas.rotate(currentRotation - 90);//旋转
            canvas.rotate(45, thumbX, thumbY);//再旋转
            // thumbSize / 3 is integer division: a 20-pixel thumb gives 6, so the square is 12 by
            // 12 before rotation.
            thumbBounds.left = thumbX - thumbSize / 3;
            thumbBounds.right = thumbX + thumbSize / 3;
            thumbBounds.top = thumbY - thumbSize / 3;
            thumbBounds.bottom = thumbY + thumbSize / 3;
            canvas.drawRect(thumbBounds, thumbPaint);
            canvas.restore();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 根据建议的最小尺寸加上内边距得到高和宽
        int height = getDefaultSize(getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);

        // 取正方形区域，剩余的空间按gravity计算偏移
        int diameter;
        // When one dimension is UNSPECIFIED, the other gives the diameter and no offset applies.
        // Otherwise the smaller side wins and the leftover is split by gravity: 300 by 200 with
        // CENTER gives a diameter of 200 and offsetX 50.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            diameter = width;
            updateOffsets(0, 0);
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            diameter = height;
            updateOffsets(0, 0);
        } else {
            diameter = Math.min(width, height);
            updateOffsets(width - diameter, height - diameter);
        }

        setMeasuredDimension(diameter, diameter);

        float x = diameter * 0.5f;
        float borderWidth;
        // The border depends on what sticks out furthest. With diameter 200 and a 10-pixel stroke,
        // a 20-pixel thumb gives a border of about 16.7 and a radius of about 82.8. The marker
        // alone gives 14 and 85.5, and neither gives 5 and 94.5.
        if (isThumbEnabled()) {
            borderWidth = thumbSize * 0.8333333f;
        } else if (isMarkerEnabled()) {
            borderWidth = strokeWidth * 1.4f;
        } else {
            borderWidth = strokeWidth / 2f;
        }
        radius = x - borderWidth - 0.5f;
        // Arc bounds are centred on the origin because onDraw translates the canvas to the centre
        // first.
        arcBounds.set(-radius, -radius, radius, radius);

        // 滑块位于角度0处，实际位置在onDraw中通过旋转得到
        thumbX = (float) (radius * Math.cos(0));
        thumbY = (float) (radius * Math.sin(0));

        // set the center of the view
        centerX = offsetX + x;
        centerY = offsetY + x;

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked, and any other state goes straight to the parent. Progress
        // passes through setProgress, and each paint is rebuilt only when its restored color
        // differs from the current one.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setProgress(bundle.getFloat(KEY_PROGRESS));
            setMarkerProgress(bundle.getFloat(KEY_MARKER_PROGRESS));

            int temp = bundle.getInt(KEY_PROGRESS_COLOR);
            if (temp != progressColor) {
                progressColor = temp;
                initProgressPaint();
            }

            temp = bundle.getInt(KEY_PROGRESS_MARKER_COLOR);
            if (temp != markerColor) {
                markerColor = temp;
                initMarkerPaint();
            }

            temp = bundle.getInt(KEY_PROGRESS_BACKGROUND_COLOR);
            if (temp != backgroundColor) {
                backgroundColor = temp;
                initBackgroundPaint();
            }

            // The flags are assigned directly, so the thumb and marker change on the next draw and
            // the radius changes on the next measure.
            thumbEnabled = bundle.getBoolean(KEY_THUMB_VISIBLE);
            markerEnabled = bundle.getBoolean(KEY_MARKER_VISIBLE);

            super.onRestoreInstanceState(bundle.getParcelable(KEY_SAVED_STATE));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        Bundle bundle = new Bundle();
        // The parent state is nested inside the Bundle so that onRestoreInstanceState can hand it
        // back unchanged.
        bundle.putParcelable(KEY_SAVED_STATE, super.onSaveInstanceState());
        bundle.putFloat(KEY_PROGRESS, progress);
        bundle.putFloat(KEY_MARKER_PROGRESS, markerProgress);
        bundle.putInt(KEY_PROGRESS_COLOR, progressColor);
        bundle.putInt(KEY_PROGRESS_MARKER_COLOR, markerColor);
        bundle.putInt(KEY_PROGRESS_BACKGROUND_COLOR, backgroundColor);
        bundle.putBoolean(KEY_THUMB_VISIBLE, thumbEnabled);
        bundle.putBoolean(KEY_MARKER_VISIBLE, markerEnabled);
        return bundle;

    }

    public int getCircleStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public float getMarkerProgress() {
        return markerProgress;
    }

    @Override
    public float getProgress() {
        return progress;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public boolean isMarkerEnabled() {
        return markerEnabled;
    }

    public boolean isThumbEnabled() {
        return thumbEnabled;
    }

    public void setMarkerEnabled(boolean enabled) {
        markerEnabled = enabled;
        // there's no adequate feedback for the changes
    }

    @Override
    public void setMarkerProgress(float progress) {
        // The value is stored as given, with no folding or clamping; onDraw multiplies it by 360,
        // so 0.5 gives a 180-degree marker arc.
        markerProgress = progress;
        // there's no adequate feedback for the changes
    }

    @Override
    public void setProgress(float progress) {
        // Repeating the current value does nothing. Exactly 1 stays 1 and draws as an ordinary
        // full sweep. Anything above 1 turns on full-circle mode and keeps only the fractional
        // part, so 1.5 stores 0.5 with fullCircle true, and 2 stores 0.
        if (progress != this.progress) {
            if (progress == 1) {
                fullCircle = false;
                this.progress = 1;
            } else {
                if (progress >= 1) {
                    fullCircle = true;
                } else {
                    fullCircle = false;
                }
                this.progress = progress % 1.0F;
            }
            if (!constructing) {
                invalidate();
            }
        }
    }

    public void setProgressBackgroundColor(int valueInt) {
        // Each color setter rebuilds its paint, and the init method requests a redraw.
        backgroundColor = valueInt;
        initBackgroundPaint();
    }

    public void setProgressColor(int valueInt) {
        progressColor = valueInt;
        initProgressPaint();
    }

    public void setProgressMarkerColor(int valueInt) {
        markerColor = valueInt;
        initMarkerPaint();
    }

    public void setThumbEnabled(boolean thumbVisible) {
        thumbEnabled = thumbVisible;
    }

    public void setWheelSize(int dimension) {
        // The stroke width is shared by all four paints, so all three init methods run; the radius
        // is not recomputed until the next measure.
        strokeWidth = dimension;
        initBackgroundPaint();
        initMarkerPaint();
        initProgressPaint();
    }

    @SuppressLint("NewApi")
    private void updateOffsets(int horizontalOffset, int verticalOffset) {
        // Relative START/END gravity is turned into LEFT/RIGHT using the layout direction, which
        // exists only from API 16, hence the SDK check and the suppressed lint warning.
        int hGravity = gravity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            hGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        }

        switch (hGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                offsetX = 0;
                break;
            case Gravity.RIGHT:
                offsetX = horizontalOffset;
                break;
            // Any other horizontal gravity, CENTER included, centres the circle; integer division
            // rounds down, so 51 spare pixels give 25.
            default:
                offsetX = horizontalOffset / 2;
                break;
        }

        // The vertical bits come from the same value; getAbsoluteGravity leaves them untouched.
        switch (hGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                offsetY = 0;
                break;
            case Gravity.BOTTOM:
                offsetY = verticalOffset;
                break;
            default:
                offsetY = verticalOffset / 2;
                break;
        }
    }

    /**
     * @return the current rotation in degrees depending on {@link #progress}.
     */
    private float getCurrentRotation() {
        return 360.0F * progress;
    }


    /**
     * @return the current rotation in degrees depending on {@link #markerProgress}.
     */
    private float getMarkerRotation() {
        return 360.0F * markerProgress;
    }


    /**
     * Initialize {@link #backgroundPaint} with the current measurements and colors.
     */
    private void initBackgroundPaint() {
        // Each call creates a new antialiased stroke paint from the current color and width.
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }


    /**
     * Initialize {@link #markerPaint} with the current measurements and colors.
     */
    private void initMarkerPaint() {
        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(markerColor);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }


    /**
     * Initialize {@link #progressPaint} with the current measurements and colors.
     */
    private void initProgressPaint() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // 初始化滑块画笔
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(progressColor);
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }
}
