package com.dralelia.android.activity;

import android.content.Intent;

import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Order-list poll reply. A status of 3 or higher stops the poll loop and the counter. A missing,
 * empty or literal "null" status leaves polling running.
 */
class WaitingOrderActivity$6 extends AjaxCallBack<String> {
    final WaitingOrderActivity activity;

    WaitingOrderActivity$6(WaitingOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String s) {
        super.onSuccess(s);
        if (s != null) {
            String status = JSONAnalysis.getInstance().getJsonObjectData(s, "status");
            String driverData = JSONAnalysis.getInstance().getJsonObjectData(s, "date");
            if (status != null && !status.equals("") && !status.equals("null")
                    && Integer.parseInt(status) >= 3) {
                try {
                    activity.handler.removeMessages(7);
                } catch (Exception e) {
                }
                try {
                    activity.handler.removeCallbacks(activity.refreshTask);
                } catch (Exception e) {
                }
                activity.startActivity(new Intent(activity.getContext(), WaitingDriverActivity.class).putExtra("driverData", driverData));
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }
}
