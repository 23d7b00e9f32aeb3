package com.dralelia.android.fragment;

import android.view.MotionEvent;
import android.view.View;

class HomeNavigationFragment$4 implements View.OnTouchListener {
    final HomeNavigationFragment fragment;

    HomeNavigationFragment$4(HomeNavigationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                fragment.playAnimation(35);
                break;
        }
        return true;
    }
}
