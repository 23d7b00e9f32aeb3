/*
 * Click listener for the floating advert dialog's close icon: it dismisses the activity's message
 * dialog and, if the carousel flag is set, restarts the home fragment's carousel.
 */
package com.dralelia.android.fragment;

import android.view.View;

import com.draratra.taxi96568.R;

class MainActivity$14 implements View.OnClickListener {

    MainActivity$14(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The switch matches only the close icon's id, so clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.iv_dialog_close:// 关闭
                if (activity.customControl != null) {
                    activity.customControl.dismissViewDialog();
                }
                if (this.activity.carouselRunning) {
                    if (this.activity.homeFragment != null) {
                        this.activity.homeFragment.startCarousel(this.activity.getContext());
                    }
                }
                break;
        }
    }

    final MainActivity activity;
}
