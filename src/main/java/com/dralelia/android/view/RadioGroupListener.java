package com.dralelia.android.view;

import android.widget.RadioGroup;

/**
 * Selection callback of a service tab group: the checked index and the tab's x position.
 */
public interface RadioGroupListener {
	void onItemChecked(RadioGroup group, int checkedIndex, float x);
}
