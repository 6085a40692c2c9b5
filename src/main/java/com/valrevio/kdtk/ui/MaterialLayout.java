/*
 * Lays out a header child with a description child directly below it, and lets the user drag the
 * header vertically while the description follows. The header's top is held in curTop: drags
 * update it through HeaderDragCallback, onLayout places both children from it, and initTop or a
 * shared ScrollState can also set it. Releases and taps on the header start a settle that
 * computeScroll advances while settling is true. Dragged positions are reported to the
 * DragListener when one is set.
 */
package com.valrevio.kdtk.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.androidbase.tool.CustomToast;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.component.DragHelper;

public class MaterialLayout extends ViewGroup {
    /**
     * Created with HeaderDragCallback in the constructor; every drag, settle and header hit test
     * goes through it.
     */
    private final DragHelper dragHelper;

    private View headerView;
    private View descView;
    /**
     * How far the header can travel, refreshed in every onLayout as the layout height minus the
     * header height; dragOffset is the header top divided by it.
     */
    private int dragRange;
    private float lastTouchX;
    private float lastTouchY;
    private int curTop;
    private float dragOffset;
    private DragListener dragListener;
    private Activity activity;

    public void initTop(int init ,Activity activity) {
        // Takes effect only while curTop is not positive, so it sets the starting position once.
        // dragListener is called without a null check, so setListener must come first; the
        // activity stored here is used for the tap toast.
        if (curTop <= 0) {
            curTop = init;
            this.activity=activity;
            dragListener.onDraging(curTop);
        }
    }

    public int getCurTop() {
        return curTop;
    }

    /**
     * 材料头部的位置, 由 ViewPager 的 tag 在同一材料的各页间共享
     */
    public static class ScrollState {
        public int top;

        public ScrollState(int top) {
            this.top = top;
        }
    }

    /**
     * 翻页时各材料页的头部移到共享的位置
     */
    public void onPageScrollStateChanged(ScrollState state) {
        // Non-positive or unchanged tops are ignored; otherwise a new layout moves the header to
        // the shared position.
        if (state.top > 0 && state.top != curTop) {
            curTop = state.top;
            requestLayout();
        }
    }

    public void setListener(DragListener listener) {
        this.dragListener = listener;
    }

    /**
     * 头部平滑滑动期间为{@code true}
     */
    private boolean settling = false;

    public MaterialLayout(Context context) {
        this(context, null);
    }

    public float getmDragOffset() {
        return dragOffset;
    }

