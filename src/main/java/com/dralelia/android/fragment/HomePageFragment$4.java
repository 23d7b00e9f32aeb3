/*
 * Handler that collapses the waiting-screen tip option layout when it receives message 1. It
 * resets the layout params to wrap content, hides the view and requests a new layout pass. Any
 * other message is ignored.
 */
package com.dralelia.android.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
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
                // New params replace any fixed width or height the view had, so it is wrap-content
                // sized the next time it is shown.
                this.fragment.tipOptionLayoutWait.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                this.fragment.tipOptionLayoutWait.setVisibility(View.GONE);
                this.fragment.tipOptionLayoutWait.requestLayout();
                return;
            default:
                return;
        }
    }
}
