package com.dralelia.android.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the customer-service pages inside Notification_CenterActivity's WebView and shows each
 * page's title in the header once the page has loaded.
 */
class NotificationWebViewClient extends WebViewClient {

	final Notification_CenterActivity activity;

	NotificationWebViewClient(Notification_CenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.titleView.setText(view.getTitle());
	}
}
