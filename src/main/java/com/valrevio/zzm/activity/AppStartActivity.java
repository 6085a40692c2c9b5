/*
 * Launch screen that keeps BaseAppStartActivity's start flow but supplies its own layout and
 * redirects two destinations. Login is reached through the action from AppNavigator, main goes to
 * HomeActivity, and any other class falls back to the base behaviour.
 */
package com.valrevio.zzm.activity;

import android.content.Intent;
import android.os.Bundle;

import com.example.androidbase.application.AndroidBase;
import com.valrevio.kdtk.AppNavigator;
import com.valrevio.kdtk.activity.BaseAppStartActivity;
import com.valrevio.kdtk.activity.LoginActivity;
import com.valrevio.kdtk.activity.MainActivity;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;
import com.valrevio.zzm.R;

public class AppStartActivity extends BaseAppStartActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // needGuideTip is called on the shared preference store before super.onCreate, so it runs
        // ahead of the base class's start logic.
        SharedPreferenceStoreManager share = AndroidBase.getSignleBean(SharedPreferenceStoreManager.class);
        share.needGuideTip();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_start;
    }

    @Override
    protected void gotoActivity(Class gotoClass) {
        // Both redirected branches call finish after starting the target, so back does not return
        // to the launch screen.
        if (gotoClass.equals(LoginActivity.class) ) {
            Intent intent = new Intent(AppNavigator.getLoginAction(this));
            startActivity(intent);
            finish();
        }else if(gotoClass.equals(MainActivity.class)){
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        }else {
            super.gotoActivity(gotoClass);
        }
    }
}
