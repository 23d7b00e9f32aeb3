/*
 * Handler that starts one of five radar-wave image animations for each message. Each recognized
 * what code builds an animation through createRotateAnim, stores it in its own fragment field,
 * starts it on the matching wave image and makes that image visible. Unrecognized codes are
 * ignored.
 */
package com.dralelia.android.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HomePageFragment$12 extends Handler {
    final HomePageFragment fragment;

    HomePageFragment$12(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The same what code that picks the image is also passed to createRotateAnim. Each
        // animation is started before its view is made visible.
        if (msg.what == 273) {
            this.fragment.showAnimation = this.fragment.createRotateAnim(msg.what);
            this.fragment.radarWave1Image.startAnimation(this.fragment.showAnimation);
            this.fragment.radarWave1Image.setVisibility(View.VISIBLE);
        } else if (msg.what == 546) {
            this.fragment.hideAnimation = this.fragment.createRotateAnim(msg.what);
            this.fragment.radarWave2Image.startAnimation(this.fragment.hideAnimation);
            this.fragment.radarWave2Image.setVisibility(View.VISIBLE);
        } else if (msg.what == 819) {
            this.fragment.rotateAnimation = this.fragment.createRotateAnim(msg.what);
            this.fragment.radarWave3Image.startAnimation(this.fragment.rotateAnimation);
            this.fragment.radarWave3Image.setVisibility(View.VISIBLE);
        } else if (msg.what == 1092) {
            this.fragment.rotateScaleAnimation = this.fragment.createRotateAnim(msg.what);
            this.fragment.radarWave4Image.startAnimation(this.fragment.rotateScaleAnimation);
            this.fragment.radarWave4Image.setVisibility(View.VISIBLE);
        } else if (msg.what == 1365) {
            this.fragment.sweepAnimation = this.fragment.createRotateAnim(msg.what);
            this.fragment.radarWave5Image.startAnimation(this.fragment.sweepAnimation);
            this.fragment.radarWave5Image.setVisibility(View.VISIBLE);
        }
    }
}
