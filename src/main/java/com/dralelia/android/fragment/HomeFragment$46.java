/*
 * Handles a reply carrying "status" and "msg", and shows "msg" as a long toast whenever the reply
 * is non-null. When status is "1", it also restarts the order countdown through timeText and the
 * delayed orderPollTask. A null reply or a failed request shows nothing and schedules nothing.
 */
package com.dralelia.android.fragment;

import android.widget.Toast;

import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

class HomeFragment$46 extends AjaxCallBack {
    final HomeFragment fragment;

    HomeFragment$46(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object t) {
        super.onSuccess(t);
        if (t != null) {
            String status = JSONAnalysis.getInstance().getJsonObjectData((String) t, "status");
            String content = JSONAnalysis.getInstance().getJsonObjectData((String) t, "msg");
            // Any status other than "1", including a missing one, only shows the toast and leaves
            // the poll unscheduled.
            if (status != null && status.equals("1")) {
                // If timeText is null, orderPollTask is not scheduled. When it is not null,
                // the text is set to "0" and tagged "1", and the poll is posted after 1000 ms.
                if (fragment.timeText != null) {
                    fragment.timeText.setText("0");
                    fragment.timeText.setTag("1");
                    fragment.uiHandler2.postDelayed(fragment.orderPollTask, 1000);
                }
                ToastUtil.show(fragment.getActivity(), content, Toast.LENGTH_LONG);
                return;
            }
            ToastUtil.show(fragment.getActivity(), content, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }
}
