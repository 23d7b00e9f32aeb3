/*
 * Drawer listener that unlocks the left drawer while it is open, so a swipe can close it, and
 * locks it closed again once it shuts. Each opening also asks the menu fragment to reload user
 * info, which is skipped while that fragment is null.
 */
package com.dralelia.android.fragment;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class MainActivity$10 implements DrawerLayout.DrawerListener {
	final MainActivity activity;

	MainActivity$10(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		if (activity.menuFragment != null) {
			activity.menuFragment.requestUserInfo();
		}
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {

	}

	@Override
	public void onDrawerStateChanged(int newState) {
		
	}
}
