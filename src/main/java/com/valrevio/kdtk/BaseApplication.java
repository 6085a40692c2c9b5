/*
 * Application base that starts activity tracking.
 */
package com.valrevio.kdtk;

import com.example.androidbase.application.MrApplication;

/**
 * 应用基类
 */
public class BaseApplication extends MrApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs after super.onCreate, so every activity created from then on is recorded.
		ActivityStack.register(this);
	}
}
