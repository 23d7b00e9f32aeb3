package com.dralelia.control.widget;

import android.view.View;

import com.dralelia.control.network.NetworkChecker;
import com.dralelia.model.entity.NavigationImgBean;

/**
 * Click listener that drops a repeated click and needs the network. A click is handed to
 * onViewClick, or to onAdvertClicked when the view carries an advert.
 */
public abstract class AdvertClickListener implements View.OnClickListener {

	// shortest time between two handled clicks (ms)
	public static final long MIN_CLICK_INTERVAL = 1000;
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < MIN_CLICK_INTERVAL) {
			onTimeOutLoad();
			return;
		}
		lastClickTime = now;
		if (!NetworkChecker.getInstance(v.getContext()).isConnected()) {
			onNetDisable();
			return;
		}
		Object tag = v.getTag();
		if (tag instanceof NavigationImgBean) {
			onAdvertClicked(((NavigationImgBean) tag).getLink());
		} else {
			onViewClick(v);
		}
	}

	/** A click on a view. */
	protected void onViewClick(View v) {
	}

	/** A click on an advert view, with the advert's link. */
	public void onAdvertClicked(String link) {
	}

	/** A click came again before MIN_CLICK_INTERVAL had passed and was dropped. */
	public void onTimeOutLoad() {
	}

	/** A click came while there was no network and was dropped. */
	public void onNetDisable() {
	}
}
