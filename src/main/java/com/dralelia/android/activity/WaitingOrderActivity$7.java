package com.dralelia.android.activity;

class WaitingOrderActivity$7 implements Runnable {
    final WaitingOrderActivity activity;

    WaitingOrderActivity$7(WaitingOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // count the waiting seconds up to 120
        int time = Integer.parseInt(activity.waitTimeView.getText().toString().trim());
        if (time <= 120) {
            time++;
        }
        activity.waitTimeView.setText("" + time);
        // Reaching 120 ends the rescheduling, e.g. 119 ticks to 120 and no further post is made.
        if (time < 120) {
            activity.handler.postDelayed(activity.refreshTask, 1000L);
        }
    }
}
