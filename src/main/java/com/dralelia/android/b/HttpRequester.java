package com.dralelia.android.b;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The app's HTTP client: AuthHttpClient, SslHttpClient and LocalHttpService.
 */
public interface HttpRequester {

	public void get(String url, AjaxCallBack callBack);

	public void post(String url, AjaxParams params, AjaxCallBack callBack);

	/**
	 * GET with the params sent as the query string.
	 */
	public void request(String url, AjaxParams params, AjaxCallBack callBack);
}
