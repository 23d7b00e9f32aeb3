package com.dralelia.android.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the points-mall pages inside IntegralMallActivity's WebView and shows each page's title
 * in the header once the page has loaded.
 */
class MallWebViewClient extends WebViewClient {

	final IntegralMallActivity activity;

	MallWebViewClient(IntegralMallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.titleView.setText(view.getTitle());
	}
}
