package com.dralelia.android.activity;

/**
 * Runs on a background thread, counting down 300 seconds and posting one UI update per second.
 */
class WaitCountdownRunnable implements Runnable {
    final BaseMapActivity activity;
    final int markerType;
    WaitCountdownRunnable(BaseMapActivity activity, int markerType) {
        this.activity=activity;
        this.markerType=markerType;
    }
    @Override
    public void run() {
        int i = 5 * 60;//5-minute countdown
        int minute;
        int second;
        // Ends when the trip stage begins or when waitingForPickup is cleared. At zero, the final
        // message is posted once before the loop exits.
        while (activity.currentState!=activity.stateWaitingDriver&&activity.waitingForPickup) {
            // Example: i=125 gives 2 minutes 5 seconds, shown as 02 and 05.
            minute = i / 60;
            second = i - (minute * 60);
            String strSecond = second < 10 ? "0" + second : second + "";
            String strDistance, strTime_long;
            if (i <= 0) {
                activity.waitingForPickup = false;
                strDistance = "您已超过5分钟未上车，司机可以无责取消订单";
                strTime_long = "司机已达到，请上车。您已超过5分钟未上车，司机可以无责取消订单。";
                i = 0;
            } else {
                strDistance = "司机已到达，请在<font color='#FFAC1E'>0" + (minute) + "</font>分<font color='#FFAC1E'>" + strSecond + "</font>秒内上车";
                strTime_long = "司机已达到，请尽快上车。若您未在<font color='#22A82C'>5</font>分钟内上车，司机可以无责取消订单。";
            }
            activity.runOnUiThread(new UpdateWaitInfoRunnable(this, strDistance, strTime_long));

            try {
                Thread.sleep(1000);
                // The count drops only after a full sleep. An interrupt skips the decrement and
                // the loop continues.
                i--;
                if (i % 20 == 0) System.gc();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
