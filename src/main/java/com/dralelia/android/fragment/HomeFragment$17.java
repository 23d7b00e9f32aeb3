/*
 * Handles the server's reply to an order request and updates HomeFragment according to the reply's
 * "ret" code. onSuccess casts the body to a String and passes it to handleResponse. handleResponse
 * hides the loading dialog first and then branches on "ret": "500" shows the message and can open
 * a payment dialog, "200" either passes a date to getResult or starts the waiting flow, "-1"
 * clears the session and the order state, and "11" passes the whole reply to getResult. Parse and
 * lookup errors are caught and only printed, so whatever steps ran before the error stay in
 * effect. onFailure shows a fixed failure string.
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

class HomeFragment$17 extends AjaxCallBack<Object> {
    /**
     * The fragment that every branch reads and changes.
     */
    final HomeFragment fragment;

    HomeFragment$17(HomeFragment fragment) {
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
                // If "ret" is missing, getString throws into the catch and no branch runs. A "ret"
                // code not listed below does nothing beyond hiding the dialog.
                String ret = json.getString("ret");
                if(ret.equals("500")) {
                    String msg = json.getString("msg");
                    this.fragment.showToast(msg);
                    this.fragment.setLocationType(0);
                    // optString returns "" when "data" is absent, so such a reply only shows the
                    // toast; only "3" opens the dialog.
                    String data = json.optString("data");
                    if(data != null && !data.equals("") && data.equals("3")) {
                        // The four values are read by key from the raw reply text and passed, in
                        // this order after dialog type 5 and the handler, to showConfirmDialog.
                        String orderId = JSONAnalysis.getInstance().getJsonObjectData(response, "or_id");
                        String money = JSONAnalysis.getInstance().getJsonObjectData(response, "money");
                        String balance = JSONAnalysis.getInstance().getJsonObjectData(response, "balance");
                        String giveMoney = JSONAnalysis.getInstance().getJsonObjectData(response, "givemon");
                        this.fragment.showConfirmDialog(5, new HomeFragment$17$1(this), orderId, money, balance, giveMoney);
                    }
                } else if(ret.equals("200")) {
                    // Unlike the "500" branch, getString throws when "data" is absent, so such a
                    // reply ends in the catch with nothing changed.
                    String data = json.getString("data");
                    if(data != null) {
                        // If "data" is "2", the reply's "date" value goes straight to getResult.
                        // Any other value goes on to parseAwardInfo and the waiting flow.
                        if(data.equals("2")) {
                            String date = JSONAnalysis.getInstance().getJsonObjectData(response, "date");
                            this.fragment.getResult(date, true, false);
                        } else {
                            // parseAwardInfo runs for every reply other than "2", even when the
                            // visibility check below skips the waiting flow.
                            this.fragment.parseAwardInfo(json);
                            // The waiting flow runs unless all three panels are already visible,
                            // so a repeat reply does not restart it.
                            if(HomeFragment.driverInfoLayout.getVisibility() != View.VISIBLE || this.fragment.waitScLayout.getVisibility() != View.VISIBLE || HomeFragment.bottomLayout2.getVisibility() != View.VISIBLE) {
                                // Posts message code 2 to uiHandler2 with carType as arg1.
                                Message message = this.fragment.uiHandler2.obtainMessage(2, this.fragment.carType, 0);
                                message.sendToTarget();
                                // The raw reply is stored under "orRecordPar" in the "orRecord"
                                // preferences. apply writes it asynchronously and reports no
                                // failure.
                                SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                                android.content.SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("orRecordPar", response);
                                editor.apply();
                                // orderId is set here, before the MqttService.enableRequest call
                                // below reads it. If "or_id" is missing, getString throws and
                                // every later step in this block is skipped.
                                this.fragment.orderId = json.getString("or_id");
                                // Starts the wait tick one second from now.
                                this.fragment.uiHandler2.postDelayed(this.fragment.waitTimerRunnable, 1000L);
                                this.fragment.setCurrentInfoVisibility(this.fragment.carType);
                                this.fragment.refreshAllViews(this.fragment.carType);
                                // Both option groups are cleared, and the next two lines reset
                                // their button labels to the default strings.
                                this.fragment.clearGroup(this.fragment.tipOptionGroup);
                                this.fragment.clearGroup(this.fragment.carPoolGroup);
                                this.fragment.updateGroupText(this.fragment.tipOptionGroup, this.fragment.tipButton, this.fragment.getStringById(R.string.text_home_tip));
                                this.fragment.updateGroupText(this.fragment.carPoolGroup, this.fragment.carPoolButton, this.fragment.getStringById(R.string.text_home_car_pool));
                                this.fragment.resetSubscribe(this.fragment.carSubscribeButton, this.fragment.carNoteButton);
                                this.fragment.hidePanels();
                                MqttService.enableRequest(this.fragment.orderId);
                                String startLonLat = JSONAnalysis.getInstance().getJsonObjectData(response, "start_lonlat");
                                if(startLonLat != null) {
                                    // "start_lonlat" must hold exactly two comma-separated
                                    // numbers, and they are passed in order as LatLng's two
                                    // arguments. Any other count skips the camera move. A
                                    // non-numeric part throws into the catch, but only after all
                                    // of the steps above have run.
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
                    // Code "11" passes the whole reply to getResult, not just a date, and then
                    // shows the message taken from the reply.
                    String message = JSONAnalysis.getInstance().getMessage(response);
                    this.fragment.getResult(response, true, false);
                    this.fragment.showToast(message);
                }
            } catch (Exception e) {
                // Errors are only logged. The loading dialog was already hidden before parsing
                // began.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        // On a network failure handleResponse is not reached, so the dialog is hidden here as
        // well.
        this.fragment.showToast(this.fragment.getStringById(R.string.hint_order_release_fail));
        this.fragment.hideLoadingDialog();
    }

    @Override
    public void onSuccess(Object o) {
        // Assumes the body arrives as a String; any other type throws ClassCastException.
        handleResponse((String) o);
    }
}
