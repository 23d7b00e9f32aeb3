/*
 * When the slide-in of the all-services panel starts, places a blurred copy of the map view behind
 * it. That image fades in from 0.1 to full alpha over 400 ms. End and repeat events are ignored.
 */
package com.dralelia.android.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

class HomeFragment$20$1 implements Animation.AnimationListener {
    final HomeFragment$20 clickListener;

    HomeFragment$20$1(HomeFragment$20 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // fastblur's result is used directly, so the blur is computed on this thread before the
        // fade begins. The image is made visible only after its drawable is set.
        this.clickListener.fragment.fuzzyBackgroundImage.setBackgroundDrawable(new BitmapDrawable(this.clickListener.fragment.fastblur(this.clickListener.fragment.getActivity(), this.clickListener.fragment.mapView, 60)));
        this.clickListener.fragment.fuzzyBackgroundImage.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0.1F, 1.0F);
        fadeIn.setDuration(400L);
        fadeIn.setInterpolator(new LinearInterpolator());
        this.clickListener.fragment.fuzzyBackgroundImage.startAnimation(fadeIn);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
