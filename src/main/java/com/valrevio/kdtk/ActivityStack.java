/*
 * Tracks every live activity through application lifecycle callbacks, so code can finish all open
 * pages of one class. register installs the callbacks once. After that the static list grows on
 * each create and shrinks on each destroy, and killActivity reads it.
 */
package com.valrevio.kdtk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的页面, 用于关闭某一类页面
 */
public class ActivityStack {

	/**
	 * Holds activities in creation order; the list is only filled after register has run.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();
	private static boolean registered;

	/**
	 * 在应用中登记页面的创建和销毁
	 */
	public static synchronized void register(Application application) {
		// The flag makes repeated calls harmless, so the callbacks are added and activities
		// recorded only once.
		if (registered) {
			return;
		}
		registered = true;
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * 关闭该类的所有页面
	 */
	public static synchronized void killActivity(Class<? extends Activity> clazz) {
		// Loops over a snapshot, so the list can change during the loop without breaking it.
		for (Activity each : new ArrayList<Activity>(activities)) {
			// Compares the exact class, so subclasses of clazz stay open; pages already finishing
			// are skipped.
			if (each.getClass() == clazz && !each.isFinishing()) {
				each.finish();
			}
		}
	}
}
