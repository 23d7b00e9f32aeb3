/*
 * Five-minute boarding countdown that runs on its own thread once the driver arrives. Each second
 * it builds the countdown text and posts an UpdateWaitInfoRunnable to the UI thread, until the
 * order reaches stateWaitingDriver or waitingForPickup goes false. At zero it clears
 * waitingForPickup, posts the overtime message once and ends.
 */
package com.dralelia.android.activity;

class WaitCountdownRunnable implements Runnable {
    final BaseMapActivity activity;
    final int markerType;
    WaitCountdownRunnable(BaseMapActivity activity, int markerType) {
        this.activity=activity;
        this.markerType=markerType;
    }
    @Override
    public void run() {
        int secondsLeft = 5 * 60;//5-minute countdown
        int minute;
        int second;
        while (activity.currentState!=activity.stateWaitingDriver&&activity.waitingForPickup) {
            // Example: secondsLeft=125 gives 2 minutes 5 seconds, shown as 02 and 05.
            minute = secondsLeft / 60;
            second = secondsLeft - (minute * 60);
            String strSecond = second < 10 ? "0" + second : second + "";
            String distanceHtml, hintHtml;
            if (secondsLeft <= 0) {
                activity.waitingForPickup = false;
                distanceHtml = "您已超过5分钟未上车，司机可以无责取消订单";
                hintHtml = "司机已达到，请上车。您已超过5分钟未上车，司机可以无责取消订单。";
                secondsLeft = 0;
            } else {
                // The minute gets a fixed leading 0, which fits because it never exceeds 5 here.
                distanceHtml = "司机已到达，请在<font color='#FFAC1E'>0" + (minute) + "</font>分<font color='#FFAC1E'>" + strSecond + "</font>秒内上车";
                hintHtml = "司机已达到，请尽快上车。若您未在<font color='#22A82C'>5</font>分钟内上车，司机可以无责取消订单。";
            }
            activity.runOnUiThread(new UpdateWaitInfoRunnable(this, distanceHtml, hintHtml));

            try {
                Thread.sleep(1000);
                // An interrupt skips this decrement, so that tick's time repeats and the loop
                // continues.
                secondsLeft--;
                if (secondsLeft % 20 == 0) System.gc();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
