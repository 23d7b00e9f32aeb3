/*
 * Loader callback that posts each delivered bitmap to the owning BaseActivity's imageHandler, so
 * the ImageView captured at construction is updated on the main thread.
 */
package com.dralelia.android.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dralelia.control.util.ImageLoadListener;

class ImageLoadCallback implements ImageLoadListener {
	final BaseActivity activity;
	final ImageView imageView;

	ImageLoadCallback(BaseActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		activity.imageHandler.post(new Runnable() {
			public void run() {
				imageView.setImageBitmap(bitmap);
			}
		});
	}
}
