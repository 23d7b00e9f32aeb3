// Stand-in for the time picker's shrunk builder: collects type, callback, range, current time, texts and colours; a() makes the dialog.
package com.jzxiang.pickerview;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

public class a_2 {
	private final TimePickerDialog dialog = new TimePickerDialog();

	public a_2 a(Type type) {
		dialog.type = type;
		return this;
	}

	public a_2 a(com.jzxiang.pickerview.c.a callback) {
		dialog.callback = callback;
		return this;
	}

	public a_2 a(OnDateSetListener listener) {
		dialog.listener = listener;
		return this;
	}

	/** The earliest time that can be picked (millis). */
	public a_2 a(long millis) {
		dialog.minMillis = millis;
		return this;
	}

	/** The latest time that can be picked (millis). */
	public a_2 b(long millis) {
		dialog.maxMillis = millis;
		return this;
	}

	/** The time shown first (millis). */
	public a_2 c(long millis) {
		dialog.currentMillis = millis;
		return this;
	}

	public a_2 c(String title) {
		dialog.title = title;
		return this;
	}

	public a_2 a(String cancelText) {
		dialog.cancelText = cancelText;
		return this;
	}

	public a_2 b(String sureText) {
		dialog.sureText = sureText;
		return this;
	}

	public a_2 a(boolean cyclic) {
		dialog.cyclic = cyclic;
		return this;
	}

	public a_2 a(int themeColor) {
		dialog.themeColor = themeColor;
		return this;
	}

	public a_2 b(int textColor) {
		dialog.textColor = textColor;
		return this;
	}

	public a_2 c(int selectedColor) {
		dialog.selectedColor = selectedColor;
		return this;
	}

	public a_2 d(int textSizeSp) {
		dialog.textSizeSp = textSizeSp;
		return this;
	}

	public TimePickerDialog a() {
		return dialog;
	}
}
