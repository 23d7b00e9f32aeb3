/*
 * Handles the server reply to an order-status query and moves the home screen to its next step. It
 * hides the loading dialog and branches on "ret". For "200" with data whose status is "1" or "2",
 * it stops the order poll and refreshes the car display. It then opens one of two screens: a cash
 * order opens PaySucceedActivity and clears the stored order, while any other order with a stored
 * id saves the bill fields to "orRecord" and opens WXPayEntryActivity. A "0" reply shows the
 * server message, and a "-1" reply resets the order state and the map UI.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.calsaren.dralelia.service.MqttService;
import com.draratra.taxi96568.wxapi.WXPayEntryActivity;
import com.dralelia.android.activity.PaySucceedActivity;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.util.Calendar;

import net.tsz.afinal.http.AjaxCallBack;

class HomeFragment$34 extends AjaxCallBack {
    /**
     * Holds the owning fragment, whose fields, handler and helpers every branch reads and changes.
     */
    final HomeFragment fragment;

    HomeFragment$34(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public synchronized void onSuccess(Object t) {
        super.onSuccess(t);
        fragment.hideLoadingDialog();
        JSONAnalysis.getInstance().getjsonStatus((String) t);
        String ret = JSONAnalysis.getInstance().getJsonObjectData((String) t, "ret");
        // Comparing from the literal side means a null "ret" cannot throw here. A null or any
        // other code, such as "500", matches no branch, so only the dialog is hidden.
        if ("200".equals(ret)) {
            MqttService.disableReques();
            String resultStr = JSONAnalysis.getInstance().getJsonObjectData((String) t, "data");
            // Missing data, or data equal to "0", goes to the else branch, which shows the server
            // "msg" as a toast.
            if (resultStr != null && !resultStr.equals("0")) {
                String status = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "status");
                // Only statuses "1" and "2" reach the payment handling. Any other status skips
                // straight to resetting the location type and isOrderActive below.
                if (status.equals("1") || status.equals("2")) {
                    // orderId is read before anything is written, so it reflects the order stored
                    // before this response arrived.
                    if (fragment.getActivity() == null) {
                        return;
                    }
                    // "orRecord" is the same preference file that the cancel and hint-dialog
                    // handlers clear, so the order id read here may already have been removed by
                    // them.
                    SharedPreferences setPreferences = fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                    String orderId = setPreferences.getString("orderReRecord", null);
                    SharedPreferences.Editor editorSet = setPreferences.edit();
                    String coupons = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "coupons");
                    String coupons_description = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "coupons_description");
                    String coupons_simple = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "coupons_simple");
                    String coupons_standard = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "coupons_standard");
                    String coupons_version = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "coupons_version");
                    String budgetPrice = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "budget_price");
                    String likeMoney = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "likemoney");
                    String balance = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "balance");
                    String givemoney = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "givemoney");
                    String usetime = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "usetime");
                    String tip = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "tip");
                    String driverInfo = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "driver_info");
                    String amount = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "amount");
                    String payment = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "payment");
                    // The driver details sit two levels deep: "driver_info" holds "date", and that
                    // object holds the rating ("haopin") and order count ("oc"). These values are
                    // used both by the pay-succeeded bundle and by the saved bill fields.
                    String date = JSONAnalysis.getInstance().getJsonObjectData(driverInfo, "date");
                    String rate = JSONAnalysis.getInstance().getJsonObjectData(date, "haopin");
                    String orderCount = JSONAnalysis.getInstance().getJsonObjectData(date, "oc");
                    // Any exception from removing the poll is swallowed, so the car and visibility
                    // updates below still run.
                    try {
                        fragment.uiHandler2.removeCallbacks(fragment.pollRunnable);
                    } catch (Exception e) {
                    }
                    // Setting hasCarRoute before getCarInfo(0) is the same sequence the "-1"
                    // branch and the cancel handler use to refresh the car display.
                    fragment.hasCarRoute = true;
                    fragment.getCarInfo(0);
                    fragment.setCurrentInfoVisibility(2);
                    fragment.uiHandler2.sendEmptyMessageDelayed(4656, 100);
                    // Cash payment: show the pay-succeeded screen and clear the stored order
                    if (payment != null && !payment.equals("") && payment.equals("1")) {
                        String license_plate = JSONAnalysis.getInstance().getJsonObjectData(date, "license_plate");
                        String name = JSONAnalysis.getInstance().getJsonObjectData(date, "name");
                        String phone = JSONAnalysis.getInstance().getJsonObjectData(date, "phone");
                        String oid = JSONAnalysis.getInstance().getJsonObjectData(date, "oid");
                        Intent intent = new Intent(fragment.getActivity(), PaySucceedActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("paySucceedLp", license_plate);
                        bundle.putString("paySucceedName", name);
                        bundle.putString("paySucceedPhone", phone);
                        bundle.putString("PaySucceedEvaluation", rate);
                        bundle.putString("PaySucceedOrderCount", orderCount);
                        bundle.putString("PaySucceedOrderId", oid);
                        bundle.putBoolean("paySucceedDataCash", true);
                        // The car name and car type are added only when the driver "date" object
                        // is present. The other driver fields above are read from it either way.
                        if (date != null) {
                            String type = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "type");
                            bundle.putString("paySucceedCarName", JSONAnalysis.getInstance().getJsonObjectData(date, "carName"));
                            bundle.putString("PaySucceedCarType", type);
                        }
                        intent.putExtra("paySucceed", bundle);
                        // The order id is read again here, after the screen has been updated. The
                        // pay-succeeded screen opens only when a non-empty id is stored. Because
                        // the keys are cleared just below, a repeat of the same cash reply finds
                        // no id and does not open the screen a second time.
                        SharedPreferences preferences = fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                        String storedOrderId = preferences.getString("orderReRecord", null);
                        if (!(storedOrderId == null || storedOrderId.equals(""))) {
                            fragment.startCashPayActivity(intent);
                        }
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("orderReRecord", null);
                        editor.putBoolean("orderIsGetOn", false);
                        editor.putString("orRecordPar", null);
                        editor.putString("couponsDes", null);
                        editor.putString("couponsSimple", null);
                        editor.putString("couponsVersion", null);
                        // commit writes the cleared keys synchronously, so they are already gone
                        // when the route search is cancelled and the method returns.
                        editor.commit();
                        fragment.cancelRouteSearch();
                        MqttService.disableReques();
                        // Returning here skips the later setCurrentInfoVisibility(2) and the
                        // location-type and isOrderActive reset at the end of the block.
                        return;
                    }
                    String highPrice = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "highprice");
                    // The online-payment screen opens only if an order id was stored before this
                    // reply arrived. Without one, only the info panel visibility is set.
                    if (orderId != null) {
                        Intent intent = new Intent(fragment.getActivity(), WXPayEntryActivity.class);
                        Bundle bundle = new Bundle();
                        // Car types 2, 3, 4 and 7, and any type that isSpecialType accepts, also
                        // get the itemised fare fields ("money", "length", "nmoney", "otime",
                        // "tmoney", "et"). These are written both to the preferences and to the
                        // bundle.
                        if (fragment.carType == 2 || fragment.carType == 3 || fragment.carType == 4 || fragment.isSpecialType(String.valueOf(fragment.carType)) || fragment.carType == 7) {
                            String speMoney = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "money");
                            String speDistance = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "length");
                            String speDistanceMoney = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "nmoney");
                            String speOtime = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "otime");
                            String speOtimeMoney = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "tmoney");
                            String endThePrc = JSONAnalysis.getInstance().getJsonObjectData(resultStr, "et");
                            editorSet.putString("endThePrici", endThePrc);
                            editorSet.putString("speMoneyBill", speMoney);
                            editorSet.putString("speDistanceBill", speDistance);
                            editorSet.putString("speDistanceBillMoney", speDistanceMoney);
                            editorSet.putString("speOtimeBill", speOtime);
                            editorSet.putString("speOtimeBillMoney", speOtimeMoney);
                            bundle.putString("endThePrici", endThePrc);
                            bundle.putString("speMoneyBill", speMoney);
                            bundle.putString("speDistanceBill", speDistance);
                            bundle.putString("speDistanceBillMoney", speDistanceMoney);
                            bundle.putString("speOtimeBill", speOtime);
                            bundle.putString("speOtimeBillMoney", speOtimeMoney);
                        }
                        // When "highprice" is absent, the preferences get way 0 and price 0.0f,
                        // but the bundle gets no way or price keys, so the pay screen sees its own
                        // defaults. For example, {"way":"2","price":"5.5"} stores way 2 and price
                        // 5.5f in both places. An empty field becomes 0.
                        if (highPrice == null || highPrice.equals("")) {
                            editorSet.putInt("way", 0);
                            editorSet.putFloat("price", 0.0f);
                        } else {
                            String way = JSONAnalysis.getInstance().getJsonObjectData(highPrice, "way");
                            String priceStr = JSONAnalysis.getInstance().getJsonObjectData(highPrice, "price");
                            editorSet.putInt("way", (way == null || way.equals("")) ? 0 : Integer.parseInt(way));
                            editorSet.putFloat("price", (priceStr == null || priceStr.equals("")) ? 0.0f : Float.parseFloat(priceStr));
                            bundle.putInt("way", (way == null || way.equals("")) ? 0 : Integer.parseInt(way));
                            bundle.putFloat("price", (priceStr == null || priceStr.equals("")) ? 0.0f : Float.parseFloat(priceStr));
                        }
                        // orderIsGetOn is set true here and set back to false by the cash path and
                        // by the hint dialog's clear button.
                        editorSet.putBoolean("orderIsGetOn", true);
                        editorSet.putString("couponsNum", coupons);
                        editorSet.putString("couponsDes", coupons_description);
                        editorSet.putString("couponsSimple", coupons_simple);
                        editorSet.putString("couponsStandard", coupons_standard);
                        editorSet.putString("couponsVersion", coupons_version);
                        editorSet.putString("budgetPrice", budgetPrice);
                        editorSet.putString("balance", balance);
                        editorSet.putString("kimsSecurities", likeMoney);
                        editorSet.putString("giveMoney", givemoney);
                        editorSet.putString("usetime", usetime);
                        editorSet.putString("tipD", tip);
                        editorSet.putString("starLevel", rate);
                        editorSet.putString("orderNumber", orderCount);
                        editorSet.putString("amountMoney", amount);
                        // The values are committed before the activity starts, so the pay screen
                        // can read the same bill fields from "orRecord" as well as from the
                        // bundle.
                        editorSet.commit();
                        bundle.putString("orderReRecord", orderId);
                        bundle.putString("couponsNum", coupons);
                        bundle.putString("couponsDes", coupons_description);
                        bundle.putString("couponsSimple", coupons_simple);
                        bundle.putString("couponsStandard", coupons_standard);
                        bundle.putString("couponsVersion", coupons_version);
                        bundle.putString("budgetPrice", budgetPrice);
                        bundle.putString("balance", balance);
                        bundle.putString("kimsSecurities", likeMoney);
                        bundle.putString("giveMoney", givemoney);
                        bundle.putString("usetime", usetime);
                        bundle.putString("tipD", tip);
                        bundle.putString("starLevel", rate);
                        bundle.putString("orderNumber", orderCount);
                        bundle.putString("amountMoney", amount);
                        intent.putExtra("onCarCall", bundle);
                        // The fare label shows the server's "amount" string exactly as it was
                        // received.
                        fragment.specialMoneyText.setText(amount);
                        Calendar calendar = Calendar.getInstance();
                        calendar.getTimeInMillis();
                        calendar.add(Calendar.YEAR, -1);
                        calendar.getTimeInMillis();
                        MqttService.disableReques();
                        fragment.startPayActivity(intent);
                    }
                    fragment.setCurrentInfoVisibility(2);
                }
                String msg = JSONAnalysis.getInstance().getJsonObjectData((String) t, "msg");
                if (msg != null) {
                }
                // Every "200" reply with data ends here with location type 0 and isOrderActive
                // false, except the cash path and the detached-fragment case, which both return
                // earlier.
                fragment.setLocationType(0);
                fragment.isOrderActive = false;
            } else {
                String msg = JSONAnalysis.getInstance().getJsonObjectData((String) t, "msg");
                fragment.showToast(msg);
            }
        } else if ("0".equals(ret)) {
            // The "0" branch takes its text from getMessage rather than from the "msg" key that
            // the data-less branch uses.
            String message = JSONAnalysis.getInstance().getMessage((String) t);
            fragment.showToast(message);
        } else if ("-1".equals(ret)) {
            // If the fragment is detached, the reset is skipped entirely. Otherwise the markers,
            // the poll and the order state are cleared, and the panel goes back to visibility 0.
            if (fragment.getActivity() == null) {
                return;
            }
            fragment.isOrderActive = false;
            fragment.clearAllMarkers();
            fragment.uiHandler2.removeCallbacks(fragment.pollRunnable);
            fragment.hasCarRoute = true;
            fragment.getCarInfo(0);
            String errorString = JSONAnalysis.getInstance().getError((String) t);
            fragment.showToast(errorString);
            fragment.resetOrderState();
            fragment.setLocationType(0);
            fragment.setCurrentInfoVisibility(0);
        }
    }

    /**
     * A failed request only hides the loading dialog. No message is shown and the order state and
     * poll stay as they were.
     */
    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        fragment.hideLoadingDialog();
    }
}
