package com.dralelia.android.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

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
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		return false;
	}
}
