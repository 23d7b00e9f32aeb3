package com.dralelia.control.util;

import android.util.Log;

import com.dralelia.android.application.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable objects by key in files of the app's cache folder, so they outlive the
 * process. get returns a fresh copy, or null when nothing is stored.
 */
public class CacheManager {

	private static final String TAG = "CacheManager";
	private static final String CACHE_DIR = "objectcache";

	public static void put(String key, Object value) {
		try {
			File dir = cacheDir();
			dir.mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "put " + key, e);
		}
	}

	public static Object get(String key) {
		File file = new File(cacheDir(), key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream fileIn = new FileInputStream(file);
			try {
				ObjectInputStream in = new ObjectInputStream(fileIn);
				return in.readObject();
			} finally {
				fileIn.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "get " + key, e);
			return null;
		}
	}

	private static File cacheDir() {
		return new File(MyApplication.getInstance().getCacheDir(), CACHE_DIR);
	}
}
