// Stand-in for a shrunk status-bar tint manager: a(true) enables it, a(colour resource) colours the status bar through the Window API.
package com.a.a;

import android.app.Activity;

import com.statusbar.tint.TintManager;

public class a {
	private final Activity activity;
	private final TintManager tint;

	public a(Activity activity) {
		this.activity = activity;
		this.tint = new TintManager(activity);
	}

	public void a(boolean enabled) {
		tint.setTintEnabled(enabled);
	}

	public void a(int colorRes) {
		tint.setTintColor(activity.getResources().getColor(colorRes));
	}
}
