/*
 * Answers whether the device is connected through one shared instance made on first use. Each
 * query method ends in CommonUtils.isNetworkConnected, using the context from the latest
 * getInstance call.
 */
package com.dralelia.control.network;

import android.content.Context;

import com.dralelia.control.util.CommonUtils;

/**
 * Connectivity check used before network requests. The callers name the same check
 * isConnected, isOnline, isAvailable and isNetworkAvailable.
 */
public class NetworkChecker {

	private static NetworkChecker instance;
	private Context context;

	private NetworkChecker(Context context) {
		this.context = context;
	}

	public static synchronized NetworkChecker getInstance(Context context) {
		// The application context is stored when there is one, so the shared instance does not
		// hold on to an activity; the given context is kept only when getApplicationContext
		// returns null.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null) {
			instance = new NetworkChecker(appContext);
		} else {
			instance.context = appContext;
		}
		return instance;
	}

	public boolean isConnected() {
		return CommonUtils.isNetworkConnected(context);
	}

	public boolean isOnline() {
		return isConnected();
	}

	public boolean isAvailable() {
		return isConnected();
	}

	public boolean isNetworkAvailable() {
		return isConnected();
	}
}
