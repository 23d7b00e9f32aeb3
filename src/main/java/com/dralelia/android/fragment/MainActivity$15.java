package com.dralelia.android.fragment;

import android.content.Intent;

import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.control.widget.AdvertClickListener;

/**
 * A tap on an advert of the floating dialog opens the advert's link in WebActivity. A page's
 * "pay order" answer (8739) comes back to MainActivity under 8738.
 */
class MainActivity$15 extends AdvertClickListener {

	final MainActivity activity;

	MainActivity$15(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdvertClicked(String link) {
		if (link != null && !link.equals("")) {
			Intent intent = new Intent(activity, WebActivity.class);
			intent.putExtra("webUrl", link);
			activity.startActivityForResult(intent, 8738);
		}
	}
}
