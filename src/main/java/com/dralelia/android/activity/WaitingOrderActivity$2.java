package com.dralelia.android.activity;

import android.util.Log;
import android.widget.Toast;

import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Reply to cancelOrder(1). On ret "200" the counter stops, promptDialog2 closes and the screen is
 * unregistered. Any other ret shows the server msg as a long toast. A null body does nothing.
 */
class WaitingOrderActivity$2 extends AjaxCallBack<String> {
    final WaitingOrderActivity activity;

    WaitingOrderActivity$2(WaitingOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String s) {
        super.onSuccess(s);
        Log.e("WaitingOr", "callCancelOrder: " + s);
        if (s != null) {
            String resultCode = JSONAnalysis.getInstance().getJsonObjectData(s, "ret");
            if (resultCode != null && resultCode.equals("200")) {
                try {
                    activity.handler.removeCallbacks(activity.refreshTask);
                } catch (Exception e) {
                }
                activity.promptDialog2.dismiss();
                activity.unregisterActivity();
            } else {
                String msg = JSONAnalysis.getInstance().getJsonObjectData(s, "msg");
                ToastUtil.show(activity.getContext(), msg, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * A network failure shows nothing here and leaves the counter running.
     */
    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }
}
