package com.dralelia.android.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.tsz.afinal.http.AjaxParams;

/**
 * Message 7 posts its AjaxParams to the order-list endpoint, then sends itself again two seconds
 * later. The loop runs until message 7 is removed. Other what values are ignored.
 */
class WaitingOrderActivity$5 extends Handler {
    final WaitingOrderActivity activity;

    WaitingOrderActivity$5(WaitingOrderActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 7:
                // poll the order list and schedule the next poll
                AjaxParams listparams = (AjaxParams) msg.obj;
                activity.postRequest("https://api.taxi.example/xxx/index.php/sectionpa/order/listerorder", listparams, activity.listCallback);
                Message listmessage = activity.handler.obtainMessage();
                // The same params object is reused for every poll.
                listmessage.obj = msg.obj;
                listmessage.what = 7;
                activity.handler.sendMessageDelayed(listmessage, 2000L);
                break;
            default:
                break;
        }
    }
}
