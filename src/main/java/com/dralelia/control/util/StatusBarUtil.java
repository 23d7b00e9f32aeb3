package com.dralelia.control.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the status bar of an activity.
 */
public class StatusBarUtil {

	// tag of the view that colours the bar before API 21
	private static final String STATUS_BAR_VIEW_TAG = "status_bar_color_view";

	public static void setColor(Activity activity, int color) {
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// the bar is translucent: a view of its height under it shows the colour
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup decorView = (ViewGroup) window.getDecorView();
			View barView = decorView.findViewWithTag(STATUS_BAR_VIEW_TAG);
			if (barView == null) {
				barView = new View(activity);
				barView.setTag(STATUS_BAR_VIEW_TAG);
				decorView.addView(barView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
			}
			barView.setBackgroundColor(color);
		}
	}

	private static int getStatusBarHeight(Activity activity) {
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
