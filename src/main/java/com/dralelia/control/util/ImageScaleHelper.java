package com.dralelia.control.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Width-to-height ratio of a drawable, for sizing views to a picture.
 */
public class ImageScaleHelper {

	private double ratio = 1.0;

	/** Reads the drawable's size; getRatio then gives width / height. */
	public void loadDrawable(int resId, Context context) {
		Drawable drawable = context.getResources().getDrawable(resId);
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// a drawable without a size (e.g. a colour) counts as square
		ratio = width > 0 && height > 0 ? (double) width / height : 1.0;
	}

	public double getRatio() {
		return ratio;
	}
}
