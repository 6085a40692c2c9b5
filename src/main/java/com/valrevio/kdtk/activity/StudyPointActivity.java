/*
 * Shows a list of study points, passed in the launching Intent as one serialized string, as
 * swipeable WebView pages in a ViewPager. The first time a page is shown, its HTML content is
 * fetched over RPC and the reply replaces that list entry. The shared studyPoints list backs the
 * pager adapter, the drop-down title list and the video list, so their indexes all line up with
 * pager positions. Every page change goes through showPage, which updates the title and counter,
 * the video button and the sliding menu's touch mode. A reusable "more" menu offers favourite,
 * share and correction feedback, and a right sliding menu, built only for some launch sources, can
 * load an exam paper and open ExerciseActivity.
 */
package com.valrevio.kdtk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralriro.tool.StringUtil;
import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCEngine;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.yt.ytdeep.client.dto.ExamPaperDTO;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.yt.ytdeep.client.dto.StudyPointDTO;
import com.yt.ytdeep.client.dto.UserExcerciseDTO;
import com.yt.ytdeep.client.dto.UserFavoriteDTO;
import com.yt.ytdeep.client.dto.UserNoteDTO;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.baidu.player.VideoItem;
import com.valrevio.kdtk.circle.CircleActivityQuestion;
import com.valrevio.kdtk.circle.CircleEditData;
import com.valrevio.kdtk.favorite.FavoriteType;
import com.valrevio.kdtk.exam.activity.ExerciseActivity;
import com.valrevio.kdtk.exam.model.ExerciseModel;
import com.valrevio.kdtk.exam.display.param.ExamDisplayParam;
import com.valrevio.kdtk.model.FeedbackParams;
import com.valrevio.kdtk.note.ActivityResultHandler;
import com.valrevio.kdtk.note.NoteLoadCallback;
import com.valrevio.kdtk.note.NoteUpdateListener;
import com.valrevio.kdtk.note.NoteView;
import com.valrevio.kdtk.push.FeedBackActivity;
import com.valrevio.kdtk.sqlite.dao.BrowseProgressDAO;
import com.valrevio.kdtk.sqlite.dao.BrowseProgressDAOImpl;
import com.valrevio.kdtk.sqlite.dao.ExamDAO;
import com.valrevio.kdtk.sqlite.dao.ExamDAOImpl;
import com.valrevio.kdtk.ui.DefaultMenuItem;
import com.valrevio.kdtk.ui.DisplayStyleListener;
import com.valrevio.kdtk.ui.FavoriteMenuItem;
import com.valrevio.kdtk.ui.FavoriteMenuItem.FavoriteStateListener;
import com.valrevio.kdtk.ui.MenuPopup;
import com.valrevio.kdtk.ui.MenuPopup.MenuItem;
import com.valrevio.kdtk.ui.ShareDialog;
import com.valrevio.kdtk.ui.SlidingRightView;
import com.valrevio.kdtk.ui.SocialShareMedia;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.ExerciseNavigator;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;
import com.valrevio.kdtk.util.SpanUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles taps on the back view and the question button through onClick, which also has a branch
 * for the sliding view's do button. It receives note refreshes through onNoteUpdated, which
 * reloads the note of the matching page.
 */
public class StudyPointActivity extends BaseActivity2 implements OnClickListener, NoteUpdateListener {

    /**
     * Drop-down overlay listing every study point by number and name; it is toggled by tapping the
     * title.
     */
    private PopupHelper popupHelper;
    private StudyPointPagerAdapter pagerAdapter;
    /**
     * Filled by initParams; an entry whose content is null has not been loaded yet and is replaced
     * in place by StudyPointDataHandler when its content arrives.
     */
    private List<StudyPointDTO> studyPoints;
    private ViewPager pager;
    private MenuPopup moreMenu;
    private FavoriteMenuItem favoriteMenuItem;
    private ShareDialog shareDialog;
    /**
     * Holds only the points that have a non-blank video path, each tagged with its index in
     * studyPoints, so a position in this list can differ from the pager position;
     * getPlayerPosition maps one to the other.
     */
    private List<VideoItem> playerItems;
    /**
     * Stays null unless initSlidingMenu decides to build it, so every use outside that method
     * checks it or runs only from a view the menu owns.
     */
    private SlidingMenu slidingMenu;
    /**
     * Set through setActivityResultHandler and consulted by onActivityResult; a later call
     * replaces the earlier handler.
     */
    private ActivityResultHandler resultHandler;

    /**
     * Overwritten by every instantiateItem call, so it holds the delete control of the page built
     * most recently, which is not always the page on screen.
     */
    private View noteDeleteView;
    /**
     * Binds the callback to the delete view passed in, so each page's note load toggles its own
     * delete control even though the field above keeps being reassigned.
     */
    private NoteLoadCallback noteListener(final View noteDeleteView) {
        return new NoteLoadCallback() {

        @Override
        public void onDataLoaded(UserNoteDTO note) {
            // 设置笔记删除控件是否可见(该页自己的删除控件)
            noteDeleteView.setVisibility(note != null ? View.VISIBLE : View.GONE);
        }
    };
    }

