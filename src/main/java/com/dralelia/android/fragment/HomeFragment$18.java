/*
 * Handles the reply to an order request and moves HomeFragment's state according to the "ret"
 * code. onSuccess casts the body and calls handleResponse, which hides the loading dialog before
 * parsing. "500" shows the message and, when "data" is "3", opens a payment dialog handled by
 * HomeFragment$18$1. "200" either gives a date to getResult or starts the waiting flow. "-1"
 * clears the session and order state, and "11" gives the whole reply to getResult. Any error
 * during parsing is caught and printed.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.calsaren.dralelia.service.MqttService;
import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

class HomeFragment$18 extends AjaxCallBack<Object> {
    /**
     * The fragment that every branch reads and changes.
     */
    final HomeFragment fragment;

    HomeFragment$18(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null body skips every branch, but the loading dialog is still hidden first.
     */
    public void handleResponse(String response) {
        super.onSuccess(response);
        this.fragment.hideLoadingDialog();
        if(response != null) {
            try {
                JSONObject json = new JSONObject(response);
                // A missing "ret" throws into the catch. An unknown code matches no branch and
                // changes nothing.
                String ret = json.getString("ret");
                if(ret.equals("500")) {
                    String msg = json.getString("msg");
                    this.fragment.showToast(msg);
                    this.fragment.setLocationType(0);
                    // optString gives "" for a missing "data", so only the exact value "3" opens
                    // the payment dialog.
                    String data = json.optString("data");
                    if(data != null && !data.equals("") && data.equals("3")) {
                        // The order id, money, balance and "givemon" values are read from the raw
                        // reply and passed, in that order, after dialog type 5.
                        String orderId = JSONAnalysis.getInstance().getJsonObjectData(response, "or_id");
                        String money = JSONAnalysis.getInstance().getJsonObjectData(response, "money");
                        String balance = JSONAnalysis.getInstance().getJsonObjectData(response, "balance");
                        String giveMoney = JSONAnalysis.getInstance().getJsonObjectData(response, "givemon");
                        this.fragment.showConfirmDialog(5, new HomeFragment$18$1(this), orderId, money, balance, giveMoney);
                    }
                } else if(ret.equals("200")) {
                    // getString throws if "data" is missing, so such a reply ends in the catch
                    // with nothing changed.
                    String data = json.getString("data");
                    if(data != null) {
                        if(data.equals("2")) {
                            String date = JSONAnalysis.getInstance().getJsonObjectData(response, "date");
                            // "data" "2" sends the reply's "date" value to getResult instead of
                            // starting the waiting flow.
                            this.fragment.getResult(date, true, false);
                        } else {
                            this.fragment.parseAwardInfo(json);
                            // The flow is skipped only when all three panels are already visible.
                            if(HomeFragment.driverInfoLayout.getVisibility() != View.VISIBLE || this.fragment.waitScLayout.getVisibility() != View.VISIBLE || HomeFragment.bottomLayout2.getVisibility() != View.VISIBLE) {
                                // Message code 2 carries carType as arg1 to uiHandler2.
                                Message message = this.fragment.uiHandler2.obtainMessage(2, this.fragment.carType, 0);
                                message.sendToTarget();
                                // The full reply is saved under "orRecordPar" in the "orRecord"
                                // preferences, written asynchronously by apply.
                                SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                                android.content.SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("orRecordPar", response);
                                editor.apply();
                                // A missing "or_id" throws here, so the timer, hidePanels, the
                                // MQTT call and the camera move are all skipped.
                                this.fragment.orderId = json.getString("or_id");
                                // The wait tick starts one second later.
                                this.fragment.uiHandler2.postDelayed(this.fragment.waitTimerRunnable, 1000L);
                                this.fragment.hidePanels();
                                // Uses the orderId that was assigned just above.
                                MqttService.enableRequest(this.fragment.orderId);
                                String startLonLat = JSONAnalysis.getInstance().getJsonObjectData(response, "start_lonlat");
                                if(startLonLat != null) {
                                    // The value must split into exactly two numbers, which become
                                    // LatLng's two arguments in order. A non-numeric part throws
                                    // into the catch after every earlier step has run.
                                    String[] parts = startLonLat.split(",");
                                    if(parts != null && parts.length == 2) {
                                        this.fragment.moveCameraTo(new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])));
                                    }
                                }
                            }
                        }
                    }
                } else if(ret.equals("-1")) {
                    // If "error" is absent, getString throws and none of the resets below run.
                    String error = json.getString("error");
                    this.fragment.showToast(error);
                    this.fragment.clearUserSession();
                    this.fragment.startRotating();
                    this.fragment.resetOrderState();
                    this.fragment.setLocationType(0);
                } else if(ret.equals("11")) {
                    String message = JSONAnalysis.getInstance().getMessage(response);
                    // The whole reply goes to getResult, and then the message parsed from it is
                    // shown.
                    this.fragment.getResult(response, true, false);
                    this.fragment.showToast(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        // The failure path shows the release-failure string and hides the dialog, because
        // handleResponse is not reached.
        this.fragment.showToast(this.fragment.getStringById(R.string.hint_order_release_fail));
        this.fragment.hideLoadingDialog();
    }

    @Override
    public void onSuccess(Object o) {
        // A body of any type other than String throws ClassCastException here.
        handleResponse((String) o);
    }
}
