/*
 * Menu entry whose title toggles day/night mode and whose row of three text buttons picks the font
 * size; both values are stored through the SharedPreferenceStoreManager bean. Every change writes
 * to the store and then calls showState. showState rereads the store instead of keeping local
 * copies, so the title and the highlighted size follow the stored values.
 */
package com.valrevio.kdtk.ui;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;

/**
 * 默认菜单项: 显示设置,字号(小/中/大)与日夜间切换;页面经 DisplayStyleListener 得知变化
 */
public class DefaultMenuItem extends MenuPopup.MenuItem {

	private static final String[] FONT_NAMES = { "小", "中", "大" };
	private TextView[] fontViews = new TextView[FONT_NAMES.length];

	public DefaultMenuItem(Activity activity) {
		super(activity, 0);
		float density = activity.getResources().getDisplayMetrics().density;
		for (int n = 0; n < FONT_NAMES.length; n++) {
			// Copied to a final local so each click listener keeps its own index: 0 small, 1
			// medium, 2 large.
			final int fontMode = n;
			TextView fontView = new TextView(activity);
			fontView.setText(FONT_NAMES[n]);
			fontView.setGravity(Gravity.CENTER);
			fontView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			fontView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getStore().setFontMode(fontMode);
					showState();
				}
			});
			fontViews[n] = fontView;
			// Each button is a 32 dp square converted with the screen density, for example 64 px
			// at density 2.
			itemView.addView(fontView, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
		}
		showState();
	}

	private SharedPreferenceStoreManager getStore() {
		return BeanManager.getBean(SharedPreferenceStoreManager.class);
	}

	private void showState() {
		SharedPreferenceStoreManager store = getStore();
		// A stored 1 means night, as DisplayStyleListener documents, so the title names the mode
		// that a click switches to.
		setTitle(store.getDayNight() == 1 ? "日间模式" : "夜间模式");
		int fontMode = store.getFontMode();
		for (int n = 0; n < fontViews.length; n++) {
			if (fontViews[n] != null) {
				fontViews[n].setTextColor(activity.getResources().getColor(
						n == fontMode ? R.color.menu_popup_selected : R.color.menu_popup_text));
			}
		}
	}

	/**
	 * 点击标题切换日夜间
	 */
	@Override
	public void onClick(View view) {
		SharedPreferenceStoreManager store = getStore();
		// Flips between 0 and 1; any other stored value becomes 1.
		store.setDayNight(store.getDayNight() == 1 ? 0 : 1);
		showState();
	}
}
