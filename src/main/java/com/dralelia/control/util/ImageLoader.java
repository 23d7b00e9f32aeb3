package com.dralelia.control.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.dralelia.android.b.CacheDownloadTask;
import com.dralelia.control.download.DownloadConfig;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Picture cache on external storage. A picture is stored under the last segment of its URL, so
 * a relative path and the full URL of one picture find the same file.
 */
public class ImageLoader {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	// car type pictures saved by the home page ("taxiTypeImg" / "taxiTypeImgData")
	private static final String CAR_IMAGE_PREFS = "taxiTypeImg";
	private static final String CAR_IMAGE_DATA = "taxiTypeImgData";

	private final File cacheDir;

	public ImageLoader() {
		cacheDir = new File(Environment.getExternalStorageDirectory(), DownloadConfig.pictureDirName);
	}

	/** Whether the car type picture list has been saved. */
	public boolean isCacheAvailable(Context context) {
		String data = readCache(context);
		return data != null && !data.equals("");
	}

	/** The saved car type picture list (a JSON array). */
	public String readCache(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(CAR_IMAGE_PREFS, Context.MODE_PRIVATE);
		return preferences.getString(CAR_IMAGE_DATA, null);
	}

	/** The picture path ("apic_url") of the entry whose "cartype" is type, or null. */
	public String getImagePath(String json, String type) {
		String[] items = JSONAnalysis.getInstance().getJsonArrData(json);
		if (items == null || type == null) {
			return null;
		}
		for (String item : items) {
			if (type.equals(JSONAnalysis.getInstance().getJsonObjectData(item, "cartype"))) {
				return JSONAnalysis.getInstance().getJsonObjectData(item, "apic_url");
			}
		}
		return null;
	}

	public boolean hasCachedImage(String url) {
		return url != null && !url.equals("") && cacheFile(url).exists();
	}

	/**
	 * Returns the cached picture. When it is not cached yet, it is downloaded in the background,
	 * the listener (may be null) gets it, and null is returned. tag names the caller in the log.
	 */
	public Bitmap loadBitmap(final String url, final String tag, final ImageLoadListener listener) {
		if (url == null || url.equals("")) {
			return null;
		}
		final File file = cacheFile(url);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				cacheDir.mkdirs();
				new CacheDownloadTask(null, url, file).run();
				Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
				if (bitmap == null) {
					Log.w(tag, "image download failed: " + url);
				} else if (listener != null) {
					listener.onImageLoaded(bitmap, url);
				}
			}
		});
		return null;
	}

	private File cacheFile(String url) {
		return new File(cacheDir, url.substring(url.lastIndexOf("/") + 1));
	}
}
