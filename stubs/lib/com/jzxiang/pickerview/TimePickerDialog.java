// Stand-in for the time picker's TimePickerDialog: a dialog of android.widget.NumberPickers (day, hour, minute) within the asked range.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a day, hour and minute picker built from platform NumberPickers in an AlertDialog, and
 * reports the picked time to the callback and the listener. In this stub the type field is never
 * read, so those three columns always show; the library instead builds its own wheel views for the
 * chosen type.
 */
public class TimePickerDialog extends DialogFragment {
	Type type = Type.DAY_HOUR_MIN;
	com.jzxiang.pickerview.c.a callback;
	OnDateSetListener listener;
	long minMillis = System.currentTimeMillis();
	long maxMillis;
	long currentMillis;
	String title = "";
	String cancelText = "Cancel";
	String sureText = "OK";
	boolean cyclic;
	int themeColor = Color.DKGRAY;
	int textColor = Color.BLACK;
	int selectedColor = Color.DKGRAY;
	int textSizeSp = 16;

	private NumberPicker dayPicker;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		long max = Math.max(minMillis, maxMillis);
		Calendar first = dayStart(minMillis);
		Calendar last = dayStart(max);
		int days = 1;
		SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
		Calendar day = (Calendar) first.clone();
		while (day.before(last)) {
			day.add(Calendar.DAY_OF_MONTH, 1);
			days++;
		}
		String[] dayNames = new String[days];
		day = (Calendar) first.clone();
		for (int i = 0; i < days; i++) {
			dayNames[i] = dayFormat.format(day.getTime());
			day.add(Calendar.DAY_OF_MONTH, 1);
		}

		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(getActivity());
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(themeColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp + 2);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		titleView.setPadding(pad, pad, pad, pad);
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout row = new LinearLayout(getActivity());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		dayPicker = picker(row, dayNames);
		hourPicker = picker(row, numbers(24));
		minutePicker = picker(row, numbers(60));
		root.addView(row);

		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(Math.min(max, Math.max(minMillis, currentMillis)));
		int dayIndex = 0;
		for (Calendar d = (Calendar) first.clone(); d.before(dayStart(now.getTimeInMillis())); d.add(Calendar.DAY_OF_MONTH, 1)) {
			dayIndex++;
		}
		dayPicker.setValue(Math.min(dayIndex, days - 1));
		hourPicker.setValue(now.get(Calendar.HOUR_OF_DAY));
		minutePicker.setValue(now.get(Calendar.MINUTE));

		return new AlertDialog.Builder(getActivity()).setView(root)
				.setPositiveButton(sureText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						report(pickedMillis());
					}
				}).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (callback != null) {
							callback.a(TimePickerDialog.this, -1L);
						}
					}
				}).create();
	}

	@Override
	public void onStart() {
		super.onStart();
		AlertDialog dialog = (AlertDialog) getDialog();
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			Button button = dialog.getButton(which);
			if (button != null) {
				button.setTextColor(selectedColor);
			}
		}
	}

	/** The picked day, hour and minute as millis, kept within the asked range. */
	long pickedMillis() {
		Calendar picked = dayStart(minMillis);
		picked.add(Calendar.DAY_OF_MONTH, dayPicker.getValue());
		picked.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
		picked.set(Calendar.MINUTE, minutePicker.getValue());
		return Math.min(Math.max(minMillis, maxMillis), Math.max(minMillis, picked.getTimeInMillis()));
	}

	private void report(long millis) {
		if (callback != null) {
			callback.a(this, millis);
		}
		if (listener != null) {
			listener.onDateSet(this, millis);
		}
	}

	private NumberPicker picker(LinearLayout row, String[] values) {
		NumberPicker p = new NumberPicker(getActivity());
		p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		p.setMinValue(0);
		p.setMaxValue(values.length - 1);
		p.setDisplayedValues(values);
		p.setWrapSelectorWheel(cyclic);
		// NumberPicker gained setTextColor and setTextSize only in API level 29 (VERSION_CODES.Q),
		// so on older systems the text colour and size are ignored here, while the library's
		// wheels apply them on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			p.setTextColor(textColor);
			p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
					getResources().getDisplayMetrics()));
		}
		row.addView(p);
		return p;
	}

	private static String[] numbers(int count) {
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = String.format(Locale.US, "%02d", i);
		}
		return values;
	}

	private static Calendar dayStart(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
