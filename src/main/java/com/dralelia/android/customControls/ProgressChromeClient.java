/*
 * Passes a page's title to the ProgressWebView's bound title view and its load progress to the
 * view's DrawerHost callback. bindTitleViews and setCallBack must have run first; otherwise the
 * first title or progress event reads a null field and throws NullPointerException.
 */
package com.dralelia.android.customControls;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient
{
	final ProgressWebView webView;
	
	public ProgressChromeClient(ProgressWebView webView)
	{
		super();
		this.webView = webView;
	}

	@Override
	public void onReceivedTitle(WebView view, String title)
	{
		webView.titleView.setText(title);
		super.onReceivedTitle(view, title);
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		webView.callback.onProgressChanged(newProgress);
		super.onProgressChanged(view, newProgress);
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
	{
		 // Alerts keep WebChromeClient's default handling.
		 return super.onJsAlert(view, url, message, result);
	}
}
