/*
 * A vertical layout that lets the user drag a header view up and down with ViewDragHelper, with a
 * description layout placed directly below it. The header's top offset is kept in pos, and as a
 * fraction of the drag range in posScale. onViewPositionChanged updates both, resizes a
 * placeholder view to pos, notifies the DragListener and requests layout, and onLayout then places
 * header and description at pos. Releasing a drag settles the header at the top or bottom, a tap
 * on the header slides it to 0.4 of the range, and computeScroll drives both settles frame by
 * frame. onFinishInflate must run before setPos and layout, since they use the children it looks
 * up.
 */
package com.valrevio.kdtk.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.androidbase.tool.CustomToast;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.DisplayUtil;

public class DragLayout extends LinearLayout {

    private View headerView;

    /**
     * Created with sensitivity 1 and a callback that captures only the header view.
     */
    private final ViewDragHelper dragHelper;

    /**
     * Layout height minus header height, recomputed in every onLayout; posScale is pos divided by
     * this.
     */
    private int dragRange;

    /**
     * Top of the header in this layout's coordinates, and also the height given to the placeholder
     * view.
     */
    private int pos;

    /* 拖拽时position在滑动比例 */
    private float posScale;

    private ViewGroup descLayout;

    /**
     * True while a settle started by a tap or a release is running; computeScroll advances the
     * helper only while it is set.
     */
    private boolean settling = false;

    private float downX;

    private float downY;

    private DragListener listener;

    private View placeholderView;


