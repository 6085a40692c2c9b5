/*
 * Shows a full-screen overlay whose grid lists the user's courses from a CourseChecker, with one
 * extra cell at the end for adding a course. init must run once the child views exist and before
 * any other call, because it looks up the container and grid and creates the adapter. Tapping a
 * course cell checks it, slides the panel out and passes the course id and name to the
 * CourseDelegate. Tapping the extra cell calls onAddCourse, and tapping the overlay itself calls
 * dismiss. The adapter and the click handler share selectedItem, the cell currently shown as
 * checked, and animOut removes the whole view from its parent when its animation ends.
 */
package com.valrevio.kdtk.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.CourseDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.course.CourseChecker;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.SpanUtil;

public class HomeCourseView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    public HomeCourseView(Context context) {
        super(context);
    }

    public HomeCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Callbacks for the host. dismiss runs before the slide-out starts, and onChangeCourse
     * receives the id and name of the CourseDTO stored on the tapped cell.
     */
    public static abstract class CourseDelegate {
        public abstract void dismiss();

        public abstract void onAddCourse();

        public abstract void onChangeCourse(Long courseId, String courseName);
    }

    /**
     * Set in init to what DisplayUtil.dp2px returns for 1.0f; getView uses 12 times this value as
     * each cell's top and bottom padding.
     */
    private int itemPadding;
    private LinearLayout courseContainer;
    private GridView gridView;
    private CourseChecker model;
    /**
     * The cell last checked through updateItemState. onItemClick compares the tapped cell with it
     * to catch a repeat tap, and unchecks it before checking a new one.
     */
    private RadioButton selectedItem;
    private CourseAdapter adapter;
    private CourseDelegate delegate;

    public CourseDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(CourseDelegate delegate) {
        this.delegate = delegate;
    }

    class CourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return model.getMyCourseCount() + 1; // 额外加 '+添加科目'
        }

        @Override
        public Object getItem(int position) {
            // Cells carry their CourseDTO in the view tag, which onItemClick reads, so no item
            // lookup is needed here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Styling is applied only when a new cell is created. Recycled cells keep it, so
            // getView only sets the state that differs between positions.
            if (convertView == null) {
                RadioButton gridItem = new RadioButton(parent.getContext());
                gridItem.setButtonDrawable(android.R.color.transparent);
                gridItem.setFocusable(false);
                // Cells are neither clickable nor focusable, so a tap goes to the GridView's item
                // click listener instead of toggling the RadioButton itself.
                gridItem.setClickable(false);
                gridItem.setPadding(0, itemPadding * 12, 0, itemPadding * 12);
                gridItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimension(R.dimen.txt_size_small));
                gridItem.setSingleLine(true);
                gridItem.setEllipsize(TextUtils.TruncateAt.END);
                gridItem.setTextColor(0xff474747);
                gridItem.setGravity(Gravity.CENTER);
                convertView = gridItem;
            }

            RadioButton item = (RadioButton) convertView;
            // The background is reset on every bind because a recycled cell may earlier have shown
            // the add entry.
            item.setBackgroundResource(R.drawable.course_change_btn);
            // Only the last position is the add cell. With 3 courses getCount is 4, so position 3
            // shows the add text and positions 0 to 2 show courses.
            if (position >= getCount() - 1) {
                item.setBackgroundResource(R.drawable.course_selected_add);
                item.setTextColor(0xff474747);
                item.setText("＋添加科目");
                // The span call gets range 0 to 1 of the text, which is the leading ＋ sign, and
                // the colour 0xffeeeeee.
                SpannableString spanStr = SpanUtil.getForegroundColorSpan(getContext(),
                        item.getText().toString(), 0, 1, 0xffeeeeee);
                item.setText(spanStr);
            } else {
                CourseDTO vo = model.getMyCourseItemByPos(position);
                item.setText(vo.getName());
                // The checked state is recomputed on every bind from CourseChecker.isCurCourse,
                // and updateItemState also makes the current course's cell the selectedItem.
                if (CourseChecker.isCurCourse(vo.getId())) {
                    updateItemState(item, true);
                } else {
                    updateItemState(item, false);
                }
                item.setTag(vo);
            }
            return convertView;
        }
    }

    public void showAsDropDown(View anchor) {
    }

    /**
     * Runs only when the container has no animation attached. The loaded slide-in is shortened to
     * 250 ms, while the v_empty backdrop fades in over 400 ms.
     */
    public void animIn() {
        if (courseContainer.getAnimation() == null) {
            Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.in_from_top);

            AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
            aa.setDuration(400);
            inAnimation.setDuration(250);
            courseContainer.startAnimation(inAnimation);
            findViewById(R.id.v_empty).startAnimation(aa);
        }
    }

    /**
     * Rebinds every cell, which re-reads the model's course list and recomputes which cell is
     * checked.
     */
    public void refreshView() {
        adapter.notifyDataSetChanged();
    }

    public void init(final CourseChecker model) {
        this.model = model;
        itemPadding = DisplayUtil.dp2px(getResources(), 1.0f);
        courseContainer = (LinearLayout) this.findViewById(R.id.my_course_view);
        gridView = (GridView) this.courseContainer.findViewById(R.id.grid_view);
        adapter = new CourseAdapter();
        gridView.setAdapter(adapter);
        // The overlay listens to its own clicks, so taps that land outside the grid reach onClick.
        this.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Hides the grid and inserts a wrap-content ImageView at index 1 of the container. The view
     * gets the id R.id.loading so that hideLoading can find and remove it.
     */
    public void showLoading() {
        try {
            gridView.setVisibility(View.GONE);
            ImageView imgLoading = new ImageView(getContext());
            imgLoading.setId(R.id.loading);
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
            imgLoading.setImageResource(R.drawable.img_loading_1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2,
                    -2);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            imgLoading.setLayoutParams(layoutParams);
            courseContainer.addView(imgLoading, 1);
        } catch (Exception e) {

        }
    }

    /**
     * Reverses showLoading. If no loading view is present, it only makes the grid visible again.
     */
    public void hideLoading() {
        try {
            gridView.setVisibility(View.VISIBLE);
            ImageView view = (ImageView) courseContainer.findViewById(R.id.loading);
            if (view != null) {
                view.clearAnimation();
                courseContainer.removeView(view);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Uses the same guard as animIn. When the container's slide-out ends, this view removes itself
     * from its parent, and the parent check keeps a second end callback from removing it again.
     */
    public void animOut() {
        if (courseContainer.getAnimation() == null) {
            try {
                Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.out_to_top_fade);
                AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
                aa.setDuration(400);
                outAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (getParent() != null) {
                            clearAnimation();
                            ((ViewGroup) getParent()).removeView(HomeCourseView.this);
                        }
                    }
                });
                courseContainer.startAnimation(outAnimation);
                findViewById(R.id.v_empty).startAnimation(aa);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onClick(View view) {
        // Acts only when the clicked view has the id R.id.home_course_view. The delegate is told
        // before the slide-out begins.
        if (view.getId() == R.id.home_course_view) {
            if (delegate != null) {
                delegate.dismiss();
            }
            animOut();
        }
    }

    /**
     * A checked cell gets white text and is recorded as selectedItem. An unchecked cell goes back
     * to 0xff474747 text.
     */
    private void updateItemState(RadioButton item, boolean isSelected) {
        item.setChecked(isSelected);
        if (isSelected) {
            this.selectedItem = item;
            item.setTextColor(0xffffffff);
        } else {
            item.setTextColor(0xff474747);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last position is the add cell, for example position 3 of 4. It only calls
        // onAddCourse and leaves the checked cell unchanged.
        if (position >= parent.getCount() - 1) {
            if (this.delegate != null)
                this.delegate.onAddCourse();
            return;
        }
        if (this.selectedItem != null) {
            // Tapping the course that is already checked shows a toast and returns without calling
            // the delegate.
            if (view == this.selectedItem) {
                CustomToast.showToast("当前不需要切换科目");
                return;
            }
            updateItemState(selectedItem, false);
        }
        updateItemState((RadioButton) view, true);
        // Without a delegate the checked cell still changes, but the panel stays open and no
        // course change is reported.
        if (delegate != null) {
            animOut();
            CourseDTO cur = (CourseDTO) view.getTag();
            delegate.onChangeCourse(cur.getId(), cur.getName());
        }
    }
}
