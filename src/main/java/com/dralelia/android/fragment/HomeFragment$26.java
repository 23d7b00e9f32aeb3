/*
 * One tick of the waiting screen, rescheduled every second through waitTimerRunnable. It raises
 * the seconds in timeText, moves the shown car count toward getWaitCount, and shows the driver
 * view at second 60 for car types other than 1. At awardRuleTime it may send the high-price
 * request. At second 120 it stops rescheduling and, depending on timeText's tag, either sends a
 * push message or calls showQxDialog.
 */
package com.dralelia.android.fragment;

import com.dralelia.model.encode.CAVPHandler;

import net.tsz.afinal.http.AjaxParams;

class HomeFragment$26 implements Runnable {
    final HomeFragment fragment;

    HomeFragment$26(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // timeText must hold an integer, or parseInt throws and the tick stops.
        int seconds = Integer.parseInt(this.fragment.timeText.getText().toString().trim());
        // Counting up from 0, the tick that turns 119 into 120 is the last one. A value already
        // above 120 stays unchanged.
        if(seconds <= 120) {
            ++seconds;
        }

        int carCount = this.fragment.getWaitCount();
        int increment = (int)(Math.random() * 3.0D);
        String carText = this.fragment.carNumberText.getText().toString().trim();
        if(!carText.equals("")) {
            int current = Integer.parseInt(carText);
            // The shown car count grows by 0–2 per tick but never exceeds getWaitCount. For
            // example, current 5, step 2, max 6 gives 6. Empty text resets it to 0.
            if(current + increment <= carCount) {
                carCount = current + increment;
            }
        } else {
            carCount = 0;
        }

        this.fragment.carNumberText.setText(carCount + "");
        this.fragment.timeText.setText(seconds + "");
        // The driver view appears only at exactly second 60. Five seconds later, message 34
        // follows; in HomeFragment$23, code 34 calls setDriverViewVisible(false).
        if(seconds == 60 && this.fragment.carType != 1) {
            this.fragment.setDriverViewVisible(true);
            this.fragment.uiHandler2.sendEmptyMessageDelayed(34, 5000L);
        }

        // All five conditions must hold, and seconds must equal awardRuleTime exactly, so the
        // request is sent at most once per wait. Null ids become empty strings, and the token is
        // sent encrypted by CAVPHandler.
        if(this.fragment.awardStatus == 1 && this.fragment.awardRule == 2 && this.fragment.awardRuleTime != 0 && seconds == this.fragment.awardRuleTime && this.fragment.retryCount != 0) {
            AjaxParams params = new AjaxParams();
            params.put("u_id", this.fragment.getUserId() == null?"":this.fragment.getUserId());
            params.put("or_id", this.fragment.orderId == null?"":this.fragment.orderId);
            params.put("h_id", this.fragment.retryCount + "");
            params.put("token", this.fragment.getToken() == null?"":CAVPHandler.getInstance().encryptionAlgorithm(this.fragment.getToken()));
            this.fragment.requestRepeatedly("https://api.taxiservice.example/xxx/index.php/Sectionpa/push/highPrice", params, this.fragment.refreshCallback);
        }

        if(seconds == 120) {
            Object tag = this.fragment.timeText.getTag();
            // A null tag or "0" leads to showQxDialog. "1" sends the push and updates the type
            // buttons. Any other tag does nothing.
            if(tag != null && !tag.toString().trim().equals("0")) {
                if(tag != null && tag.toString().trim().equals("1")) {
                    if(this.fragment.carType == 1) {
                        this.fragment.sendPushMessage(0, this.fragment.orderId, true);
                    } else {
                        this.fragment.sendPushMessage(0, this.fragment.orderId, true);
                    }

                    this.fragment.updateTypeButtons();
                }
            } else {
                this.fragment.showQxDialog();
            }
        } else {
            // Only ticks other than 120 are rescheduled, so reaching 120 ends the loop.
            this.fragment.uiHandler2.postDelayed(this.fragment.waitTimerRunnable, 1000L);
        }

    }
}
