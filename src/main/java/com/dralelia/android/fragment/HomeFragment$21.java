/*
 * Handles the price-estimate reply according to "flag". "0" hides the address text and shows the
 * unable-to-estimate state with the server message. "1" shows the estimate, records the reply's
 * "distanceNum" and time, and submits the order if autoSubmit is set. "2" shows the unable state,
 * built from the reply. A network failure also ends in the unable state and calls
 * showEstimateLoading(2).
 */
package com.dralelia.android.fragment;

import android.view.View;

import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

class HomeFragment$21 extends AjaxCallBack<Object> {
    final HomeFragment fragment;

    HomeFragment$21(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Synchronized on this callback, so replies delivered to the same instance are handled one at
     * a time.
     */
    public synchronized void handleResponse(String response) {
        super.onSuccess(response);

        try {

            JSONObject json = new JSONObject(response);
            String flag = json.getString("flag");
            if(flag.equals("0")) {
                this.fragment.addressText.setVisibility(View.GONE);
                String message = JSONAnalysis.getInstance().getMessage(response);
                this.fragment.showToast(message);
                this.fragment.showEstimateLoading(2);
                this.fragment.showUnableEstimate(null);
                this.fragment.updateSpecialCarUi(this.fragment.carType);
                return;
            }

            if(flag.equals("1")) {
                String distanceNum = JSONAnalysis.getInstance().getJsonObjectData(response, "distanceNum");
                // parseLong and parseInt throw on a missing or non-numeric value. The catch then
                // drops the reply before the estimate is shown, and autoSubmit stays set.
                long timestamp = Long.parseLong(JSONAnalysis.getInstance().getJsonObjectData(response, "timestamp"));
                int carType = Integer.parseInt(JSONAnalysis.getInstance().getJsonObjectData(response, "typeCar"));
                long time = Long.parseLong(JSONAnalysis.getInstance().getJsonObjectData(response, "time"));
                this.fragment.showPriceEstimate(response, carType);
                // estimateTimestamp only moves forward. For example, a reply stamped 100 after a
                // stored 120 leaves 120, yet its estimate has already been shown.
                if(timestamp >= this.fragment.estimateTimestamp) {
                    this.fragment.estimateTimestamp = timestamp;
                }

                this.fragment.lastOrderId = distanceNum;
                this.fragment.lastOrderTime = time;
                this.fragment.setCarType(this.fragment.carType, false);
                // When autoSubmit is set, the order is submitted straight away with this
                // estimate, after autoSubmit is cleared.
                if(this.fragment.autoSubmit) {
                    // autoSubmit is cleared before the submit, so a later reply does not submit a
                    // second time, even if submitOrder2 throws.
                    this.fragment.autoSubmit = false;
                    this.fragment.submitOrder2(-1, false, null, null, null, null, null, null, distanceNum, time);
                }
            } else if(flag.equals("2")) {
                this.fragment.showUnableEstimate(response);
                this.fragment.showEstimateLoading(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        this.fragment.showUnableEstimate(null);
        this.fragment.updateSpecialCarUi(this.fragment.carType);
        this.fragment.showEstimateLoading(2);
    }

    @Override
    public void onSuccess(Object o) {
        handleResponse((String)o);
    }
}
