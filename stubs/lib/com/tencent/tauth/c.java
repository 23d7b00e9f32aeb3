// Stand-in for the QQ SDK's shrunk activity-result hook: no QQ app here, so there is no result to hand on.
package com.tencent.tauth;

import android.content.Intent;

public class c {

	public static void a(int requestCode, int resultCode, Intent data, IUiListener listener) {
	}
}
