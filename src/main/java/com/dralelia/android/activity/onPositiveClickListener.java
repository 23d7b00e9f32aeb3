package com.dralelia.android.activity;

import android.view.View;

/**
 * Told when the positive button of a confirmation dialog is pressed; view is that button.
 */
public interface onPositiveClickListener {

	void onClick(View view);
}
