/*
 * Bridge object exposed to a WebView's JavaScript. Every method annotated with
 * @JavascriptInterface can be called from page script and passes its arguments unchanged to the
 * JsCallback given to setWvClientClickListener. Each method checks the callback first, so calls
 * made before that setter runs, or after it is given null, do nothing. Android runs these calls
 * off the main thread, so the callback receives them there.
 */
package com.dralelia.android.c;

import android.webkit.JavascriptInterface;

public class JsInterface {
	
	private JsCallback callback = null;
	
	@JavascriptInterface
	public void javaFunctionPageSource(){
		if(callback != null){
			callback.handlePageSource();
		}
	}
	
	@JavascriptInterface
	public void javaFunctionToPay(int orderId) {
		if(callback != null) {
			callback.handleToPay(orderId);
		}
	}
	
	@JavascriptInterface
	public void javaFunctionClickUrl(String url){
		if(callback != null){
			callback.handleClickUrl(url);
		}
	}
	
	@JavascriptInterface
	public void javaFunctionTel(String tel){
		if(callback != null){
			callback.callPhone(tel);
		}
	}
	
	@JavascriptInterface
	public void javaFunctionRefreshPage(){
		if(callback != null){
			callback.handleRefreshPage();
		}
	}
	/**
	 * javaFunctionDialog has three overloads: this seven-argument one and two eight-argument ones,
	 * whose last value is a boolean refresh flag in one and an int code in the other.
	 */
	@JavascriptInterface
	public void javaFunctionDialog(String text, String messageText, boolean hasPositiveButton, boolean hasNegativeButton, String leftButtonTxt, String rightButtonTxt, boolean isPositive){
		if(callback != null){
		callback.showDialog(text, messageText, hasPositiveButton, hasNegativeButton, leftButtonTxt, rightButtonTxt, isPositive);
		}
	}
	
	@JavascriptInterface
	public void javaFunctionDialogBack(String text, String messageText, boolean hasPositiveButton, boolean hasNegativeButton, String leftButtonTxt, String rightButtonTxt, boolean isPositive, String lastText, boolean isBack, String backUrl){
		if(callback != null){
			callback.showDialogWithBack(text, messageText, hasPositiveButton, hasNegativeButton, leftButtonTxt, rightButtonTxt, isPositive, lastText, isBack, backUrl);
		}
	}
	
	/**
	 * The no-argument form goes to handleDefault, and the one-string form goes to handleFunction.
	 */
	@JavascriptInterface
	public void javaFunction(){
		if(callback != null){
			callback.handleDefault();
		}
	}
	
	@JavascriptInterface
	public void javaFunction(String tag){
		if(callback != null){
			callback.handleFunction(tag);
		}
	}
	
	/**
	 * Page script must call this exact name; it leads to handleRefresh with the tag, not to
	 * handleRefreshPage.
	 */
	@JavascriptInterface
	public void javaFunctionlRefresh(String tag){
		if(callback != null){
			callback.handleRefresh(tag);
		}
	}
	
	@JavascriptInterface
	public void javaFunctionDialog(String text, String messageText, boolean hasPositiveButton, boolean hasNegativeButton, String leftButtonTxt, String rightButtonTxt, boolean isPositive, boolean isRefresh){
		if(callback != null){
			callback.showDialogWithFlag(text, messageText, hasPositiveButton, hasNegativeButton, leftButtonTxt, rightButtonTxt, isPositive, isRefresh);
		}
	}
	
	/**
	 * The last int is passed on as showDialogCode's code.
	 */
	@JavascriptInterface
	public void javaFunctionDialog(String text, String messageText, boolean hasPositiveButton, boolean hasNegativeButton, String leftButtonTxt, String rightButtonTxt, boolean isPositive, int leftButtonFlag){
		if(callback != null){
			callback.showDialogCode(text, messageText, hasPositiveButton, hasNegativeButton, leftButtonTxt, rightButtonTxt, isPositive, leftButtonFlag);
		}
	}
	
	@JavascriptInterface
	public void javaFunctionPayment(double accountBalance, int orderId){
		if(callback != null){
			callback.handlePayment(accountBalance, orderId);
		}
	}
	
	@JavascriptInterface
	public void javaFunctionCamera(int flag){
		if(callback != null){
			callback.handleCamera(flag);
		}
	}
	
	@JavascriptInterface
	public void javaFunctionError(){
		if(callback != null){
			callback.handleError();
		}
	}
	
	@JavascriptInterface
	public void javaFunctionLocation(){
		if(callback != null){
			callback.handleLocation();
		}
	}
	
	@JavascriptInterface
	public void javaFunctionApply(String param){
		if(callback != null){
			callback.handleApply(param);
		}
	}
	
	@JavascriptInterface
	public void javaFunctionExitLogin(){
		if(callback != null){
			callback.handleExitLogin();
		}
	}
	
	@JavascriptInterface
	public void javaFunctionOne(){
		if(callback != null){
			callback.handleOne();
		}
	}
	
	/**
	 * Page script must use this exact spelling to reach handleDontDisturb.
	 */
	@JavascriptInterface
	public void javaFunctionlDontDisturb(){
		if(callback != null){
			callback.handleDontDisturb();
		}
	}
	//web支付
	@JavascriptInterface
	public void javaFunctionClickPayInvoice(String alipayappid, double alipaypay, String wxpayappid, String wxpaypay){
		if(callback != null){
			callback.handlePayInvoice(alipayappid, alipaypay, wxpayappid, wxpaypay);
		}
	}
	
	/**
	 * Only one callback is held, so each call replaces the previous one.
	 */
	public void setWvClientClickListener(JsCallback callback){
		this.callback = callback;
	}
	
	/**
	 * Annotated so that page script calling toString() gets the fixed text "JSInterface".
	 */
	@Override
	@JavascriptInterface
	public String toString() {
		return "JSInterface";
	}
}
