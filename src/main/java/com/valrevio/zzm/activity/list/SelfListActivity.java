/*
 * Hosts a single list fragment chosen by the "type" intent extra: 1 shows favorites and 2 shows
 * mistakes, each placed in content_layout with its own title.
 */
package com.valrevio.zzm.activity.list;

import android.os.Bundle;

import com.valrevio.kdtk.BaseFragmentActivity;
import com.valrevio.zzm.R;
import com.valrevio.zzm.fragment.list.FavoriteListFragment;
import com.valrevio.zzm.fragment.list.MistakeListFragment;

@SuppressWarnings("deprecation")
public class SelfListActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_activity);
		int type = getIntent().getIntExtra("type", -1);
		// A missing extra closes the activity.
		if (type == -1) {
			finish();
		} else {
			// Other values leave the layout empty without finishing.
			switch (type) {
			case 1:// 收藏
				setTitleText("我的收藏");
				getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, new FavoriteListFragment())
					.commit();
				break;
			case 2:// 错题本
				setTitleText("我的错题");
				getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, new MistakeListFragment())
					.commit();
				break;
			}
		}
	}
}
