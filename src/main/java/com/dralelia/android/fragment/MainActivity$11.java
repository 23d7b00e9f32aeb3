/*
 * Both methods pass straight through to MainActivity.imageLruCache, so Volley's ImageLoader reads
 * and stores advert bitmaps in that one cache, keyed by the string Volley hands in.
 */
package com.dralelia.android.fragment;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley image cache of the adverts, kept in MainActivity.imageLruCache.
 */
class MainActivity$11 implements ImageLoader.ImageCache {

	final MainActivity activity;

	MainActivity$11(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return activity.imageLruCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		activity.imageLruCache.put(url, bitmap);
	}
}
