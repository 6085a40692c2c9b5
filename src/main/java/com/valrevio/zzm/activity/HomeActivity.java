/*
 * Home screen with a custom title bar holding a profile icon, a QR scanner button and a search
 * button, all routed through one click listener. On creation it starts a version check, enables
 * feedback push and caches dynamic filter items. When needShowTips("HOME") is true, it walks the
 * user through two guide tips. onResume reattaches the SYS_WO red point, and onStart keeps the
 * profile icon in step with the logged-in user. Back sends the user to the launcher without
 * calling super, so this activity is not finished.
 */
package com.valrevio.zzm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.valrevio.kdtk.BaseActivity4;
import com.valrevio.kdtk.push.FeedbackManager;
import com.valrevio.kdtk.redpoint.RedPointManager;
import com.valrevio.kdtk.redpoint.RedPointView;
import com.valrevio.kdtk.ui.NetworkImageView;
import com.valrevio.kdtk.ui.TipsMaskView;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;
import com.valrevio.kdtk.util.DensityUtil;
import com.valrevio.kdtk.util.VersionUtil;
import com.valrevio.qr.QRScannerActivity;
import com.valrevio.zzm.R;
import com.valrevio.zzm.setting.DynamicFilterManager;
import com.valrevio.zzm.setting.UserSettingActivity;

/**
 * 首页
 * 
 */
public class HomeActivity extends BaseActivity4 {

    /**
     * iconLoaded and loadedIconUrl record which photo URL the profile view shows, so onStart
     * reloads only when the URL changes and can reset to the default image later.
     */
    private boolean iconLoaded;
    private String loadedIconUrl;

    @Override
    public void initTitle() {
        // 自定义标题栏
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_home_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);

        findViewById(R.id.iv_profile).setOnClickListener(toolbarClickListener);
        ((RedPointView)findViewById(R.id.red_point)).showNumber(false);
        findViewById(R.id.scanner).setOnClickListener(toolbarClickListener);
        findViewById(R.id.search).setOnClickListener(toolbarClickListener);

        VersionUtil.chekVersion(this, getLayoutInflater(), null);
        // 推送消息回馈
        FeedbackManager.enableFeedbackPush();

        // 缓存动态筛选项
        DynamicFilterManager.getInstance().dynamicFilterItems(null);

        //显示引导层
        SharedPreferenceStoreManager share = BeanManager.getBean(SharedPreferenceStoreManager.class);
        if (share.needShowTips("HOME")) {
            // 10dp, converted to pixels, serves both as the tip text padding and as the mask's
            // margin around the tip view.
            int padding = DensityUtil.dp2px(getResources(), 10);
            final TextView tv = new TextView(this);
            tv.setText("您可以扫描书籍、课辅资料以及老师、同学分享的二维码获取学习资源。");
            tv.setPadding(padding, padding, padding, padding);
            tv.setTextColor(0xff474747);
            tv.setBackgroundResource(R.drawable.shape_roundrect_white);
            TipsMaskView mask = new TipsMaskView(this);
            mask.setTipsViewMargin(padding, padding);
            mask.show(findViewById(R.id.scanner), tv);
            // The mask handles taps as a two-step guide. A tap while anchored on the scanner
            // rewrites the same TextView and re-anchors it on the search button. A tap while
            // anchored anywhere else hides the mask.
            mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TipsMaskView mask = (TipsMaskView)view;
                    TextView tv = mask.getTipsView();
                    if (mask.getAnchorView().getId() == R.id.scanner) {
                        tv.setText("您可以通过搜索获取更多课堂、书籍。");
                        mask.show(findViewById(R.id.search), tv);
                    } else {
                        mask.hide();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Looks up the SYS_WO point with a null second argument and attaches it to the red_point
        // view, before super.onResume, on every resume.
        RedPointManager.getInstance().getPoint("SYS_WO", null).attachView(findViewById(R.id.red_point));
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        String userIcon =  getLoginUser().getSmallPhoto();
        // The photo is loaded only when the user is not isAnyMouse, has a non-empty small photo
        // URL, and either nothing was loaded yet or the URL differs. For example, coming back with
        // a new URL reloads it, while the same URL is skipped.
        if (! getLoginUser().isAnyMouse()
                && !TextUtils.isEmpty(userIcon) && (!iconLoaded || !userIcon.equals(loadedIconUrl))) {
            iconLoaded = true;
            loadedIconUrl = userIcon;
            NetworkImageView niv = (NetworkImageView) findViewById(R.id.iv_profile);
            niv.setCircle(DensityUtil.dp2px(getResources(), 1), 0xff474747);
            niv.loadUrl(userIcon);
        } else if (iconLoaded && getLoginUser().isAnyMouse()) {
            iconLoaded = false;
            loadedIconUrl = null;
            NetworkImageView niv = (NetworkImageView) findViewById(R.id.iv_profile);
            niv.setImageResource(R.drawable.profile_head);
        }
    }

    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.scanner) {
                startActivity(new Intent(HomeActivity.this, QRScannerActivity.class));
            } else if (v.getId() == R.id.search) {
                startActivity(new Intent(HomeActivity.this, SearchActivity.class));
                // This slide-in from the bottom pairs with SearchActivity's out_to_bottom exit on
                // back.
                overridePendingTransition(R.anim.no_change, R.anim.in_from_bottom);
            }else if (v.getId() == R.id.iv_profile) {
                startActivity(new Intent(HomeActivity.this, UserSettingActivity.class));
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Starting the HOME category intent with NEW_TASK moves the user to the launcher,
        // replacing the default back behaviour.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
}
