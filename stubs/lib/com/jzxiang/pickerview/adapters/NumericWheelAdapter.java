// Stand-in for the wheel picker's NumericWheelAdapter: the numbers min..max, each formatted and followed by a label.
package com.jzxiang.pickerview.adapters;

import android.content.Context;

public class NumericWheelAdapter {
	private final String[] items;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, String label) {
		items = new String[Math.max(0, maxValue - minValue + 1)];
		for (int i = 0; i < items.length; i++) {
			int v = minValue + i;
			items[i] = (format != null ? String.format(format, v) : String.valueOf(v)) + (label != null ? label : "");
		}
	}

	/** The texts of the items, in order. */
	public String[] getItems() {
		return items.clone();
	}
}
