/*
 * Actions a host screen carries out when page JavaScript calls JsInterface; each method here is
 * the target of exactly one bridge method there. The four dialog methods share their first seven
 * arguments and differ only in what follows: nothing, a refresh flag, an integer code, or back
 * text with a back flag and URL.
 */
package com.dralelia.android.c;

public interface JsCallback {
	public void handleDefault();
	public void handleFunction(String tag);
	public void handleRefresh(String tag);
	void showDialogWithFlag(String text, String messageText,
			boolean hasPositiveButton, boolean hasNegativeButton,
			String leftButtonTxt, String rightButtonTxt, boolean isPositive,
			boolean isRefresh);
	public void handleCamera(int flag);
	public void handleError();
	public void handleLocation();
	public void handleApply(String info);
	void showDialog(String text, String messageText,
			boolean hasPositiveButton, boolean hasNegativeButton,
			String leftButtonTxt, String rightButtonTxt, boolean isPositive);
	void showDialogCode(String text, String messageText,
			boolean hasPositiveButton, boolean hasNegativeButton,
			String leftButtonTxt, String rightButtonTxt, boolean isPositive, int Code);
	void showDialogWithBack(String text, String messageText,
			boolean hasPositiveButton, boolean hasNegativeButton,
			String leftButtonTxt, String rightButtonTxt,
			boolean isPositive, String lastText, boolean isBack, String backUrl);
	void handleRefreshPage();
	void handlePageSource();
	void callPhone(String mobile);
	void handleClickUrl(String url);
	/**
	 * Both values come straight from the JavaScript call, with no checking in between.
	 */
	void handlePayment(double accountBalance, int orderId);
	
	void handleExitLogin();
	
	void handleOne();
	
	void handleDontDisturb();
	void handleToPay(int orderId);
	//支付
	public void handlePayInvoice(String alipayappid, double alipaypay, String wxpayappid, String wxpaypay);
}
