package com.dralelia.android.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import com.draratra.taxi96568.R;

class HomeNavigationFragment$5 implements Animation.AnimationListener {
    final HomeNavigationFragment fragment;
    final boolean hideOnEnd;

    HomeNavigationFragment$5(HomeNavigationFragment fragment, boolean hideOnEnd) {
        this.fragment = fragment;
        this.hideOnEnd = hideOnEnd;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (hideOnEnd) {
            fragment.bottomButtonLayout.setVisibility(View.GONE);
            if (fragment.groupAnimation.isRunning()) {
                fragment.groupAnimation.stop();
            }
        }
        Log.e("-------------1", "-----------animationEnd");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (hideOnEnd) {
            Message message = new Message();
            message.what = 74017;
            fragment.animationHandler.sendMessageDelayed(message, 700);
            fragment.groupImage.setImageResource(R.anim.scale_and_animation_list);
            fragment.groupAnimation = (AnimationDrawable) fragment.groupImage.getDrawable();
            fragment.groupAnimation.setOneShot(false);
            fragment.groupAnimation.start();
        }
    }
}