    /**
     * Applies the stored font mode to the WebView of each page currently attached to the pager;
     * ViewPager keeps only the pages near the current one, so pages built later get the setting
     * from instantiateItem instead. It is also registered as a preference change listener in
     * onStart.
     */
    DisplayStyleListener displayStyleListener = new DisplayStyleListener() {

        @Override
        public void OnDisplayStyleChanged(int dayNight, int fontMode) {
            int size = pager.getChildCount();
            for (int n = 0; n < size; n++) {
                WebView webView = (WebView) pager.getChildAt(n).findViewById(R.id.webView);
                // Modes 0, 1 and 2 map to SMALLER, NORMAL and LARGER; any other value leaves the
                // text size as it was, and dayNight is not used here.
                if (fontMode == 0) {
                    webView.getSettings().setTextSize(TextSize.SMALLER);
                } else if (fontMode == 1) {
                    webView.getSettings().setTextSize(TextSize.NORMAL);
                } else if (fontMode == 2) {
                    webView.getSettings().setTextSize(TextSize.LARGER);
                }

                // Redraw and relayout the page so the new text size shows without waiting for the
                // next scroll.
                pager.getChildAt(n).invalidate();
                pager.getChildAt(n).requestLayout();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courses_detail_list);
    }

    @Override
    protected boolean initParams() {
        // A missing or blank extra makes this return false; otherwise the string is turned into
        // the list and the video list is built from it.
        String studyPointList = getIntent().getStringExtra("studyPointList");
        boolean isSuccess;
        if (StringUtil.isBlank(studyPointList)) {
            isSuccess = false;
        } else {
            // The anonymous TypeToken subclass keeps the full generic type List<StudyPointDTO> at
            // runtime, which a plain class literal cannot carry.
            Type typeResult = new TypeToken<List<StudyPointDTO>>() {
            }.getType();
            studyPoints = (List<StudyPointDTO>) SerializableTool.deserializeList(studyPointList,
                    typeResult);
            // The capacity is the full list size, but only the points that have a video are added.
            playerItems = new ArrayList<VideoItem>(studyPoints.size());
            int i = 0;
            for (StudyPointDTO studyPoint : studyPoints) {
                if (StringUtil.isNotBlank(studyPoint.getVideoPath())) {
                    // Example: if only the points at indexes 0 and 2 have videos, the list holds
                    // two items that carry indexes 0 and 2, at positions 0 and 1.
                    playerItems.add(new VideoItem(studyPoint.getName(), studyPoint
                            .getVideoPath(), i, null));
                }
                // The counter moves for every point, including those without a video, so the
                // stored index always equals the pager position of that point.
                i++;
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    protected void initViews() {
        pager = (ViewPager) findViewById(R.id.pager);
        // The list adapter reads studyPoints directly, so the drop-down shows whatever entries the
        // list holds when it is refreshed.
        popupHelper = new PopupHelper(pager.getContext(), new StudyPointListAdapter());
        pagerAdapter = new StudyPointPagerAdapter();
        pager.setAdapter(pagerAdapter);
        // On API level 16 and above, the window is flagged for hardware acceleration.
        if (Build.VERSION.SDK_INT > 15) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // Runs after the pager is set up, so the sliding menu is attached around content that
        // already holds the pager.
        this.initSlidingMenu();
    }

    /**
     * Shows the loading indicator and requests one point by id. The handler captures the pager's
     * current item at call time; showPage calls this right after setCurrentItem, so the captured
     * index is the page being shown.
     */
    private void loadStudyPoint(Long studyPointId) {
        showLoading();
        Map<String, Long> params = new HashMap<String, Long>();
        params.put("id", studyPointId);
        RPCEngine rpcEngine = BeanManager.getBean(RPCEngine.class);
        rpcEngine.callPRC("/studypointservice/queryById.do", params, null, new BaseNetCallBack<StudyPointDTO>(
                new StudyPointDataHandler(pager.getCurrentItem()), StudyPointDTO.class));
    }

    /**
     * Every parameter is sent as a string: a null exercise type or channel id becomes the text
     * "null" through the concatenation. A success opens the exercise screen, and a failure shows a
     * toast.
     */
    private void loadExamPaper(String channelId, Integer exerciseType) {
        showLoadingMessage("智能出题中");
        RPCEngine rpcEngine = BeanManager.getBean(RPCEngine.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("excerType", exerciseType + "");
        params.put("channelId", channelId + "");
        params.put("examPaperId", "-1");
        rpcEngine.callPRC("/exampaperservice/getpaper.do", params, false, null,
                new BaseNetCallBack<ExamPaperDTO>(
                        new ExamPaperDataHandler(exerciseType), ExamPaperDTO.class));
    }

    @Override
    protected void initDatas() {
        // Only a launch with from equal to 7 restores stored browse progress; any other source
        // starts at the startIndex extra, which defaults to 0.
        int from = getIntent().getIntExtra("from", -1);
        int index = getIntent().getIntExtra("startIndex", 0);
        if (from == 7) {
            Long channelId = getIntent().getLongExtra("channelId", 0L);
            BrowseProgressDAO browseProgressDAO = (BrowseProgressDAO) BeanManager
                    .getBean(BrowseProgressDAOImpl.class);
            // The stored index can point past the end if the list is now shorter. Example: a saved
            // index of 12 with 10 points falls back to page 0.
            index = browseProgressDAO.getProgress(getLoginInfo().getCid(), getUserInfo().getUserId(), "collect_study_point", channelId);
            if (index >= studyPoints.size()) {
                index = 0;
            }
        }
        // studyPoints.get throws IndexOutOfBoundsException for an index outside the list, so
        // startIndex must be a valid position.
        showPage(index);
    }

    private ImageView getVideoButton() {
        return (ImageView) findViewById(R.id.video_button);
    }

    /**
     * Called from initDatas, from the page change listener and from the sliding menu, so it is the
     * single place where the title, counter, video button and menu touch mode follow the page.
     */
    private void showPage(int index) {
        pager.setCurrentItem(index);
        StudyPointDTO studyPoint = studyPoints.get(index);
        updateTitle(studyPoint.getName());

        // The sliding menu can be swiped open only on the last page; elsewhere its touch mode is
        // off, so horizontal swipes reach the pager. Example: with 5 points, only index 4 gets
        // fullscreen touch.
        if (slidingMenu != null) {
            slidingMenu.setTouchModeAbove((index == (studyPoints.size() - 1)) ? SlidingMenu.TOUCHMODE_FULLSCREEN: SlidingMenu.TOUCHMODE_NONE);
        }

        // A point with no content is fetched first; its video button is updated by
        // StudyPointDataHandler after the reply, and until then the button keeps the state of the
        // previous page.
        if (studyPoint.getContent() == null) {
            loadStudyPoint(studyPoint.getId());
        } else {
            updateVideoButton(studyPoint);
        }
    }

    private void updateVideoButton(StudyPointDTO studyPoint) {
        if (StringUtil.isNotBlank(studyPoint.getVideoPath())) {
            getVideoButton().setVisibility(View.VISIBLE);
        } else {
            getVideoButton().setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindActions() {
        // Tapping the title opens the point list, and tapping it again closes the list.
        findViewById(R.id.tv_title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // show view
                popupHelper.showOrHidePopupView();
            }
        });
        findViewById(R.id.more_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                StudyPointDTO studyPoint;
                // The menu content depends on the page current at the moment of the tap.
                studyPoint = studyPoints.get(pager.getCurrentItem());
                if (studyPoint == null) {
                    return;
                }
                // The menu is built once and reused, and its item listeners read
                // pager.getCurrentItem() at click time, so they always act on the page showing
                // when clicked.
                if (moreMenu == null) {
                    moreMenu = new MenuPopup(StudyPointActivity.this);
                    moreMenu.disableMenuStyle(true);
                    // The passed title is ignored and a fixed label is shown instead; the share
                    // and feedback items below do the same.
                    favoriteMenuItem = new FavoriteMenuItem(StudyPointActivity.this) {
                        @Override
                        public void setTitle(String title) {
                            titleView.setText("收藏知识点");
                        }
                    };
                    // When the favourite state changes, a broadcast restricted to this app's
                    // package carries the page index, the new state and the channel id, with 0
                    // used when the point has no channel.
                    favoriteMenuItem.setDelegate(new FavoriteStateListener() {
                        @Override
                        public void onFavStateChanged(int state) {
                            Long currentChannelId = studyPoints.get(pager.getCurrentItem()).getChannelId();
                            long channelId = currentChannelId != null ? currentChannelId : 0L;
                            Intent intent = new Intent("CANCLE_FAV_ITEM");
                            intent.setPackage(
                                    StudyPointActivity.this.getPackageName());
                            intent.putExtra("index", pager.getCurrentItem());
                            intent.putExtra("favState", state);
                            intent.putExtra("channelId", channelId);
                            sendBroadcast(intent);
                        }
                    });
                    MenuItem feedback = new MenuItem(StudyPointActivity.this, 4) {
                        @Override
                        public void setTitle(String title) {
                            titleView.setText("知识点纠错");
                        }

                        @Override
                        public void onClick(View view) {
                            // Opens the feedback screen for the current point's id, sliding it in
                            // from the right.
                            Intent intent = new Intent(StudyPointActivity.this, FeedBackActivity.class);
                            intent.putExtra("type", 3);
                            FeedbackParams params = new FeedbackParams();
                            params.setId(studyPoints.get(pager.getCurrentItem()).getId());
                            intent.putExtra("params", params);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
                        }
                    };
                    // A null channel id is replaced with 0 on the DTO itself, so later reads of
                    // this point see 0; this happens only when the menu is first built, for the
                    // page current then.
                    if (studyPoint.getChannelId() == null) {
                        studyPoint.setChannelId(0L);
                    }
                    // This first setFavorite is repeated in the show branch below before every
                    // display, since the menu outlives page changes.
                    favoriteMenuItem.setFavorite(FavoriteType.KNOWLEDGE, studyPoint.getId(), studyPoint.getChannelId(), studyPoint.getName());
                    moreMenu.addMenuItem(favoriteMenuItem);
                    moreMenu.addMenuItem(new MenuItem(StudyPointActivity.this,
                            1) {
                        @Override
                        public void setTitle(String title) {
                            titleView.setText("分享知识点");
                        }

                        @Override
                        public void onClick(View view) {
                            if (shareDialog == null) {
                                // This field is read again each time the share media is built, so
                                // a dialog that is kept and used again sends the link of the study
                                // point that is current.
                                shareDialog = new ShareDialog(StudyPointActivity.this) {
                                    // The initializer captures the point current when the dialog
                                    // is created; getSocialShareMedia overwrites it, so that first
                                    // value is never used for a link.
                                    StudyPointDTO studyPoint = studyPoints.get(pager.getCurrentItem());

                                    @Override
                                    public SocialShareMedia getSocialShareMedia(int platform) {
                                        studyPoint = studyPoints.get(pager.getCurrentItem());
                                        SocialShareMedia shareMedia = new SocialShareMedia(StudyPointActivity.this);
                                        // The two platforms listed first share one message, and
                                        // every other platform gets the second message.
                                        switch (platform) {
                                            case ShareDialog.PLATFORM_WEIXIN:
                                            case ShareDialog.PLATFORM_QQ:
                                                shareMedia.setContent("看完这个知识点的讲解，整个人都萌萌哒，你也来看看吧！");
                                                break;
                                            default:
                                                shareMedia.setContent("秒懂！这个知识点讲的太透彻了。");
                                                break;
                                        }
                                        // Example: for id 42 the link is the share host, then
                                        // "/studypoint.html?id=42&sign=", then the point's id
                                        // sign.
                                        shareMedia.setTargetUrl(getShareHost() + "/studypoint.html?id=" + studyPoint.getId() + "&sign=" + studyPoint.getIdSign());
                                        return shareMedia;
                                    }
                                };
                            }
                            shareDialog.setTitle("分享知识点");
                            shareDialog.show();
                        }
                    });
                    // The items appear in the order they are added: favourite, share, feedback,
                    // then the default item.
                    moreMenu.addMenuItem(feedback);
                    moreMenu.addMenuItem(new DefaultMenuItem(StudyPointActivity.this));
                }
                // A second tap on the more button closes the menu instead of reopening it.
                if (moreMenu.isShowing()) {
                    moreMenu.dismiss();
                } else {
                    StudyPointDTO studyPointDTO = studyPoints.get(pager.getCurrentItem());
                    if (studyPointDTO == null) {
                        CustomToast.showToast("加载后即可收藏");
                        return;
                    }
                    // Points the favourite item at the current page each time, because the same
                    // menu instance is reused across pages.
                    favoriteMenuItem.setFavorite(FavoriteType.KNOWLEDGE, studyPointDTO.getId(), studyPointDTO.getChannelId(), studyPointDTO.getName());
                    // Anchored to the tapped button, shifted up by 5 dp.
                    moreMenu.show(v, 0, DisplayUtil.dp2px(getResources(),
                            -5));
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        // Both swipes and setCurrentItem calls from the drop-down list arrive here, so all page
        // changes reach showPage.
        pager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                showPage(index);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        getVideoButton().setClickable(true);
        getVideoButton().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the whole video list and the position of the current page's video, so the
                // player can start there and still move to the other videos.
                ExerciseNavigator.toVideoViewPlaying(StudyPointActivity
                                .this,
                        playerItems, getPlayerPosition(), getIntent().getStringExtra("channelName"));
            }
        });
        findViewById(R.id.qa_button).setOnClickListener(this);
    }

    /**
     * Searches linearly for the video whose stored index equals the pager position. Example: with
     * indexes [0, 2, 5] and page 2, it returns 1. If the current page has no video, it returns 0,
     * the first video.
     */
    private int getPlayerPosition() {
        int pos = 0;
        int size = playerItems.size();
        for (int n = 0; n < size; n++) {
            VideoItem studyPoint = playerItems.get(n);
            if (studyPoint.getIndex() == pager.getCurrentItem()) {
                pos = n;
                break;
            }
        }
        return pos;
    }

    @Override
    public void onStart() {
        super.onStart();
        SharedPreferenceStoreManager sharep = BeanManager
                .getBean(SharedPreferenceStoreManager.class);
        // Applies the current style at once, because changes made while the screen was stopped
        // were not heard.
        displayStyleListener.OnDisplayStyleChanged(sharep.getDayNight(), sharep.getFontMode());
        // register listener
        sharep.getSharedPreferences().registerOnSharedPreferenceChangeListener(displayStyleListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // For from equal to 7 the current page is saved under the same key initDatas reads. Saving
        // in onPause stores it each time the screen leaves the foreground.
        int from = getIntent().getIntExtra("from", -1);
        if (from == 7) {
            Long channelId = getIntent().getLongExtra("channelId", 0L);
            BrowseProgressDAO browseProgressDAO = (BrowseProgressDAO) BeanManager
                    .getBean(BrowseProgressDAOImpl.class);
            browseProgressDAO.setProgress(getLoginInfo().getCid(), getUserInfo().getUserId(), "collect_study_point", channelId,
                    pager.getCurrentItem());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        SharedPreferenceStoreManager sharep = BeanManager
                .getBean(SharedPreferenceStoreManager.class);
        // unregister listener
        sharep.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(displayStyleListener);
    }

    /**
     * The counter uses pager.getCurrentItem(), not the name's page, so callers must set the pager
     * position first; showPage does this. Example: page index 2 of 10 shows a large blue "3"
     * followed by a smaller "/10".
     */
    private void updateTitle(String name) {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(name);
        TextView numView = (TextView) findViewById(R.id.tv_num);
        String current = "" + (pager.getCurrentItem() + 1);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // 当前页码：蓝色大字
        SpannableString currentSpan = SpanUtil.getForegroundColorSpan(numView.getContext(), current, 0,
                current.length(), "#53BFFF");
        currentSpan.setSpan(new AbsoluteSizeSpan(SpanUtil.sp2px(numView.getContext(), 28)), 0, current.length(), 33);
        String total = "/" + studyPoints.size();
        SpannableString totalSpan = SpanUtil.getSizeSpanSpToPx(numView.getContext(), total, 0, total.length(), 15);
        builder.append(currentSpan);
        builder.append(totalSpan);
        numView.setText(builder);
    }

    /**
     * Keeps one overlay, made of the list and a backdrop view, that is added to content_layout
     * while open and removed after the closing animation ends.
     */
    class PopupHelper {
        private FrameLayout root;
        private ListView listView;
        private View emptyView;

        public PopupHelper(Context mContext, StudyPointListAdapter adapter) {
            root = (FrameLayout) View.inflate(mContext, R.layout.knowledge_list_bg,
                    null);
            listView = (ListView) root.findViewById(R.id.list_view);
            emptyView = root.findViewById(R.id.v_empty);
            // The clickable backdrop takes taps that would otherwise reach the pager, and it
            // closes the list.
            emptyView.setClickable(true);
            // The adapter is kept as the list's tag so showOrHidePopupView can refresh it before
            // each opening.
            listView.setTag(adapter);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> av, View v, int index, long arg3) {
                    // Moving the pager fires onPageSelected, which runs showPage for the chosen
                    // point, and then the list closes.
                    pager.setCurrentItem(index);
                    showOrHidePopupView();
                }
            });
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrHidePopupView();
                }
            });
        }

        /**
         * Does nothing while the list view still has an animation attached, so repeated taps
         * cannot start a second open or close during one.
         */
        public void showOrHidePopupView() {
            if (listView.getAnimation() == null) {
                FrameLayout layout = (FrameLayout) findViewById(R.id.content_layout);
                // Whether the list is currently inside the content layout decides whether this
                // call opens or closes the overlay.
                View findView = layout.findViewById(R.id.list_view);
                if (findView == null) {
                    layout.addView(root);
                    Animation in = AnimationUtils.loadAnimation(root.getContext(),
                            R.anim.in_from_top);
                    in.setDuration(250);
                    Animation showView = AnimationUtils.loadAnimation(root.getContext(),
                            R.anim.in_from_hidden);
                    showView.setDuration(400);
                    StudyPointListAdapter adapter = (StudyPointListAdapter) listView
                            .getTag();
                    // Refreshes the rows so names loaded since the last opening are shown.
                    adapter.notifyDataSetChanged();
                    listView.startAnimation(in);
                    emptyView.startAnimation(showView);
                } else {
                    Animation out = AnimationUtils.loadAnimation(root.getContext(),
                            R.anim.out_to_hidden);
                    out.setDuration(400);
                    Animation out2 = AnimationUtils.loadAnimation(root.getContext(),
                            R.anim.out_to_top_fade);
                    out2.setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // The parent check keeps a second end callback from trying to remove
                            // an overlay that is already gone.
                            if (root.getParent() != null) {
                                emptyView.clearAnimation();
                                ((FrameLayout) root.getParent()).removeView(root);
                            }
                        };
                    });
                    listView.startAnimation(out2);
                    emptyView.startAnimation(out);
                }
            }
        }
    }

    public class StudyPointListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return studyPoints.size();
        }

        @Override
        public StudyPointDTO getItem(int i) {
            return studyPoints.get(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            StudyPointDTO studyPoint = studyPoints.get(i);
            TextView titleView;
            if (null == view) {
                view = View.inflate(pager.getContext(), R.layout.courses_list_item,
                        null);
                titleView = (TextView) view.findViewById(R.id.tv_name);
            } else {
                titleView = (TextView) view.findViewById(R.id.tv_name);
            }
            // Rows are numbered from 1; for example, index 2 shows "3. " followed by the name. A
            // recycled view is reused and only its text is replaced.
            titleView.setText((i + 1) + ". " + studyPoint.getName());
            return view;
        }
    }

    public class StudyPointPagerAdapter extends PagerAdapter {
        /**
         * Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every attached
         * page, which is how a page built before its content arrived is redrawn with the loaded
         * HTML.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return studyPoints.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // For a point whose content is still null, the view is inflated and returned but
            // neither added to the container nor given content; it stays blank until the rebuild
            // after loading.
            StudyPointDTO studyPoint = studyPoints.get(position);
            View contentView = View.inflate(StudyPointActivity.this,
                    R.layout.studypoint, null);
            WebView webview = (WebView) contentView.findViewById(R.id.webView);
            // 初始化笔记删除
            noteDeleteView = contentView.findViewById(R.id.note_delete);
            if (studyPoint.getContent() != null) {
                webview.setVerticalScrollBarEnabled(false);
                webview.setHorizontalScrollBarEnabled(false);
                // The HTML is loaded from memory with no base URL, so it carries its own markup
                // and styles.
                webview.loadDataWithBaseURL(null, studyPoint.getContent(), "text/html", "UTF-8", null);
                webview.setTag(position);
                ((ViewPager) container).addView(contentView);

                SharedPreferenceStoreManager sharep = BeanManager
                        .getBean(SharedPreferenceStoreManager.class);
                // Reapplies the font mode to all attached pages, now including this one, which was
                // added just above.
                displayStyleListener.OnDisplayStyleChanged(sharep.getDayNight(), sharep.getFontMode());
                // Tagging the page with the point id lets onNoteUpdated find it with
                // findViewWithTag.
                contentView.setTag(studyPoint.getId());
                final NoteView noteView = (NoteView) contentView.findViewById(R.id.note_view);
                if (noteView != null) {
                    // 设置笔记写入
                    contentView.findViewById(R.id.note_write).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // When getLoginInfo().isAnyMouse() is true, a login dialog is shown
                            // instead of the note editor; the delete control below follows the
                            // same rule.
                            if (getLoginInfo().isAnyMouse()) {
                                showLoginDialog();
                            } else {
                                noteView.edit();
                            }
                        }
                    });
                    // 设置笔记删除
                    noteDeleteView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (getLoginInfo().isAnyMouse()) {
                                showLoginDialog();
                            } else {
                                noteView.delete();
                            }
                        }
                    });
                    // 加载并设置笔记
                    noteView.setData(studyPoint.getId(), UserNoteDTO.USERNOTE_TARGETTYPE_KNOWLEDGE, studyPoint.getChannelId());
                    // Passes a callback bound to this page's delete control, so the control is
                    // shown only once a note exists.
                    noteView.loadData(false, noteListener(noteDeleteView));
                }
            }
            return contentView;
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is its own view, as returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }

    }

    @Override
    public void onClick(View v) {
        // Opens the question screen for the course and the current point, with the knowledge
        // target type; when getLoginInfo().isAnyMouse() is true, a login dialog is shown instead.
        if (v.getId() == R.id.qa_button) {
            if (getLoginInfo().isAnyMouse()) {
                showLoginDialog();
            } else {
                Intent intent = new Intent(this, CircleActivityQuestion.class);
                intent.putExtra("courseId", getLoginInfo().getCid());
                intent.putExtra("targetId", studyPoints.get(pager.getCurrentItem()).getId());
                intent.putExtra("targetType", UserFavoriteDTO.USERFAVORITE_TARGETTYPE_KNOWLEDGE);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
            }
        } else if (v.getId() == R.id.tv_sliding_do) {
            slidingMenu.toggle();
            this.loadExamPaper(slidingMenu.getTag() + "", UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SPECIAL);
        } else {
            // Any other view routed here, such as the back view, leaves through onBackPressed.
            this.onBackPressed();
        }
    }

    /**
     * Sets the list height to the sum of every row's unconstrained measured height, plus the
     * dividers between rows, plus 10 dp. Example: 3 rows of 40 px, 2 px dividers and 10 dp equal
     * to 20 px give 120 + 4 + 20 = 144 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int dp10 = DisplayUtil.dp2px(listView.getResources(), 10);
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + dp10;
        listView.setLayoutParams(params);
    }

    private void initSlidingMenu() {
        // The default of -1 means no channel id was passed; the menu is built when a channel id is
        // given or when from equals 8.
        final Long channelId = getIntent().getLongExtra("channelId", -1L);
        final int from = getIntent().getIntExtra("from", -1);
        if (channelId != -1 || from == 8) {
            slidingMenu = new SlidingMenu(getLayoutInflater().getContext());
            slidingMenu.setMode(SlidingMenu.RIGHT);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            // The menu panel leaves half the screen width uncovered, and the content dims by the
            // fade degree as it opens.
            slidingMenu.setBehindOffset(getResources().getDisplayMetrics().widthPixels / 2);
            slidingMenu.setFadeDegree(0.6f);
            slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
            SlidingRightView mSlidingView = (SlidingRightView) getLayoutInflater().inflate(R.layout.right_sliding_view, null);
            final String channelName = getIntent().getStringExtra("channelName");
            // A blank channel name leaves the view's text unset, unless from is 8, where it is set
            // to an empty name.
            if (StringUtil.isNotBlank(channelName)) {
                mSlidingView.setText(channelName, from);
            } else {
                if (from == 8) {
                    mSlidingView.setText("", from);
                }
            }
            slidingMenu.setMenu(mSlidingView);
            mSlidingView.setDelegate(new SlidingRightView.ClickListener() {
                @Override
                public void onClickDo() {
                    // Sources 6, 7 and 10 close the menu and load a paper for this channel; source
                    // 8 closes it without animation and returns to the first page; any other
                    // source does nothing.
                    switch (from) {
                        case 6:
                        case 7:
                        case 10:
                            slidingMenu.toggle();
                            loadExamPaper(channelId + "", UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SPECIAL);
                            break;
                        case 8:
                            slidingMenu.toggle(false);
                            showPage(0);
                            break;
                    }
                }

                @Override
                public void onClickBack() {
                    // Source 6 leaves through onBackPressed, which can send the scan broadcast,
                    // while 7, 8 and 10 finish directly without it.
                    switch (from) {
                        case 6:
                            onBackPressed();
                            break;
                        case 7:
                        case 8:
                        case 10:
                            finish();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void back(View view) {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A missing extra defaults to 0 here, so no broadcast is sent; the channel id travels as a
        // string.
        Long tmpChannelId = getIntent().getLongExtra("channelId", 0L);
        if (!getLoginInfo().isAnyMouse() && tmpChannelId != 0L) {
            Intent channelIntent = new Intent("STUDY_POINT_SCAN");
            channelIntent.putExtra("id", tmpChannelId + "");
            sendBroadcast(channelIntent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 交给 resultHandler 处理结果
        if (resultHandler != null) {
            // Results are passed only to the registered handler, and the boolean it returns is not
            // used.
            if (resultHandler.processActivityResult(requestCode, resultCode, data)) {
            }
        }
    }

    @Override
    public void setActivityResultHandler(ActivityResultHandler callBack) {
        this.resultHandler = callBack;
    }

    @Override
    public void onNoteUpdated(CircleEditData data) {
        // Only attached pages can be found, and the match uses equals on the page tag, so the id
        // must have the same type and value as the one set in instantiateItem.
        View findViewWithTag = pager.findViewWithTag(data.getTargetId());
        if (findViewWithTag != null) {
            NoteView noteView = (NoteView) findViewWithTag.findViewById(R.id.note_view);
            if (noteView != null) {
                // Reloads with true and a fresh callback bound to the found page's own delete
                // control, not to the shared field.
                noteView.loadData(true, noteListener(findViewWithTag.findViewById(R.id.note_delete)));
            } else {
                Toast.makeText(this, "ERROR 2", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "ERROR 1", Toast.LENGTH_SHORT).show();
        }
    }

    class StudyPointDataHandler implements INetDataHandler<StudyPointDTO> {

        /**
         * The pager position at request time, used to place the reply even if the user has moved
         * on since.
         */
        int index;

        public StudyPointDataHandler(int index) {
            this.index = index;
        }

        @Override
        public void bizSuccess(StudyPointDTO studyPoint) {
            hideLoading();
            // Loading is hidden first in every case; the result is ignored if the activity is no
            // longer alive.
            if (isActivityAlive()) {
                if (studyPoint == null) {
                    CustomToast.showToast(pager.getContext(), "暂时没有知识点详情", 2000);
                } else {
                    String content = studyPoint.getContent();
                    // Adds a style rule that vertically centres images within the text lines of
                    // the HTML.
                    content = "<style type=\"text/css\">img{ vertical-align:middle;}</style>" + content;
                    studyPoint.setContent(content);
                    // The loaded DTO replaces the list entry at the index captured when the
                    // request was sent, not the page showing now. If the user swipes before the
                    // reply, the right entry still gets filled in and the pages are rebuilt, but
                    // the title is refreshed only when that index is still current.
                    studyPoints.set(index, studyPoint);
                    // Rebuilds the attached pages so the one for this index is recreated with its
                    // content.
                    pagerAdapter.notifyDataSetChanged();
                    if (index == pager.getCurrentItem()) {
                        updateVideoButton(studyPoint);
                        updateTitle(studyPoint.getName());
                        // 首次学习到最后一个知识点时显示提示页
                        if (index == studyPoints.size() - 1) {
                            SharedPreferenceStoreManager sharep = BeanManager.getBean(SharedPreferenceStoreManager.class);
                            if (sharep.isTipFirstStudyPointExercise()) {
                                showExerciseTip();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public boolean bizFail(RPCResult<StudyPointDTO> rpcResult, NetResponse<StudyPointDTO> response) {
            hideLoading();
            if (isActivityAlive()) {
                CustomToast.showToast(pager.getContext(), "请求失败,请稍后重试", 2000);
            }
            return false;
        }
    }

    class ExamPaperDataHandler implements INetDataHandler<ExamPaperDTO> {
        private Integer exerciseType;

        public ExamPaperDataHandler(Integer exerciseType) {
            this.exerciseType = exerciseType;
        }

        @Override
        public void bizSuccess(ExamPaperDTO examPaperDTO) {
            if (isActivityAlive()) {
                // The paper model and a default display parameter are placed in BeanManager under
                // their PARAM_KEY constants instead of being put in the Intent.
                ExamDisplayParam paramDisplay = new ExamDisplayParam();
                Intent intent = new Intent(StudyPointActivity.this, ExerciseActivity.class);
                BeanManager.addParam(ExerciseModel.PARAM_KEY, new ExerciseModel(examPaperDTO));
                BeanManager.addParam(ExamDisplayParam.PARAM_KEY, paramDisplay);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
                ExamDAO examDAO = (ExamDAO) BeanManager.getBean(ExamDAOImpl.class);
                LoginDTO loginDTO = getLoginInfo();
                examDAO.savePaper(examPaperDTO);
                // The item count is the number of comma-separated ids; for example, "11,12,13"
                // gives 3, widened to long by adding 0L.
                examDAO.startExercise(examPaperDTO.getId(), examPaperDTO.getTitle(),
                        exerciseType, examPaperDTO.getPaperType(), new Date().getTime(),
                        examPaperDTO.getExamItemIds().split(",").length + 0L,
                        loginDTO.getCid(), getUserInfo().getUserId());
                // Sends the same scan broadcast as onBackPressed when a non-blank channelId string
                // extra exists, then finishes so this screen is not left under the exercise.
                String channelId = getIntent().getStringExtra("channelId");
                if (!getLoginInfo().isAnyMouse() && StringUtil.isNotBlank(channelId)) {
                    Intent channelIntent = new Intent("STUDY_POINT_SCAN");
                    channelIntent.putExtra("id", channelId);
                    sendBroadcast(channelIntent);
                }
                finish();
            }
        }

        @Override
        public boolean bizFail(RPCResult<ExamPaperDTO> rpcResult, NetResponse<ExamPaperDTO> response) {
            hideLoading();
            if (isActivityAlive()) {
                // Every failure shows the same toast, and the result is reported as false to the
                // caller.
                CustomToast.showToast("本章无习题");
            }
            return false;
        }
    }

    /**
     * Shows a 248 by 150 dp transparent dialog; it closes on back, on a tap outside, or on any
     * touch of its content.
     */
    public void showExerciseTip() {
        Context context = getLayoutInflater().getContext();
        final Dialog dialog = new Dialog(context, R.style.Transparent);
        int width = DisplayUtil.dp2px(getResources(), 248);
        int heigth = DisplayUtil.dp2px(getResources(), 150);
        View view = View.inflate(context, R.layout.tip_study_point_exercise, null);
        ((TextView) view.findViewById(R.id.tv_tip)).setText("翻页试试看");
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow
                .getAttributes(); // 获取对话框当前的参数值

        p.height = heigth;
        p.width = width;
        dialogWindow.setAttributes(p);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                dialog.dismiss();
                // Returning false leaves the touch event unconsumed after the dialog is dismissed.
                return false;
            }
        });
    }
}
