package com.dralelia.android.fragment;

import android.view.View;

/**
 * The side-menu button of the home title bar, shown once logged in: opens the left drawer.
 */
class MainActivity$13 implements View.OnClickListener {

	final MainActivity activity;

	MainActivity$13(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openLeftDrawer(0);
	}
}
