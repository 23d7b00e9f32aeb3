// Stand-in for the shrunk orhanobut Logger: a(x) writes x to android.util.Log at debug level.
package com.orhanobut.logger;

import android.util.Log;

public class d {

	public static void a(Object message) {
		Log.d("Logger", String.valueOf(message));
	}
}
