/*
 * Adapter that turns SharedPreferences change callbacks into OnDisplayStyleChanged calls, passing
 * the current day/night and font values together.
 */
package com.valrevio.kdtk.ui;

import android.content.SharedPreferences;

import com.valrevio.kdtk.util.SharedPreferenceStoreManager;

/**
 * 显示模式(日夜间、字号)变化监听,注册在 SharedPreferenceStoreManager 的 SharedPreferences 上
 */
public abstract class DisplayStyleListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * @param dayNight 0 日间, 1 夜间
	 * @param fontMode 0 小, 1 中, 2 大
	 */
	public abstract void OnDisplayStyleChanged(int dayNight, int fontMode);

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// Other keys are ignored. When either key changes, both values are read fresh, with
		// defaults of 0 for day/night and 1 for font size when a key is missing.
		if (SharedPreferenceStoreManager.KEY_DAY_NIGHT.equals(key) || SharedPreferenceStoreManager.KEY_FONT_MODE.equals(key)) {
			OnDisplayStyleChanged(sp.getInt(SharedPreferenceStoreManager.KEY_DAY_NIGHT, 0),
					sp.getInt(SharedPreferenceStoreManager.KEY_FONT_MODE, 1));
		}
	}
}
