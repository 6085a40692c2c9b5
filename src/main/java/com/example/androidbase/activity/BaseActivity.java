/*
 * Base activity that runs a fixed setup sequence from setContentView, hides the soft keyboard on
 * touch, and reports page views to analytics outside debug builds. A subclass overrides initParams
 * to check its input: returning false finishes the activity without inflating the layout.
 * Otherwise the layout is set and initViews, initDatas and bindActions run in that order, so views
 * exist before data and listeners touch them. onResume and onPause read AppConfig from
 * BeanManager, so AndroidBase must have registered it first.
 */
package com.example.androidbase.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.example.androidbase.AppConfig;
import com.example.androidbase.R;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 基础Activity
 * 
 *
 */
public class BaseActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Runs before the layout is inflated, so a false result leaves no views to clean up.
		boolean inited = initParams();
		if(inited){
			super.setContentView(layoutResID);
			initViews();
			initDatas();
			bindActions();
		}else{
			finish();
		}
	}
	
	
	

	public void back(View view) {			
		this.finish();
		// Plays the slide-out animation after finish, pairing with a no-change animation for the
		// activity underneath.
		this.overridePendingTransition(R.anim.no_change, R.anim.out_to_right);
	}
	
	protected boolean initParams(){
		return true;
	}
	
	protected void initViews(){
		
	}
	
	protected void initDatas(){
		
	}
	
	protected void bindActions(){
		
	}
	
	public void tip(String content){
		Toast toast =	Toast.makeText(this, content, Toast.LENGTH_SHORT);  
		toast.show();  
	}
	
	
	/**
	 * 获取到网络数据
	 */
	public  void setNetData(Object t){}
	
	/**
	 * 获取到网络数据
	 */
	public void setNetData(String tag,Object t){}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
		if (event.getAction() == MotionEvent.ACTION_DOWN) {    
			// Only a touch down with a focused, attached view hides the keyboard; the event still
			// reaches the default handling.
			if(this.getCurrentFocus()!=null&&this.getCurrentFocus().getWindowToken()!=null){
				imm.hideSoftInputFromWindow( this.getCurrentFocus()  
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
			}
		}  
		return super.onTouchEvent(event);  
	}
	
	/**
	 * 获取登录用户信息
	 * 
	 */
	public UserInfo getUserInfo(){
		return BeanManager.getBean(UserInfo.class);
	}
	
    @Override
    public void onResume() {
        super.onResume();
        AppConfig appconfig = BeanManager.getBean(AppConfig.class);
        // Debug builds skip the MobclickAgent calls, so their screens are not counted; onPause
        // applies the same check so start and end calls stay paired.
        if(!appconfig.isDebugVersion()) {
        	//umeng代码
            MobclickAgent.onPageStart(getClass().getSimpleName());
            MobclickAgent.onResume(this);
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        AppConfig appconfig = BeanManager.getBean(AppConfig.class);
        if(!appconfig.isDebugVersion()) {
        	//umeng代码
            MobclickAgent.onPageEnd(getClass().getSimpleName());
            MobclickAgent.onPause(this);
        }
    }
	
}
