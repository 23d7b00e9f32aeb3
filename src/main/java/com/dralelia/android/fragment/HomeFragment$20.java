/*
 * Click handler that opens the all-services panel. It binds serviceAdapter to the grid, shows the
 * panel and slides it down over 400 ms from one panel-height above its place; HomeFragment$20$1
 * adds the blurred backdrop when the slide starts.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

class HomeFragment$20 implements View.OnClickListener {
    final HomeFragment fragment;

    HomeFragment$20(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.serviceGrid.setAdapter(this.fragment.serviceAdapter);
        this.fragment.allServicesLayout.setVisibility(View.VISIBLE);
        // The height is read right after the panel becomes visible. If the panel has never been
        // laid out, getHeight returns 0 and the slide covers no distance.
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, (float)(-this.fragment.allServicesLayout.getHeight()), 0.0F);
        animation.setDuration(400L);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new HomeFragment$20$1(this));
        this.fragment.allServicesLayout.startAnimation(animation);
    }
}
