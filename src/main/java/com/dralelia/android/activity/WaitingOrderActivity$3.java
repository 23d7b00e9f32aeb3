package com.dralelia.android.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Push-list reply. With ret "200", data "2" and status 3 or more, it stops polling and the
 * counter. With data "1", it adopts the returned or_id and restarts the counter. With ret "500",
 * it shows msg and unregisters the screen.
 */
class WaitingOrderActivity$3 extends AjaxCallBack<String> {

    final WaitingOrderActivity activity;

    WaitingOrderActivity$3(WaitingOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String s) {
        super.onSuccess(s);
        if (s != null && !s.equals("")) {
            String resultCode = JSONAnalysis.getInstance().getJsonObjectData(s, "ret");
            String orderId = JSONAnalysis.getInstance().getJsonObjectData(s, "or_id");
            String dataCode = JSONAnalysis.getInstance().getJsonObjectData(s, "data");
            if (resultCode.equals("200")) {
                if (dataCode.equals("2")) {
                    String pushStatus = JSONAnalysis.getInstance().getJsonObjectData(s, "status");
                    String driverData = JSONAnalysis.getInstance().getJsonObjectData(s, "date");
                    // status must be non-empty before it is parsed, e.g. "3" passes and stops the
                    // wait.
                    if (pushStatus != null && !pushStatus.equals("") && Integer.parseInt(pushStatus) >= 3) {
                        try {
                            activity.handler.removeMessages(7);
                        } catch (Exception e) {
                        }
                        activity.handler.removeCallbacks(activity.refreshTask);
                        activity.getContext().startActivity(new Intent(activity.getContext(), WaitingDriverActivity.class).putExtra("driverData", driverData));
                    }
                } else if (dataCode.equals("1")) {
                    // Later requests and cancellation use this or_id.
                    activity.orderId = orderId;
                    // restart the waiting counter for the new order
                    activity.handler.removeCallbacks(activity.refreshTask);
                    activity.handler.removeMessages(7);
                    activity.waitTimeView.setText("0");
                    // Same start as at setup: the counter shows 0 and ticks again after one
                    // second.
                    activity.handler.postDelayed(activity.refreshTask, 1000L);
                }
            } else if (resultCode.equals("500")) {
                String msg = JSONAnalysis.getInstance().getJsonObjectData(s, "msg");
                ToastUtil.show(activity.getContext(), msg, Toast.LENGTH_LONG);
                activity.unregisterActivity();
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }
}
