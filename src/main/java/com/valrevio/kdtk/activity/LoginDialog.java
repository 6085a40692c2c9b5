/*
 * Shows the login view as a 300dp-wide card centred over a translucent dim layer, so the activity
 * looks like a dialog. The dim view sits beneath the card in the window's content frame. Tapping
 * the dim layer or logging in starts a 400ms fade-out of that frame, and onAnimationEnd then hides
 * the frame, sets RESULT_OK only after a successful login, and finishes. A successful login also
 * sends a broadcast carrying whether it used name and password.
 */
package com.valrevio.kdtk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.tool.CustomToast;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.broadcast.BroadcastSender;
import com.valrevio.kdtk.constant.LoginModule;
import com.valrevio.kdtk.constant.LoginModule.LoginModuleListener;
import com.valrevio.kdtk.push.FeedBackActivity;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.DrawableUtil;
import com.valrevio.kdtk.view.LoginView;

public class LoginDialog extends Activity implements View.OnClickListener,
        Animation.AnimationListener {
    private FrameLayout container;
    private boolean loginSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginModule lModule = new LoginModule(this, 0);
        lModule.setDelegate(dialogLoginListener);
        LoginView loginView = lModule.getLoginView();
        loginView.removeViewAt(0);
        setContentView(loginView);

        Window window = getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // The content frame is the FrameLayout that setContentView filled, so the dim view and
        // both animations apply to the whole dialog area.
        container = (FrameLayout) ((ViewGroup) decorView.getChildAt(0))
                .findViewById(android.R.id.content);
        /*
         * 为container添加点击退出功能
         */
        View emptyView = new View(loginView.getContext());
        emptyView.setId(R.id.v_empty);
        emptyView.setOnClickListener(this);
        // Index 0 puts the dim view behind the login card, so taps on the card never reach it and
        // only taps outside close the dialog.
        container.addView(emptyView, 0);

        FrameLayout.LayoutParams vParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(vParams);
        // An alpha of 0x7A is about 48% opaque black, which dims the screen behind the card.
        emptyView.setBackgroundColor(0x7A000000);

        /*
         * container的出现动画
         */
        Animation alphaAnim = AnimationUtils.loadAnimation(
                loginView.getContext(), R.anim.in_from_hidden);
        // The entry fade also lasts 400ms. It has no listener, so only the fade-out started by
        // fadeOut ends the activity.
        alphaAnim.setDuration(400);
        container.startAnimation(alphaAnim);

        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                DisplayUtil.dipToPixels(getResources(), 300),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER;
        loginView.setLayoutParams(lParams);
        loginView.setBackgroundDrawable(DrawableUtil.getDrawable(
                getResources(), 10, 0xff53bfff));

        // A transparent window background with full-screen size leaves the dim layer and the card
        // as the only visible parts, and it lets taps anywhere outside the card reach the dim
        // view.
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // Hiding the frame keeps it from reappearing at full opacity once the fade ends and before
        // the activity is gone.
        container.setVisibility(View.INVISIBLE);
        if (loginSuccess) {
            // If the dialog is closed by tapping outside, loginSuccess is still false, and the
            // result stays at its default.
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    private LoginModuleListener dialogLoginListener = new LoginModuleListener() {
        @Override
        public void forgetPwd() {
            Intent intent = new Intent(LoginDialog.this,
                    ForgotPwdActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right,
                    R.anim.no_change);
        }

        @Override
        public void loginSucc(boolean namePwd) {
            UserInfo ui = BeanManager.getBean(UserInfo.class);
            BroadcastSender.sendBroadcast((byte) 2, namePwd);
            fadeOut(getLayoutInflater().getContext());
            // The flag is set after the fade starts but long before onAnimationEnd reads it 400ms
            // later.
            loginSuccess = true;
            CustomToast.showToast("登录成功");
        }
        
        // The module supplies the feedback type here, and it is passed straight through as the
        // "type" extra.
        @Override
        public void onProblemClick(int type) {
            Intent intent = new Intent(LoginDialog.this,
                    FeedBackActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right,
                    R.anim.no_change);
        }
    };

    @Override
    public void onClick(View v) {
        // Taps are ignored while the frame reports an animation, so a tap during the entry or exit
        // fade cannot start a second fade-out.
        if (v.getId() == R.id.v_empty && container.getAnimation() == null) {
            fadeOut(v.getContext());
        }
    }

    private void fadeOut(Context context) {
        Animation outAnim = AnimationUtils.loadAnimation(context,
                R.anim.out_to_hidden);
        outAnim.setDuration(400);
        // This activity is the listener, so the end of this fade is what finishes the dialog.
        outAnim.setAnimationListener(this);
        container.startAnimation(outAnim);
    }
}
