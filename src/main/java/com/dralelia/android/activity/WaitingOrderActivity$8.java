package com.dralelia.android.activity;

import android.view.View;

class WaitingOrderActivity$8 implements View.OnClickListener {
    final WaitingOrderActivity activity;

    WaitingOrderActivity$8(WaitingOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // is_show 0 routes the server reply to cancelConfirmCallback.
        activity.cancelOrder(0);
        activity.confirmDialog.dismiss();
    }
}
