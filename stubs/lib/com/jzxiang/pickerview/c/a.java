// Stand-in for the time picker's shrunk date-set callback: a(dialog, millis) gets the picked time, or -1 when the pick is cancelled.
package com.jzxiang.pickerview.c;

import com.jzxiang.pickerview.TimePickerDialog;

public interface a {
	void a(TimePickerDialog timePickerView, long millseconds);
}
