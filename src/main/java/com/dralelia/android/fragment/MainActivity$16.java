package com.dralelia.android.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the advert pager stay with the pager: the dialog around it does not take them.
 */
class MainActivity$16 implements View.OnTouchListener {

	final MainActivity activity;

	MainActivity$16(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}
}
