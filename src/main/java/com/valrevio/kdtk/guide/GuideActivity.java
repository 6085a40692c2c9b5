/*
 * Runs a three-page first-launch guide in a ViewPager, with a skip label laid over the pager and a
 * start image on any page whose layout holds one. Both controls lead to onClick, which sends a
 * login request through UserService and hands the reply to GuideLoginCallback. On success the
 * reply fills the shared UserInfo bean, is stored through SharedPreferenceStoreManager, and the
 * home screen opens; on failure LoginActivity opens. initDatas needs viewPager already found by
 * initViews, because the adapter and the skip label both attach to it.
 */
package com.valrevio.kdtk.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.application.AndroidBase;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.valrevio.kdtk.AppNavigator;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.LoginActivity;
import com.valrevio.kdtk.sdk.service.UserService;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;

public class GuideActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Page layouts in display order; the array length is the page count the adapter reports.
     */
    private int[] guideLayouts = { R.layout.guide_1, R.layout.guide_2, R.layout.guide_3 };

    private ViewPager viewPager;

    private GuidePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    /**
     * The pager's parent must be a FrameLayout or the cast fails. The id R.id.button is what lets
     * onClick recognise the label, and COMPLEX_UNIT_PX is used because getDimension already
     * returns pixels.
     */
    private void addSkipButton() {
        TextView skip = new TextView(viewPager.getContext());
        skip.setId(R.id.button);
        skip.setText("跳过");
        skip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_large));
        skip.setOnClickListener(this);

        skip.setTextColor(getResources().getColorStateList(R.color.guide_skip_btn));
        // Padding scales from one dp: if one dp is 2 px, padding is left 20, top 60, right 50,
        // bottom 20 px.
        int space = DisplayUtil.dp2px(viewPager.getResources(), 1.0F);
        skip.setPadding(10 * space, 30 * space, 25 * space, 10 * space);
        ((FrameLayout) viewPager.getParent()).addView(skip, 1);

        // The label sits at index 1 of the parent, so it draws after the first child; these params
        // pin it to the top right corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        skip.setLayoutParams(params);
    }

    @Override
    protected void initDatas() {
        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        addSkipButton();
    }

    @Override
    protected void bindActions() {

    }

    /**
     * Back is swallowed, so the guide can only be left through skip or start, and both end in a
     * login attempt.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onClick(View v) {
        // The three null arguments go to login unchanged, and the reply is decoded as LoginDTO for
        // GuideLoginCallback.
        if (v.getId() == R.id.button || v.getId() == R.id.img_start) {
            UserService userService = BeanManager.getBean(UserService.class);
            userService.login(null, null, null, new BaseNetCallBack<LoginDTO>(new GuideLoginCallback(), LoginDTO.class));
        }
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideLayouts.length;
        }

        /**
         * The page is inflated without a parent and then added to the container. The page view
         * itself is returned, which is why isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View curPage = View.inflate(container.getContext(), guideLayouts[position], null);
            ImageView start = (ImageView) curPage.findViewById(R.id.img_start);
            if (start != null) {
                start.setOnClickListener(GuideActivity.this);
            }
            container.addView(curPage);
            return curPage;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page whenever the data set is
         * reported changed.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    /**
     * Both branches start another screen and finish the guide, so the guide closes after any
     * reply.
     */
    class GuideLoginCallback implements INetDataHandler<LoginDTO> {

        @Override
        public void bizSuccess(LoginDTO t) {
            UserInfo userInfo = BeanManager.getBean(UserInfo.class);
            userInfo.setPhone(t.getPhone());
            userInfo.setSessionId(t.getSessionId());
            userInfo.setUserId(t.getUserId());
            userInfo.setUserName(t.getName());
            userInfo.setSex(t.getSex());
            userInfo.addExtendInfo("detail", t);

            // 把用户状态设置进去
            SharedPreferenceStoreManager share = (SharedPreferenceStoreManager) AndroidBase
                    .getSignleBean(SharedPreferenceStoreManager.class);
            // The serialized UserInfo is stored under the same user id that is saved as the last
            // login, so the cached profile can be found from that id.
            share.putLastLoginUserId(userInfo.getUserId() + "");
            String userinfo = SerializableTool.serialize(userInfo);
            share.putUserInfo(userInfo.getUserId(), userinfo);
            Intent intent;
            intent = new Intent(AppNavigator.getHomeAction(getApplicationContext()));
            startActivity(intent);
            finish();
        }

        @Override
        public boolean bizFail(RPCResult<LoginDTO> obj, NetResponse<LoginDTO> resp) {
            // The server message is shown only for errors that are not system-level; either way
            // the user goes to LoginActivity.
            if (!obj.isSystemLevelError())
                CustomToast.showToast(obj.getMsg());
            Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
            GuideActivity.this.startActivity(intent);
            GuideActivity.this.finish();
            return false;
        }

    }
}
