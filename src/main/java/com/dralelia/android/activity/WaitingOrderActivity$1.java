package com.dralelia.android.activity;

import android.content.Intent;

/**
 * Runs two seconds after setup. If the launching intent carries driverData, it forwards that to
 * WaitingDriverActivity, stops the counter and unregisters this screen.
 */
class WaitingOrderActivity$1 implements Runnable {
    final WaitingOrderActivity activity;

    WaitingOrderActivity$1(WaitingOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String driverData = activity.getIntent().getStringExtra("driverData");
        if (driverData != null) {
            Intent toIntent = new Intent(activity, WaitingDriverActivity.class);
            toIntent.putExtra("driverData", driverData);
            activity.startActivity(toIntent);
            try {
                activity.handler.removeCallbacks(activity.refreshTask);
            } catch (Exception e) {
            }
            activity.unregisterActivity();
        }
    }
}
