// Stand-in for the QQ SDK's shrunk system helper: b() is the running app's package name.
package com.tencent.open.utils;

import android.content.Context;

public class c {

	public static String b() {
		try {
			Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			return app != null ? app.getPackageName() : "";
		} catch (Exception e) {
			return "";
		}
	}
}
