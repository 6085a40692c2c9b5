/*
 * Full-screen login built from LoginModule, which supplies the LoginView and reports events to
 * loginListener. An underlined "遇到问题" link is laid over the bottom of the view. The link opens
 * feedback with a type taken from the tab the view currently shows. Forgetting the password opens
 * ForgotPwdActivity, and a successful login starts the home action from AppNavigator and closes
 * this screen.
 */
package com.valrevio.kdtk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.valrevio.kdtk.AppNavigator;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.constant.LoginModule;
import com.valrevio.kdtk.constant.LoginModule.LoginModuleListener;
import com.valrevio.kdtk.push.FeedBackActivity;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.SpanUtil;
import com.valrevio.kdtk.view.LoginView;

public class LoginActivity extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginModule lModule = new LoginModule(this);
        lModule.setDelegate(loginListener);
        LoginView ll = lModule.getLoginView();
        setContentView(ll);
        // This must follow setContentView, because it casts the login view's root to FrameLayout
        // and adds to it. getRootView returns the top of the hierarchy the view is attached to.
        addProblemLink(ll);
    }

    private void addProblemLink(final LoginView loginView) {
        Context context = getLayoutInflater().getContext();
        TextView tvProblem = new TextView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        tvProblem.setLayoutParams(lp);
        // dimen is one dp in pixels, so the padding below works out to 10dp on the top and sides
        // and 20dp at the bottom.
        int dimen = DisplayUtil.dp2px(getResources(), 1f);
        tvProblem.setPadding(10 * dimen, 10 * dimen, 10 * dimen,
                20 * dimen);
        tvProblem
                .setTextColor(getResources().getColor(android.R.color.white));
        // The size is given as COMPLEX_UNIT_PX because getDimension already returns pixels, and a
        // scaled unit would convert it a second time.
        tvProblem.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.txt_size_large));
        String tip = "遇到问题";
        // The underline spans the whole tip, from index 0 to its length.
        SpannableString sString = SpanUtil.getUnderLineSpan(context, tip,
                0, tip.length());
        tvProblem.setText(sString);
        FrameLayout fLayout = (FrameLayout) loginView.getRootView();
        fLayout.addView(tvProblem);
        tvProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,
                        FeedBackActivity.class);
                // The login tab sends type 1 and the register tab sends type 4. Any other tab
                // sends no type extra.
                if (loginView.getCurType() == R.id.login_button) {
                    intent.putExtra("type", 1);
                } else if (loginView.getCurType() == R.id.register_button) {
                    intent.putExtra("type", 4);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.no_change);
            }
        });
    }

    private LoginModuleListener loginListener = new LoginModuleListener() {
        @Override
        public void forgetPwd() {
            Intent intent = new Intent(LoginActivity.this,
                    ForgotPwdActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right,
                    R.anim.no_change);
        }

        @Override
        public void loginSucc(boolean namePwd) {
            UserInfo ui = BeanManager.getBean(UserInfo.class);
            Intent intent = new Intent(AppNavigator
                    .getHomeAction(getApplicationContext()));
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right,
                    R.anim.no_change);
            // Finishing after starting home keeps back from home from returning to the login
            // screen.
            finish();
        }
    };
}
