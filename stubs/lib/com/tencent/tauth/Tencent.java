// Stand-in for the QQ SDK's Tencent: no QQ app here; each share is recorded and reported cancelled (not completed).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
	private static final List<Bundle> SHARED = new ArrayList<Bundle>();

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** For tests only: the share requests made so far. */
	public static synchronized List<Bundle> sharedBundles() {
		return new ArrayList<Bundle>(SHARED);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	private static void share(Bundle params, final IUiListener listener) {
		synchronized (Tencent.class) {
			SHARED.add(params);
		}
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onCancel();
				}
			});
		}
	}
}
