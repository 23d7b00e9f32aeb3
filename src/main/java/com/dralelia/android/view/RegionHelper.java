package com.dralelia.android.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Made just before the region chooser opens: it closes the soft keyboard of the screen it is
 * given, so the keyboard does not stay up over the chooser.
 */
public class RegionHelper {

	public RegionHelper(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
