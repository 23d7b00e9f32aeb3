package com.dralelia.android.customControls;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads ProgressWebView's http(s) links inside the view; other links (tel:, mailto:, ...) go to
 * the app that handles them.
 */
public class ProgressWebViewClient extends WebViewClient
{
	final ProgressWebView webView;

	public ProgressWebViewClient(ProgressWebView webView)
	{
		super();
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		try {
			webView.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
