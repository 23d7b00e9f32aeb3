/*
 * Receives the calls that page scripts make through the JS bridge and turns the handled ones into
 * actions on the owning WebActivity: opening the payment screen, requesting order payment,
 * dialling a number, showing an alert or closing the page. Handlers with empty bodies ignore the
 * call.
 */
package com.dralelia.android.activity.web;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.draratra.taxi96568.wxapi.WXPayEntryActivity;
import com.dralelia.android.c.JsCallback;

class WebActivityCallback implements JsCallback {
    /**
     * Owning activity, used for its context, for starting screens and for its dialog helper.
     */
    final WebActivity activity;

    WebActivityCallback(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleOne() {

    }

    /**
     * Opens WXPayEntryActivity in mode "1" with fee and payment type as strings, e.g. fee 12.5 and
     * type 2 become "12.5" and "2"; request code 531 routes the result to
     * WebActivity.onActivityResult, which closes on 1222 or reloads on 160.
     */
    @Override
    public void handlePayment(double fee, int paymentType) {
        //跳转到支付页面
        Intent intent = new Intent(activity.getContext(), WXPayEntryActivity.class);
        intent.putExtra("enter", "1");
        intent.putExtra("money", String.valueOf(fee));
        intent.putExtra("giveMoneyTopUp", String.valueOf(paymentType));
        activity.startActivityForResult(intent, 531);
    }

        @Override
    public void handlePayInvoice(String orderId, double fee, String head, String comment)
    {

    }

    @Override
    public void handleCamera(int cameraType)
    {

    }

    @Override
    public void handleFunction(String functionName) {

    }

    @Override
    public void handleToPay(int orderId)
    {
        // Delegates to payOrder, whose callback may finish WebActivity with result 8739.
        activity.payOrder(orderId);
    }

    @Override
    public void handleError() {

    }

    @Override
    public void handleLocation() {

    }

    @Override
    public void handleExitLogin() {

    }

    @Override
    public void handleRefreshPage() {

    }

    @Override
    public void handleDontDisturb() {

    }

    @Override
    public void callPhone(String phone) {
        // Null or empty numbers are ignored; ACTION_DIAL only opens the dialer with the number
        // filled in and does not place the call.
        if (phone != null && !phone.equals("")) {
            Intent phoneintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            activity.startActivity(phoneintent);
        }
    }

    @Override
    public void handlePageSource() {
        activity.unregisterActivity();
    }

    @Override
    public void handleDefault() {

    }

    @Override
    public void handleRefresh(String code) {
    }

    @Override
    public void showDialog(String title, String icontitle, boolean iconshow, boolean cancelable, String left, String right, boolean clickDial) {
        // webHelper is created in WebActivity.initData, so that must have run before a page asks
        // for a dialog.
        activity.webHelper.showAlert(title, icontitle, iconshow, cancelable, left, right, clickDial);
    }

    @Override
    public void showDialogCode(String title, String icontitle, boolean iconshow, boolean cancelable, String left, String right, boolean clickDial, int code) {

    }

    @Override
    public void handleApply(String orderid) {

    }
    @Override
    public void showDialogWithBack(String title, String icontitle, boolean iconshow, final boolean cancelable, String left, String right, boolean clickDial, String back, boolean lightTheme, String method) {

    }

    @Override
    public void handleClickUrl(String url) {
        Log.e("WebActivity", "wvHasClickUrl: " + url);
        // Same target as handlePayment but in mode "2" with the clicked URL, and started without a
        // request code, so no result comes back.
        Intent intent = new Intent(activity.getContext(), WXPayEntryActivity.class);
        intent.putExtra("enter", "2");
        intent.putExtra("webUrl",url);
        activity.startActivity(intent);
    }
    @Override
    public void showDialogWithFlag(String title, String icontitle, boolean iconshow, final boolean cancelable, String left, String right, boolean clickDial, final boolean flag) {
    }
}
