/*
 * Plain stand-in for the share SDK's WeChat callback activity (com.umeng.socialize, not served by
 * Maven Central): the app's WXEntryActivity extends it. WeChat itself can't be had here, so there is
 * never a reply to handle; the screen just closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
