/*
 * JsCallback implementation in which only handlePayInvoice does work; every other callback has an
 * empty body. handlePayInvoice logs the request, then posts a DispatchPayTask to the activity's
 * handler. That task later calls dispatchPay with the same pay type, amount, invoice title and
 * number. Posting moves the dispatchPay call onto the thread that owns the handler, away from
 * whatever thread invoked the callback.
 */
package com.draratra.taxi96568.wxapi;

import android.util.Log;

import com.dralelia.android.c.JsCallback;

class WebPayInvoiceListener implements JsCallback {

    /**
     * Activity whose handler and dispatchPay method DispatchPayTask reaches through this field.
     */
    final WXPayEntryActivity activity;

    WebPayInvoiceListener(WXPayEntryActivity parent) {
        this.activity = parent;
    }

    @Override
    public void handleDefault() {

    }

    @Override
    public void handleDontDisturb() {

    }

    @Override
    public void handleApply(String str) {

    }

    @Override
    public void handleRefreshPage() {

    }

    @Override
    public void handlePayment(double money, int id) {

    }

    @Override
    public void handlePageSource() {

    }

    @Override
    public void handlePayInvoice(String payType, final double amount, final String invoiceTitle,
                                 final String invoiceNum) {
        Log.e("WXPayEntryActivity", "wvHasClickPayInvoice: type:" + payType + "money:"+amount+ "title:" + invoiceTitle + "number:" + invoiceNum);

        // The arguments are copied into the task at this point. dispatchPay therefore gets this
        // call's values even though it runs after handlePayInvoice has returned.
        activity.handler.post(new DispatchPayTask(this, payType, amount, invoiceTitle, invoiceNum));
    }

    @Override
    public void showDialog(String message, String leftBtnText, boolean leftBtnVisible, boolean leftBtnEnable,
                           String rightBtnText, String amount, boolean rightBtnVisible) {
    }

    @Override
    public void showDialogWithBack(String message, String leftBtnText,
                                   boolean leftBtnVisible, boolean leftBtnEnable, String rightBtnText,
                                   String amount, boolean rightBtnVisible, String title,
                                   boolean checkBoxVisible, final String back) {
    }

    @Override
    public void handleClickUrl(String url) {

    }

    @Override
    public void handleRefresh(String urlReplace) {

    }

    @Override
    public void handleOne() {

    }

    @Override
    public void handleCamera(int cameraType) {

    }

    @Override
    public void handleToPay(int fromOrderListPage) {

    }

    @Override
    public void handleError() {

    }

    @Override
    public void callPhone(String phone) {

    }

    @Override
    public void showDialogCode(String message, String leftBtnText,
                               boolean leftBtnVisible, boolean leftBtnEnable, String rightBtnText,
                               String amount, boolean rightBtnVisible, int code) {

    }

    @Override
    public void handleLocation() {

    }

    @Override
    public void showDialogWithFlag(String message, String leftBtnText,
                                   boolean leftBtnVisible, boolean leftBtnEnable, String rightBtnText,
                                   String amount, boolean rightBtnVisible, boolean flag) {

    }

    @Override
    public void handleFunction(String source) {

    }

    @Override
    public void handleExitLogin() {

    }


    /**
     * A static nested class has no implicit outer reference, so the listener and the four invoice
     * values are held in explicit fields.
     */
    private static class DispatchPayTask
      implements Runnable
    {
      final WebPayInvoiceListener outer;
      final String type;
      final double money;
      final String title;
      final String number;

      DispatchPayTask(WebPayInvoiceListener outer, String type, double money, String title, String number)
      {
        this.outer = outer;
        this.type = type;
        this.money = money;
        this.title = title;
        this.number = number;
      }

      @Override
      public void run()
      {
        // Runs on the handler's thread and reads outer.activity at that time, which is the
        // activity the listener was built with.
        outer.activity.dispatchPay(type, money, title, number);
      }
    }
}
