package com.valrevio.kdtk;

import android.preference.PreferenceActivity;
import android.view.View;

/**
 * 设置类页面基类: 标题栏的返回按钮(common_head1 的 onClick="back")
 */
public class KdtkPreferenceActivity extends PreferenceActivity {

	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.no_change, R.anim.out_to_right);
	}
}
