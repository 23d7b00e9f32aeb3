// Stand-in for the time picker's Type: which fields the dialog offers.
package com.jzxiang.pickerview.data;

public enum Type {
	DAY_HOUR_MIN
}
