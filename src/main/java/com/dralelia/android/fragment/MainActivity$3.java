/*
 * Handler that shows the activity's floating advert view inside a message dialog when it receives
 * message code 4; other codes are ignored.
 */
package com.dralelia.android.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.dralelia.android.customControls.MessageDialog;

class MainActivity$3 extends Handler {

/**
 * 显示浮动广告对话框
 */

    MainActivity$3(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 4:
                    // The dialog is created on first use and reused afterwards; an existing one is
                    // dismissed before it is shown again.
                    if (activity.customControl == null) {
                        activity.customControl = new MessageDialog(activity.getContext());
                    } else {
                        activity.customControl.dismissViewDialog();
                    }
                    if (activity.floatAdView != null) {
                        // A view can have only one parent, so the advert view is detached from any
                        // earlier container before the dialog adds it.
                        if (activity.floatAdView.getParent() != null) {
                            ((ViewGroup) activity.floatAdView.getParent()).removeView(activity.floatAdView);
                        }
                        activity.customControl.showView(activity.floatAdView);
                    }
                    break;
            }
        } catch (Exception e) {

        }
    }

    final MainActivity activity;
}
