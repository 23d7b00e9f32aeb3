// Stand-in for a status-bar tint manager: colours the status bar through the Window API.
package com.statusbar.tint;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class TintManager {
	private final Activity activity;
	private boolean enabled;
	private Integer color;

	public TintManager(Activity activity) {
		this.activity = activity;
	}

	public void setTintEnabled(boolean enabled) {
		this.enabled = enabled;
		apply();
	}

	public void setTintColor(int color) {
		this.color = color;
		apply();
	}

	private void apply() {
		if (enabled && color != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().setStatusBarColor(color);
		}
	}
}
