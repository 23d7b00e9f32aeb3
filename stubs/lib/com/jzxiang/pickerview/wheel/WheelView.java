// Stand-in for the wheel picker's WheelView: an android.widget.NumberPicker showing an adapter's items by index.
package com.jzxiang.pickerview.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.jzxiang.pickerview.adapters.NumericWheelAdapter;

/**
 * Shows an adapter's texts by index in a platform NumberPicker, not a drawn wheel.
 */
public class WheelView extends NumberPicker {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		String[] items = adapter.getItems();
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(Math.max(0, items.length - 1));
		setDisplayedValues(items.length > 0 ? items : null);
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}
}
