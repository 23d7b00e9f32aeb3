/*
 * Wraps one FinalHttp instance set to a 20000 ms timeout and forwards each HttpRequester call to
 * it without adding headers. get and post map to FinalHttp's matching calls, and request maps to
 * FinalHttp's GET with params.
 */
package com.dralelia.android.b;

import android.content.Context;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Plain HttpRequester: its own FinalHttp, no auth header, 20-second timeout.
 */
public class LocalHttpService implements HttpRequester {

	private FinalHttp httpClient;

	public LocalHttpService(Context context) {
		httpClient = new FinalHttp();
		httpClient.configTimeout(20000);
	}

	@Override
	public void get(String url, AjaxCallBack callBack) {
		httpClient.get(url, callBack);
	}

	@Override
	public void post(String url, AjaxParams params, AjaxCallBack callBack) {
		httpClient.post(url, params, callBack);
	}

	@Override
	public void request(String url, AjaxParams params, AjaxCallBack callBack) {
		httpClient.get(url, params, callBack);
	}
}
