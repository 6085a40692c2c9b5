/*
 * Builds the home screen header and wires its controls to a HomeDelegate and a SearchModule. It
 * also fills in the score figures from a HomeModel. Exactly one of initViews or
 * initViewsWithHomeBaseInfo must run first, because they create searchModule and courseTitle,
 * which the title, search and binding methods use. The second init also builds the more popup and
 * adds the base info header to the list. bindActions wires the quick exercise, QR, more and share
 * controls only when the layout has a quick exercise button, so that layout must be paired with
 * initViewsWithHomeBaseInfo. During a course switch, changeCourseing shows progress on the title,
 * and changeCourseSuc then stops it and refreshes the title and scores.
 */
package com.valrevio.kdtk.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.yt.ytdeep.client.dto.IndexPersonStatisticsDTO;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.yt.ytdeep.client.dto.UserExcerciseDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.course.HomeModel;
import com.valrevio.kdtk.course.SearchModule;
import com.valrevio.kdtk.util.DrawableUtil;
import com.valrevio.kdtk.util.PopupManager;

public class HomeView extends RelativeLayout implements View.OnClickListener {

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ChangeCourseTitle courseTitle;
    private PopupWindow morePopup;
    private Dialog dialog;
    private SearchModule searchModule;
    private HomeModel homeModel;

    /**
     * Needs searchModule, so call it only after one of the init methods.
     */
    public void setSearchDelegate(SearchModule.ModuleDelegate delegate){
    	searchModule.setModuleDelegate(delegate);
    }
    
    public void setModel(HomeModel homeModel) {
        this.homeModel = homeModel;
    }

    public HomeDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(HomeDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Every callback has an empty default body, so a subclass overrides only the events it needs.
     */
    public static abstract class HomeDelegate {
        public void addCourse() {
        }

        public void changeCourseClick(View view) {
        }

        public void changeCourseSuc(IndexPersonStatisticsDTO indexPersonStatistics) {
        }

        public void onShareClick() {
        }

        public void onHomeViewClick(Integer home) {

        }

        public void registerReceiver() {

        }
    }

    private HomeDelegate delegate;

    /**
     * Lighter setup: it uses search module mode 1, makes the more button invisible while keeping
     * its space, and does not create morePopup.
     */
    public void initViews() {
        searchModule = new SearchModule(getContext(), 1);
        findViewById(R.id.more).setVisibility(View.INVISIBLE);
        courseTitle = (ChangeCourseTitle) this.findViewById(R.id.ly_course);
        setCourseTitle();
    }

    /**
     * Fuller setup: it builds the more popup, adds the home_base_info header to the treeview list,
     * uses search module mode 0 and shows the title's arrow.
     */
    public void initViewsWithHomeBaseInfo() {
        morePopup = PopupManager.getInstance().getHomeMoreView(getContext());
        morePopup.getContentView().setTag(0);
        addBaseInfoHeader();
        searchModule = new SearchModule(getContext(), 0);
        courseTitle = (ChangeCourseTitle) this.findViewById(R.id.ly_course);
        courseTitle.showArrow();
        setCourseTitle();
    }

    public void closeChangeCourse() {
        // Calls the same title toggle that the course button uses in onClick.
        courseTitle.onChangeCourseClick();
    }

    public void setCourseTitle() {

        // The title always comes from the course name in the login detail that getLoginDTO reads
        // at call time.
        courseTitle.setTitle(getLoginDTO().getCourseName());
    }

    // 切换课程success
    public void changeCourseSuc() {
        // Stops the title animation and refreshes the title before refreshing the scores, which
        // need setModel to have been called.
        changeCoursed();
        showPersonStatistics();
    }

    public void changeCoursed() {
        this.stopAnimDrawable();
        setCourseTitle();
    }

    public void setCourseTitleDrawable(int res) {
        TextView textView = (TextView) findViewById(R.id.tv_course);
        DrawableUtil.setDrawables(textView, res, 2);
    }

    /**
     * Reads the "detail" extend info from the UserInfo bean and passes it through a
     * SerializableTool serialize and deserialize to read it as a LoginDTO. Each call repeats the
     * lookup and the conversion.
     */
    public LoginDTO getLoginDTO() {
        UserInfo userInfo = BeanManager.getBean(UserInfo.class);
        Object detail = userInfo.getExtendInfo("detail");
        String obj = SerializableTool.serialize(detail);
        return SerializableTool.deserialize(obj, LoginDTO.class);
    }

    private void addBaseInfoHeader() {
        ListView tvListView = getChannelListView();
        View view = View.inflate(getContext(), R.layout.home_base_info, null);
        tvListView.addHeaderView(view);
    }

    public ListView getChannelListView() {
        return (ListView) this.findViewById(R.id.treeview);
    }

    public void changeCourseing(String name) {
        courseTitle.changeCourseIng(name);
    }

    public void stopAnimDrawable() {
        courseTitle.stopAnimDrawable();
    }

    /**
     * When homeModel.canShare() is true, the hope score goes into both fen and its background copy
     * fen_bg, and a hope tip of 85 gives "已击败85%的考生". Otherwise both fields show "--" and the text
     * uses "?%".
     */
    public void showPersonStatistics() {
        TextView fen = (TextView) findViewById(R.id.fen);
        TextView fen_bg = (TextView) findViewById(R.id.fen_bg);
        TextView beat_other = (TextView) findViewById(R.id.beat_other);
        String beat_other_txt;
        if (homeModel.canShare()) {
            fen.setText(homeModel.getStatisticsDTO().getHopeScore());
            fen_bg.setText(homeModel.getStatisticsDTO().getHopeScore());
            beat_other_txt = "已击败" + homeModel.getStatisticsDTO().getHopeTips() + "%的考生";
        } else {
            fen.setText("--");
            fen_bg.setText("--");
            beat_other_txt = "已击败" + "?%的考生";
        }
        beat_other.setText(beat_other_txt);
    }

    private ImageView getSearchIcon() {
        return (ImageView) findViewById(R.id.img_search);
    }

    private View getQuickExerciseButton() {
        return findViewById(R.id.tv_quick_button);
    }

    private ImageView getMoreButton() {
        return (ImageView) findViewById(R.id.more);
    }

    private RelativeLayout getCourseButton() {
        return (RelativeLayout) findViewById(R.id.course_button);
    }

    private TextView getQrButton() {
        return (TextView) findViewById(R.id.tv_qr_button);
    }

    private ImageView getShareButton() {
        return (ImageView) findViewById(R.id.img_share);
    }

    /**
     * The search icon is always wired. Everything else depends on tv_quick_button being present,
     * and then the course, more, QR and share views and morePopup must all exist.
     */
    public void bindActions() {
        getSearchIcon().setOnClickListener(this);
        if (getQuickExerciseButton() != null) {
            getCourseButton().setOnClickListener(this);
            getQuickExerciseButton().setOnClickListener(this);
            getMoreButton().setOnClickListener(this);
            getQrButton().setOnClickListener(this);
            getShareButton().setOnClickListener(this);
            morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the normal more icon after any dismissal, which pairs with the
                    // pressed icon that onClick sets when the popup opens.
                    getMoreButton().setImageResource(R.drawable.actionbar_ic_home_more_normal);
                }
            });

