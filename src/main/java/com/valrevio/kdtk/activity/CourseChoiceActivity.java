/*
 * A course picker that slides panels down below the title bar over a translucent dark backdrop.
 * The main panel lists the user's courses from a BeanManager cache, fetching them through pcids
 * when the cache is absent. It can append an "all" entry with id 0 and, when editable, an "add"
 * entry with id -1. Picking a real course returns RESULT_OK with its id and name, then slides out
 * and finishes. The "add" entry swaps in a choice panel of public and specialised courses from a
 * second cache, fetched through list, with the user's courses prechecked. Saving sends the checked
 * ids to updatepcids, and back presses or taps outside a panel either return to the main panel or
 * cancel and exit.
 */
package com.valrevio.kdtk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.CourseDTO;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.constant.CourseConstants;
import com.valrevio.kdtk.sdk.service.CourseService;
import com.valrevio.kdtk.ui.ChoiceListView;
import com.valrevio.kdtk.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseChoiceActivity extends BaseActivity2 {

    /**
     * When editable is false, publicCourseView, specialCourseView and choicePanel are never
     * created and stay null. onBackPressed and dismissListener check for that.
     */
    private ChoiceListView myCourseView;
    private ChoiceListView publicCourseView;
    private ChoiceListView specialCourseView;
    private LinearLayout contentContainer;
    private LinearLayout mainPanel;
    private LinearLayout choicePanel;
    /**
     * The currently selected course. Items whose id equals it are shown checked, and -1 is the
     * default when no id was passed.
     */
    private long courseId;
    private boolean editable;
    private boolean allowAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One dp in pixels, multiplied by 10 for the paddings and margins below.
        int unit = DisplayUtil.dp2px(getResources(), 1);
        courseId = getIntent().getLongExtra("courseId", -1l);
        allowAll = getIntent().getBooleanExtra("allowall", false);
        editable = getIntent().getBooleanExtra("editable", true);
        // 创建一个我的科目选择列表
        myCourseView = new ChoiceListView(this);
        myCourseView.setTitle("我的科目");
        myCourseView.setOnClickListener(dismissListener);
        myCourseView.setChoiceMode(2, new ChoiceListView.OnItemCheckedListener() {
            @Override
            public void onItemChecked(ChoiceListView.ChoiceItem item) {
                if (item.checked) {
                    // -1 marks the "add" entry built in buildMyCourseItems. Any other id,
                    // including 0 for "all", is a real selection.
                    if (item.id == -1) {
                        // 切换到列表选择模式
                        showMainPanel(false, true, false);
                        showChoicePanel(true, true, false);
                    } else {
                        // 退出
                        courseId = item.id;
                        setResult(RESULT_OK,
                                new Intent().putExtra("courseId", item.id).putExtra("name", item.name));
                        // Slides whichever panel is currently shown up and out, then finishes with
                        // the result just set.
                        slideView(contentContainer.getChildAt(0), false, true);
                    }
                }
            }
        });

        mainPanel = new LinearLayout(this);
        mainPanel.setBackgroundColor(0xffffffff);
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        mainPanel.addView(myCourseView);
        mainPanel.addView(createDivider(5));
        mainPanel.addView(createArrowView());
        mainPanel.addView(createDivider(0));

        if (editable) {
            // 创建选择公共和专业课的列表
            View.OnClickListener saveListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean changed = false;
                    ArrayList<ChoiceListView.ChoiceItem> list1 = publicCourseView.getResult();
                    ArrayList<ChoiceListView.ChoiceItem> list2 = specialCourseView.getResult();
                    if (list1 != null && list2 != null) {
                        StringBuilder sb = new StringBuilder();
                        int total = 0;
                        for (ChoiceListView.ChoiceItem item : list1) {
                            if (item.checked) {
                                total++;
                                if (!isInMyCourse(item.id))
                                    changed = true;
                                sb.append(item.id);
                                sb.append(',');
                            }
                        }
                        for (ChoiceListView.ChoiceItem item : list2) {
                            if (item.checked) {
                                total++;
                                if (!isInMyCourse(item.id))
                                    changed = true;
                                sb.append(item.id);
                                sb.append(',');
                            }
                        }
                        ArrayList<CourseDTO> myCourses = getCourseFromCache(true);
                        if (changed || total != myCourses.size()) {
                            if (sb.length() > 0) {
                                // Reads the my-course entry through BeanManager.getParam and
                                // discards it; getCourseFromCache reads with obtainParam instead.
                                touchCourseCache(true);
                                CourseService service = BeanManager
                                        .getBean(CourseService.class);
                                // substring drops the trailing comma, turning "3,7,9," into
                                // "3,7,9".
                                service.updatepcids(sb.substring(0, sb.length() - 1),
                                        new INetDataHandler<List<CourseDTO>>() {

                                            @Override
                                            public void bizSuccess(List<CourseDTO> lst) {
                                                // An empty or null reply leaves the cached list
                                                // unchanged and shows a failure toast.
                                                if (lst != null && lst.size() > 0) {
                                                    cacheCourses(true, lst);
                                                } else
                                                    Toast.makeText(CourseChoiceActivity.this,
                                                            "更新科目失败", Toast.LENGTH_SHORT).show();
                                                // Going back from the choice panel rebinds the main
                                                // list from the cache updated just above.
                                                if (choicePanel.isShown()) {
                                                    // 返回到“我的科目”
                                                    onBackPressed();
                                                }
                                            }

                                            @Override
                                            public boolean bizFail(RPCResult<List<CourseDTO>> rpcResult,
                                                    NetResponse<List<CourseDTO>> netResponse) {
                                                // Failure reuses the success path with null, so it
                                                // shows the toast and also returns to the main
                                                // panel.
                                                bizSuccess(null);
                                                return true;
                                            }
                                        });
                                return;
                            }
                        }
                    }
                    // Reached when nothing changed, nothing was checked, or either list result was
                    // null.
                    onBackPressed();
                }
            };
            publicCourseView = new ChoiceListView(this);
            publicCourseView.setBackgroundColor(0xffffffff);
            publicCourseView.setTitle("公共课");
            publicCourseView.setPadding(10 * unit, 10 * unit, 10 * unit, 10 * unit);
            publicCourseView.setOnClickListener(dismissListener);
            publicCourseView.setChoiceMode(1, null);
            specialCourseView = new ChoiceListView(this);
            specialCourseView.setBackgroundColor(0xffffffff);
            specialCourseView.setTitle("专业课");
            specialCourseView.setPadding(10 * unit, 10 * unit, 10 * unit, 10 * unit);
            specialCourseView.setOnClickListener(dismissListener);
            specialCourseView.setChoiceMode(1, null);

            LinearLayout lycommit = new LinearLayout(this);
            LinearLayout.LayoutParams lpcommit = new LinearLayout.LayoutParams(-1, -2);
            Button btn_commit = new Button(this);
            lpcommit.leftMargin = 10 * unit;
            lpcommit.rightMargin = 10 * unit;
            lpcommit.topMargin = 10 * unit;
            lpcommit.bottomMargin = 10 * unit;
            btn_commit.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            btn_commit.setBackgroundResource(R.drawable.button_blue_commit);
            btn_commit.setText("保存我的科目");
            btn_commit.setTextColor(0xff474747);
            btn_commit.setGravity(Gravity.CENTER);
            btn_commit.setOnClickListener(saveListener);
            lycommit.setBackgroundColor(0xffffffff);
            lycommit.addView(btn_commit, lpcommit);

            choicePanel = new LinearLayout(this);
            choicePanel.setOrientation(LinearLayout.VERTICAL);
            choicePanel.addView(publicCourseView);
            // Zero height with weight 1 lets the specialised list take the space left after the
            // public list and the save row.
            choicePanel.addView(specialCourseView, new LinearLayout.LayoutParams(-1, 0, 1));

            choicePanel.addView(lycommit);
            choicePanel.addView(createArrowView());
            choicePanel.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1));
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        // The top margin keeps the backdrop below the title bar. The strip above it belongs to the
        // root view, whose clicks also go to dismissListener.
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.height_title_bar);
        contentContainer = new LinearLayout(this);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        // Semi-transparent black backdrop behind the sliding panels. slideView clears it just
        // before finishing.
        contentContainer.setBackgroundColor(0x99000000);
        contentContainer.setOnClickListener(dismissListener);
        LinearLayout view = new LinearLayout(this);
        view.addView(contentContainer, lp);
        view.setOnClickListener(dismissListener);
        setContentView(view);
        // A transparent window with full-screen layout lets the underlying screen show around the
        // backdrop.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        getWindow().setLayout(-1, -1);

        // Entry animation: the main panel slides down from above, with no exit afterwards.
        showMainPanel(true, true, false);

    }

    /**
     * The line is half a dp high. The top margin is topGap times twice that height, roughly topGap
     * dp, so with dim 2 px a gap of 5 gives 20 px.
     */
    private View createDivider(int topGap) {
        View view = new View(getLayoutInflater().getContext());
        int dim = DisplayUtil.dp2px(getResources(), 0.5f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, dim);
        lp.setMargins(0, topGap * dim * 2, 0, 0);
        view.setBackgroundColor(0xfff4f4f4);
        view.setLayoutParams(lp);
        return view;
    }

    private ImageView createArrowView() {
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        int dim = DisplayUtil.dp2px(getResources(), 1.5f);
        iv.setPadding(0, dim, 0, dim);
        iv.setBackgroundColor(0xffffffff);
        iv.setImageResource(R.drawable.actionbar_arrows_ic_slide_2x);
        return iv;
    }

    /**
     * On the choice panel, this animates that panel out and immediately shows the main panel
     * without animation. Otherwise it cancels the result and slides the main panel out, finishing
     * when the animation ends.
     */
    @Override
    public void onBackPressed() {
        if (publicCourseView != null && publicCourseView.isShown()) {
            // 返回到主面板
            showChoicePanel(false, true, false);
            showMainPanel(true, false, false);
        } else {
            setResult(RESULT_CANCELED);
            showMainPanel(false, true, true);
        }
    }

    private View.OnClickListener dismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A tap on the backdrop behaves like back. Taps on a ChoiceListView's own area are
            // ignored, so touches inside a list do not dismiss.
            if (v == contentContainer) {
                onBackPressed();
            } else if (!(v instanceof ChoiceListView)) {
                // Any other view, such as the root strip above the backdrop, cancels straight from
                // the choice panel and exits, rather than returning to the main panel.
                if (choicePanel != null && choicePanel.isShown()) {
                    setResult(RESULT_CANCELED);
                    showChoicePanel(false, true, true);
                } else {
                    onBackPressed();
                }
            }
        }

    };
    /**
     * Guards against a second list request while one is in flight. showChoicePanel calls
     * buildCourseItems twice in a row, and the second call then returns null. It is cleared on
     * both success and failure.
     */
    private boolean loadingCourses;


    private void touchCourseCache(boolean mine) {
        if (mine)
            BeanManager.getParam(CourseConstants.MY_COURSE_KEY);
        else
            BeanManager.getParam("AllCourse");
    }

    /**
     * Returns null when nothing has been cached under the key. The cast is unchecked, so the
     * stored value must be an ArrayList of CourseDTO.
     */
    public static ArrayList<CourseDTO> getCourseFromCache(boolean mine) {
        if (mine)
            return (ArrayList<CourseDTO>) (BeanManager.obtainParam(CourseConstants.MY_COURSE_KEY));
        else
            return (ArrayList<CourseDTO>) (BeanManager.obtainParam("AllCourse"));
    }

    @SuppressWarnings("unchecked")
    private void cacheCourses(boolean mine, List<CourseDTO> courses) {
        if (mine)
            BeanManager.addParam(CourseConstants.MY_COURSE_KEY, courses);
        else
            BeanManager.addParam("AllCourse", courses);
    }

    /**
     * Compares with Long.equals, so boxed ids match by value. A missing cache counts as not owned.
     */
    private boolean isInMyCourse(Long courseId) {
        ArrayList<CourseDTO> myCourses = getCourseFromCache(true);
        if (myCourses != null)
            for (CourseDTO course : myCourses) {
                if (course.getId().equals(courseId)) {
                    return true;
                }
            }
        return false;
    }

    /**
     * Returns null while the all-course list is uncached and requests it at most once at a time.
     * When the list arrives and the choice panel is still shown, both lists are rebound with the
     * public and specialised filters. An empty or failed reply caches nothing, so the next
     * showChoicePanel asks again.
     */
    private ArrayList<ChoiceListView.ChoiceItem> buildCourseItems(int type) {
        List<CourseDTO> allCourses = getCourseFromCache(false);
        ArrayList<ChoiceListView.ChoiceItem> items = null;
        if (allCourses == null) {
            // 请求全部课程列表
            if (!loadingCourses) {
                loadingCourses = true;
                CourseService service = BeanManager.getBean(CourseService.class);
                service.list(new INetDataHandler<List<CourseDTO>>() {

                    @Override
                    public void bizSuccess(List<CourseDTO> lst) {
                        if (lst != null && lst.size() > 0) {
                            cacheCourses(false, lst);
                            if (choicePanel.isShown()) {
                                publicCourseView.bindData(buildCourseItems(CourseDTO.COURSE_TYPE_PUBLIC));
                                specialCourseView.bindData(
                                        buildCourseItems(CourseDTO.COURSE_TYPE_SPECIAL));
                            }
                        }
                        loadingCourses = false;
                    }

                    @Override
                    public boolean bizFail(RPCResult<List<CourseDTO>> rpcResult,
                            NetResponse<List<CourseDTO>> netResponse) {
                        bizSuccess(null);
                        return true;
                    }
                });
            }
        } else {
            items = new ArrayList<ChoiceListView.ChoiceItem>();
            for (CourseDTO course : allCourses) {
                // Filters by the requested course type and prechecks the courses the user already
                // has.
                if (course.getType() == type) {
                    items.add(new ChoiceListView.ChoiceItem(course.getName(), course.getId(), isInMyCourse(
                            course.getId())));
                }
            }
        }
        return items;
    }

    /**
     * Returns null and requests the user's courses when the cache is empty, rebinding the main
     * list only if that panel is still shown when the reply arrives. Unlike buildCourseItems, it
     * has no in-flight guard. When cached, the list holds each course, then the "all" entry with
     * id 0 if allowAll is set, then the "add" entry with id -1 if editable is set.
     */
    private ArrayList<ChoiceListView.ChoiceItem> buildMyCourseItems() {
        ArrayList<CourseDTO> myCourses = getCourseFromCache(true);
        ArrayList<ChoiceListView.ChoiceItem> items;
        if (myCourses == null) {
            // 请求我的课程列表
            CourseService service = BeanManager.getBean(CourseService.class);
            service.pcids(new INetDataHandler<List<CourseDTO>>() {

                @Override
                public void bizSuccess(List<CourseDTO> lst) {
                    if (lst != null && lst.size() > 0) {
                        cacheCourses(true, lst);
                        if (mainPanel.isShown()) {
                            myCourseView.bindData(buildMyCourseItems());
                        }
                    }
                }

                @Override
                public boolean bizFail(RPCResult<List<CourseDTO>> rpcResult,
                        NetResponse<List<CourseDTO>> netResponse) {
                    bizSuccess(null);
                    return true;
                }
            });
            items = null;
        } else {
            items = new ArrayList<ChoiceListView.ChoiceItem>();
            for (CourseDTO course : myCourses) {
                items.add(new ChoiceListView.ChoiceItem(course.getName(), course.getId(), courseId == course.getId()));
            }
            if (allowAll) {
                // Checked when the current selection is 0, meaning the caller passed "all".
                items.add(new ChoiceListView.ChoiceItem("所有科目", 0l, courseId == 0l));
            }
            if (editable) {
                items.add(new ChoiceListView.ChoiceItem("添加科目", -1, false));
            }
        }
        return items;
    }

    /**
     * Showing replaces the container's content and binds both lists. Hiding only animates, leaving
     * any view swap to the caller.
     */
    private void showChoicePanel(boolean show, boolean anim, boolean exitAfterAnim) {
        if (show) {
            contentContainer.removeAllViewsInLayout();
            contentContainer.addView(choicePanel);
            publicCourseView.bindData(buildCourseItems(CourseDTO.COURSE_TYPE_PUBLIC));
            specialCourseView.bindData(buildCourseItems(CourseDTO.COURSE_TYPE_SPECIAL));
        }
        if (anim) {
            slideView(choicePanel, show, exitAfterAnim);
        }
    }

    private void showMainPanel(boolean show, boolean anim, boolean exitAfterAnim) {
        if (show) {
            contentContainer.removeAllViewsInLayout();
            contentContainer.addView(mainPanel);
            myCourseView.bindData(buildMyCourseItems());
        }
        if (anim) {
            slideView(mainPanel, show, exitAfterAnim);
        }
    }

    /**
     * Slides vertically by the view's own height: from -1 to 0 when showing, from 0 to -1 when
     * hiding, over 400 ms.
     */
    private void slideView(final View view, boolean show, boolean exitAfterAnim) {
        Animation aniSlide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                show ? -1.0f : 0.0f, Animation.RELATIVE_TO_SELF, show ? 0.0f : -1.0f);
        // Only a hide that should exit gets the listener. It hides the view, clears the backdrop
        // colour so it does not linger, and finishes.
        if (!show && exitAfterAnim) {
            aniSlide.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                    contentContainer.setBackgroundColor(Color.TRANSPARENT);
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        aniSlide.setDuration(400);
        view.startAnimation(aniSlide);
    }

}
