/*
 * Application start-up: runs the initBaseBefore hook, marks a debug build when the first signing
 * certificate's hash code matches a fixed value, then builds AndroidBase's config before running
 * its init steps.
 */
package com.example.androidbase.application;

import android.app.Application;
import android.content.pm.PackageManager;

public class MrApplication extends Application {

	private boolean DEBUG = false;

	public static MrApplication mrApplication = null;

	public MrApplication() {
		mrApplication = this;
	}



	/*
	 * 在初始化基础配置信息之前；
	 * */
	protected void  initBaseBefore(){
	}

	@Override
	public void onCreate() {
		super.onCreate();
		//前提配置信息；
		initBaseBefore();
		try {
			int sign = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].hashCode();
			if(sign==645329235){//调试版本
				DEBUG = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			AndroidBase.newInstances(this).initAppConfig();
			AndroidBase.getInstance().init();
		} catch (Throwable e) {
			// Start-up failures are only printed; the process continues.
			e.printStackTrace();
		}
	}
	
	public boolean isDebugVersion(){
		return DEBUG;
	}

}