            LinearLayout contentLayout = (LinearLayout) morePopup.getContentView().findViewById(R.id.content_layout);

            int count = contentLayout.getChildCount();

            // Popup children alternate between entries and separators. Only the even indexes 0, 2,
            // 4 and so on get listeners. For example, 7 children give 4 entries, at indexes 0, 2,
            // 4 and 6.
            for (int i = 0; i < (count + 1) / 2; i++) {
                View child = contentLayout.getChildAt(i * 2);
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        morePopup.dismiss();
                        // The popup closes first, and then the entry's tag is read as an integer.
                        // An entry with no tag or a non-numeric tag makes Integer.valueOf throw.
                        delegate.onHomeViewClick(Integer.valueOf("" + v.getTag()));
                    }
                });
            }
        }

        // Runs in both setups, so search works even when the extended controls are absent.
        searchModule.bindActions();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.course_button) {
            // onChangeCourseClick toggles the title and returns whether it is now open, so the
            // delegate is told only when the course list opens.
            boolean isOpened = courseTitle.onChangeCourseClick();
            // 如果是展开的，那么显示科目选择。
            if (isOpened) {
                if (delegate != null) {
                    delegate.changeCourseClick(view);
                }
            }
        } else if (view.getId() == R.id.img_search) {
            // 搜索按钮
            searchModule.onSearchStartClick(findViewById(R.id.zhanwei_top));
        } else if (view.getId() == R.id.tv_quick_button) {
            // 快速练习选项，开始练习
            if (delegate != null) {
                // The quick exercise button uses the same onHomeViewClick path as the popup
                // entries, passing the smart exercise type. The QR button below passes -1.
                delegate.onHomeViewClick(UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SMART);
            }
        } else if (view.getId() == R.id.tv_qr_button) {
            // 二维码按钮
            if (delegate != null) {
                delegate.onHomeViewClick(-1);
            }
        } else if (view.getId() == R.id.more) {
            // Toggles the popup, and only the open branch switches the icon to its pressed state.
            if (!morePopup.isShowing()) {
                getMoreButton().setImageResource(R.drawable.actionbar_ic_home_more_pressed);
                morePopup.showAsDropDown(view);
            } else {
                morePopup.dismiss();
            }
        } else if (view.getId() == R.id.img_share) {
            // 分享
            if (delegate != null) {
                delegate.onShareClick();
            }
        }
    }
}
