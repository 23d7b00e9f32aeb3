package com.dralelia.android.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

class HomePageFragment$4 extends Handler {
    final HomePageFragment fragment;

    HomePageFragment$4(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.fragment.tipOptionLayoutWait.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                this.fragment.tipOptionLayoutWait.setVisibility(8);
                this.fragment.tipOptionLayoutWait.requestLayout();
                return;
            default:
                return;
        }
    }
}
