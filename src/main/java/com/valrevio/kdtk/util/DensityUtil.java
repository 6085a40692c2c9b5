/*
 * Forwards dp-to-pixel conversion to DisplayUtil.
 */
package com.valrevio.kdtk.util;

import android.content.res.Resources;

/**
 * 尺寸换算,同 DisplayUtil
 */
public class DensityUtil {

	public static int dp2px(Resources res, float dp) {
		return DisplayUtil.dp2px(res, dp);
	}
}