    public MaterialLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = DragHelper.create(this, 1f, new HeaderDragCallback());
    }

    @Override
    protected void onFinishInflate() {
        headerView = findViewById(R.id.header);
        descView = findViewById(R.id.desc);

    }


    public void maximize() {
        slideToOffset(1f);
    }

    public void minimize() {
        slideToOffset(0f);
    }


    boolean slideToOffset(float slideOffset) {
        int topBound = getPaddingTop();
        // Offset 0 is the padded top and 1 is the bottom of the range: with padding 0 and
        // dragRange 1000, offset 0.4 gives 400. Later frames are advanced in computeScroll only
        // while settling is true.
        int top = (int) (topBound + dragRange * slideOffset);

        if (dragHelper.smoothSlideViewTo(headerView, headerView.getLeft(), top)) {
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);

        // 只在按下时判断是否拦截
        if (action != MotionEvent.ACTION_DOWN) {
            dragHelper.cancel();
            return super.onInterceptTouchEvent(ev);
        }

        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }

        boolean interceptTap = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                float x = ev.getX();
                float y = ev.getY();
                // The down position is kept for the tap test in onTouchEvent, and a down on the
                // header is intercepted even when the helper would not intercept it.
                lastTouchX = x;
                lastTouchY = y;
                interceptTap = dragHelper.isViewUnder(headerView, (int) x, (int) y);
                break;
            case MotionEvent.ACTION_MOVE:
                x = ev.getX();
                y = ev.getY();
                float adx = Math.abs(x - lastTouchX);
                float ady = Math.abs(y - lastTouchY);
                int slop = dragHelper.getTouchSlop();
                if (ady > slop && adx > ady) {
                    dragHelper.cancel();
                    return false;
                }
                break;

        }

        return dragHelper.shouldInterceptTouchEvent(ev) || interceptTap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event goes to the helper first so dragging keeps working; the header hit test then
        // decides the return value.
        dragHelper.processTouchEvent(ev);
        final int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        boolean isHeaderViewUnder = dragHelper.isViewUnder(headerView, (int) x, (int) y);
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = x;
                lastTouchY = y;
                break;
            }

            case MotionEvent.ACTION_UP: {

                final float dx = x - lastTouchX;
                final float dy = y - lastTouchY;
                int slop = dragHelper.getTouchSlop();
                // A release within the touch slop of the down point counts as a tap: with slop 16,
                // a move of 5 pixels each way gives 50, which is below 256. Near either end
                // (offset up to 0.2, or from 0.7) the header slides to 0.4; in between, a toast is
                // shown instead.
                if (dx * dx + dy * dy < slop * slop && isHeaderViewUnder) {
                    // 头部靠近顶部或底部时，点击后滑到中间位置
                    if (dragOffset <= 0.2f || dragOffset >= 0.7f) {
                        settling = true;
                        slideToOffset(0.4f);
                        // settling is cleared after 300 ms in any case, which also stops
                        // computeScroll from advancing the slide after that point.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                settling = false;
                            }
                        }, 300);
                    } else {
                        CustomToast.showToast(activity,"拖拽试试",1000);
                    }
                }


            }
        }
        // Events landing on the header or on the description are consumed, so the rest of the
        // gesture keeps coming here.
        return isHeaderViewUnder && isPointInView(headerView, (int) x, (int) y) || isPointInView(descView, (int) x, (int) y);
    }


    /**
     * Determines if the given point is inside the view.
     */
    private boolean isPointInView(View view, int x, int y) {
        // x and y are relative to this layout, so both are moved to screen coordinates. A layout
        // at (0, 100) and a point (20, 30) test screen point (20, 130) against the child's screen
        // rectangle, with the right and bottom edges excluded.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int[] parentLocation = new int[2];
        this.getLocationOnScreen(parentLocation);

        int screenX = parentLocation[0] + x;
        int screenY = parentLocation[1] + y;
        return screenX >= location[0] && screenX < location[0] + view.getWidth() &&
                screenY >= location[1] && screenY < location[1] + view.getHeight();
    }

    @Override
    public void computeScroll() {
        if (settling) {
            // Each frame asks the helper to advance the settle and posts another frame while it
            // reports more to do; after that, settling is cleared.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                settling = false;
            }
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this layout's own specs, and the layout takes the spec sizes
        // as its own.
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(resolveSizeAndState1(maxWidth, widthMeasureSpec, 0),
                resolveSizeAndState1(maxHeight, heightMeasureSpec, 0));
    }

    /**
     * Follows View.resolveSizeAndState. UNSPECIFIED keeps size; AT_MOST caps it at the spec size
     * and flags MEASURED_STATE_TOO_SMALL when it had to shrink; EXACTLY uses the spec size. Here
     * it is called with the spec size itself, so it returns that size in every mode.
     */
    public int resolveSizeAndState1(int size, int measureSpec, int childMeasuredState) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                if (specSize < size) {
                    result = specSize | MEASURED_STATE_TOO_SMALL;
                } else {
                    result = size;
                }
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result | (childMeasuredState & MEASURED_STATE_MASK);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // dragRange is refreshed before the children are placed. The header gets its measured
        // height at curTop, and the description starts right below it.
        dragRange = getHeight() - headerView.getHeight();
        headerView.layout(0, curTop, r, curTop + headerView.getMeasuredHeight());
        descView.layout(0, curTop + headerView.getMeasuredHeight(), r, curTop + b);
    }

    private class HeaderDragCallback extends DragHelper.DragCallback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the header can be captured for dragging.
            return child == headerView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // curTop drives onLayout, so the header moves through relayout; with dragRange 1000,
            // top 300 gives dragOffset 0.3.
            curTop = top;
            dragOffset = (float) top / dragRange;
            if (dragListener != null) {
                dragListener.onDraging(top);
            }
            requestLayout();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top = getPaddingTop();
            // A downward fling, or no vertical speed past the halfway mark, settles at the bottom
            // (top padding plus dragRange); otherwise the header settles at the padded top.
            if (yvel > 0 || (yvel == 0 && dragOffset > 0.5f)) {
                top += dragRange;
            }
            settling = true;
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
            invalidate();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return dragRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            final int topBound = getPaddingTop();
            // The top stays between the top padding and the height minus the header's height and
            // bottom padding; height 1200 with a 200-pixel header and no padding allows 0 to 1000.
            final int bottomBound = getHeight() - headerView.getHeight() - headerView.getPaddingBottom();

            final int newTop = Math.min(Math.max(top, topBound), bottomBound);

            return newTop;
        }
    }
}
