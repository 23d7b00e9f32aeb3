package com.dralelia.control.util;

import android.graphics.Bitmap;

/**
 * Told when ImageLoader has downloaded an image.
 */
public interface ImageLoadListener {

	public void onImageLoaded(Bitmap bitmap, String url);
}
