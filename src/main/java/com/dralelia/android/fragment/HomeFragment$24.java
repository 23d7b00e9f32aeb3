package com.dralelia.android.fragment;

import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Handles replies to the what-7 polling loop.
 */
class HomeFragment$24 extends AjaxCallBack<Object> {
    final HomeFragment fragment;

    HomeFragment$24(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void handleResponse(String response) {
        super.onSuccess(response);
        if(response != null) {
            String status = JSONAnalysis.getInstance().getJsonObjectData(response, "status");
            String date = JSONAnalysis.getInstance().getJsonObjectData(response, "date");
            // status 3 or more stops the loop and hands "date" to getResult, while lower values
            // let polling go on. A missing, empty or "null" status also lets polling go on;
            // any other non-numeric status throws here uncaught.
            if(status != null && !status.isEmpty() && !status.equals("null") && Integer.parseInt(status) >= 3) {
                try {
                    this.fragment.uiHandler2.removeMessages(7);
                } catch (Exception e) {
                    ;
                }

                this.fragment.getResult(date, true, false);
            }

        }

    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(Object o) {
        handleResponse((String)o);
    }
}