    /**
     * Subclasses override onDragChanged only if they need it; the default ignores each position
     * change.
     */
    public static abstract class DragListener {
        public void onDragChanged(int mTop, float mDrag) {

        }
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.f, new DragHelperCallback());

    }

    public DragListener getListener() {
        return listener;
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    /**
     * Needs placeholderView, so it works only after onFinishInflate; the new position takes effect
     * at the next layout.
     */
    public void setPos(int pos, float posScale) {
        this.pos = pos;
        this.posScale = posScale;
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, pos);
        placeholderView.setLayoutParams(lp);
    }

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        headerView = findViewById(R.id.header);
        descLayout = (ViewGroup) findViewById(R.id.desc_layout);
        placeholderView = findViewById(R.id.zhanwei_part2);
        // Starts the header 222 dp from the top, with a matching scale of 0.4.
        setPos(DisplayUtil.dipToPixels(getResources(), 222), 0.4f);
    }

    public void maximize() {
        slideToOffset(0);
    }

    public void minimize() {
        slideToOffset(1);
    }

    /**
     * An offset of 0 slides the header to the top padding and 1 to the full drag range; with no
     * padding and dragRange 1000, an offset of 0.4 targets y = 400. Returns false when the helper
     * has nothing to animate.
     */
    boolean slideToOffset(float slideOffset) {
        final int topBound = getPaddingTop() ;
        int y = (int) (topBound + dragRange * slideOffset);

        if (dragHelper.smoothSlideViewTo(headerView, headerView.getLeft(), y)) {
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {

        // settling is set by a tap on the header or a release of a drag. A posScale inside [0.39, 0.4] snaps to 0.4
        // and ends the settle.
        if (settling) {
            if (posScale >= 0.39f && posScale <= 0.4f) {
                posScale = 0.4f;
                settling = false;
            }
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                settling = false;
            }
        }


    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        // Only ACTION_DOWN reaches the code below; every other action cancels the helper and
        // returns the default interception result.
        if (action == MotionEvent.ACTION_DOWN) {

        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return super.onInterceptTouchEvent(ev);
        } else {
            dragHelper.cancel();
            return super.onInterceptTouchEvent(ev);
        }

        final float x = ev.getX();
        final float y = ev.getY();
        boolean interceptTap = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {

                // 保存初始点击点
                downX = x;
                downY = y;
                // A touch that lands on the header is intercepted at once, so this view gets the
                // rest of the gesture for tap detection and dragging.
                interceptTap = dragHelper.isViewUnder(headerView, (int) x, (int) y);

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float adx = Math.abs(x - downX);
                final float ady = Math.abs(y - downY);
                final int slop = dragHelper.getTouchSlop();
                if (ady > slop && adx > ady) {
                    dragHelper.cancel();
                    return false;
                }
            }
        }

        return dragHelper.shouldInterceptTouchEvent(ev) || interceptTap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event goes to the helper first, so drags of the header keep working.
        dragHelper.processTouchEvent(ev);
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        boolean isHeaderViewUnder = dragHelper.isViewUnder(headerView, (int) x, (int) y);
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                break;
            }

            case MotionEvent.ACTION_UP: {
                final float dx = x - downX;
                final float dy = y - downY;
                final int slop = dragHelper.getTouchSlop();
                // A release that moved less than the touch slop from the down point and ends over
                // the header counts as a tap.
                if (dx * dx + dy * dy < slop * slop && isHeaderViewUnder) {
                    settling = true;
                    // Between 0.38 and 0.4 the header already rests at the tap target, so only the
                    // toast is shown and no slide starts.
                    if (posScale >= 0.38f && posScale <= 0.4f) {

                        CustomToast.showToast("拖拽试试");

                        settling = false;
                        break;
                    }
                    // Otherwise the header slides to 40 % of the drag range, with settling left
                    // set for computeScroll.
                    slideToOffset(0.4f);

                }
                break;
            }
        }
        // The event is consumed only when it lies over the header or the description layout, so
        // touches elsewhere fall through to views behind.
        return isHeaderViewUnder && isPointInView(headerView, (int) x, (int) y) || isPointInView(descLayout, (int) x, (int) y);
    }

    /**
     * 坐标是否是属于View
     */
    private boolean isPointInView(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int[] viewLocation = new int[2];
        getLocationOnScreen(viewLocation);
        // x and y are relative to this layout; adding its screen position makes them comparable
        // with the target view's screen rectangle, whose right and bottom edges are excluded.
        int absX = viewLocation[0] + x;
        int absY = viewLocation[1] + y;
        return (absX >= location[0] && absX < location[0] + view.getWidth() && absY >= location[1] && absY < location[1]
                + view.getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this layout's own specs, and the layout takes the full size
        // of each spec.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = resolveSizeAndState1(maxWidth, widthMeasureSpec, 0);
        int heightSize = resolveSizeAndState1(maxHeight, heightMeasureSpec, 0);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Because onMeasure passes the spec size itself as size, every mode yields the spec size:
     * UNSPECIFIED and AT_MOST return size, which equals it, and EXACTLY returns it directly.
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
    protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
        // Recomputed here because it depends on the header's current height.
        dragRange = getHeight() - headerView.getHeight();
        headerView.layout(0, pos, r, pos + headerView.getMeasuredHeight());
        // The description starts at the header's bottom and extends to pos plus the bottom bound,
        // so its height stays fixed as the header moves.
        descLayout.layout(0, pos + headerView.getMeasuredHeight(), r, pos + bottom);

    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == headerView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Fires for drags and settles alike; with dragRange 1000, a top of 400 gives posScale
            // 0.4.
            pos = top;
            posScale = (float) pos / dragRange;
            if (listener != null) {
                listener.onDragChanged(pos, posScale);
            }
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, pos);
            placeholderView.setLayoutParams(lp);
            // The new placeholder height and the layout request keep the header and description at
            // the new pos on the next pass.
            requestLayout();


        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {

            int top = getPaddingTop();
            // A downward fling, or a still release in the lower half, settles at the bottom; an
            // upward fling, or a still release at half or above, settles at the top padding.
            if (yvel > 0 || (yvel == 0 && posScale > 0.5f)) {
                top += dragRange;
            }

            // 回弹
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
            // The header's top stays between the top padding and the height minus the header's
            // height and bottom padding.
            final int bottomBound = getHeight() - headerView.getHeight() - headerView.getPaddingBottom();
            final int newTop = Math.min(Math.max(top, topBound), bottomBound);
            return newTop;
        }
    }

}
