package com.dralelia.android.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keys on the download progress dialog: BACK is swallowed while the update downloads.
 */
class MainActivity$9 implements DialogInterface.OnKeyListener {

	final MainActivity activity;

	MainActivity$9(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
