package com.dralelia.android.activity;

import android.view.MotionEvent;
import android.view.View;

import com.dralelia.android.view.RegionHelper;

/**
 * Hides the soft keyboard when the touched view is pressed. The touch is not consumed, so the
 * view still gets it.
 */
class SearchAddressEnd$2 implements View.OnTouchListener {

	final SearchAddressEnd activity;

	SearchAddressEnd$2(SearchAddressEnd searchAddressEnd) {
		activity = searchAddressEnd;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			new RegionHelper(activity);
		}
		return false;
	}
}
