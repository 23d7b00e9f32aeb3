// Stand-in for UnionPay's UPPayAssistEx: no payment plug-in here; each payment comes back "cancel" (unpaid) to the activity.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
	/** The error answers of the order server; their values are not known here. */
	public static final String VERIFY_SIGN_FAILED = "";
	public static final String PARAMETER_ERROR = "";
	public static final String PLATFORM_ERROR = "";
	/** Answers of startPay; 2 is the value the app also checks as a literal. */
	public static final int PLUGIN_NEED_UPGRADE = 2;
	public static final int PLUGIN_NEED_UPGRADE_FORCE = 3;
	private static final int PLUGIN_STARTED = 0;
	private static final int REQUEST_CODE = 10;

	/**
	 * Starts a payment: the result comes back to the calling activity's onActivityResult with
	 * the extra "pay_result", as from the plug-in's screen.
	 */
	public static int startPay(final Context context, String spId, String sysProvider, String tn, String mode) {
		if (context instanceof Activity) {
			final Intent data = new Intent();
			data.putExtra("pay_result", "cancel");
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					for (Class<?> k = context.getClass(); k != null; k = k.getSuperclass()) {
						try {
							Method m = k.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
							m.setAccessible(true);
							m.invoke(context, REQUEST_CODE, Activity.RESULT_OK, data);
							return;
						} catch (NoSuchMethodException e) {
							// look in the superclass
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				}
			});
		}
		return PLUGIN_STARTED;
	}

	/** There is no plug-in to install. */
	public static void installUPPayPlugin(Context context) {
	}
}
