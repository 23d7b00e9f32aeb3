package com.dralelia.android.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Push-status reply. ret "200" with data "2", and ret "500", are handled as in pushListCallback.
 * With data "1" it only adopts the new or_id and stops polling.
 */
class WaitingOrderActivity$4 extends AjaxCallBack<String> {
    final WaitingOrderActivity activity;

    WaitingOrderActivity$4(WaitingOrderActivity activity) {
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
                    if (pushStatus != null && !pushStatus.equals("") && !pushStatus.equals("null") && Integer.parseInt(pushStatus) >= 3) {
                        try {
                            activity.handler.removeMessages(7);
                        } catch (Exception e) {
                        }
                        activity.handler.removeCallbacks(activity.refreshTask);
                        activity.startActivity(new Intent(activity.getContext(), WaitingDriverActivity.class).putExtra("driverData", driverData));
                    }
                } else if (dataCode.equals("1")) {
                    activity.orderId = orderId;
                    // Unlike pushListCallback, the counter is not reset and keeps its current
                    // value.
                    activity.handler.removeMessages(7);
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
