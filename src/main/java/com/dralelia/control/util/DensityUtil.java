package com.dralelia.control.util;

import android.content.res.Resources;

/**
 * dp to px with the screen density, for callers that hold no Context
 * (CommonUtils.dpToPx does the same with a Context).
 */
public class DensityUtil {

	public static int dip2px(float dpValue) {
		return (int) (Resources.getSystem().getDisplayMetrics().density * dpValue + 0.5f);
	}
}
