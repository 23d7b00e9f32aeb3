package com.dralelia.android.activity;

import android.view.View;

class WaitingOrderActivity$9 implements View.OnClickListener {
    final WaitingOrderActivity activity;

    WaitingOrderActivity$9(WaitingOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Keeps waiting. Only the dialog closes, and the counter keeps running.
        activity.confirmDialog.dismiss();
    }
}
