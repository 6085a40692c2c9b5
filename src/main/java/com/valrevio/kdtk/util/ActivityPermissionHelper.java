/*
 * Starts activities for a result on behalf of either an activity or a fragment, so the result
 * arrives in the onActivityResult of whichever was given.
 */
package com.valrevio.kdtk.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * 权限检查时打开登录、绑卡等页面; 结果回到传入的页面(或 fragment)的 onActivityResult
 */
public class ActivityPermissionHelper {

	private final Activity activity;
	private final Fragment fragment;

	public ActivityPermissionHelper(Activity activity) {
		this.activity = activity;
		this.fragment = null;
	}

	public ActivityPermissionHelper(Fragment fragment) {
		// The fragment's activity is taken at construction; it is null if the fragment is not
		// attached yet.
		this.activity = fragment.getActivity();
		this.fragment = fragment;
	}

	public Activity getActivity() {
		return activity;
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		// Starting from the fragment sends the result back to the fragment rather than only to its
		// activity.
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
