package com.dralelia.android.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * While a pager is held the advert auto scroll pauses; it starts again when the finger lifts.
 */
class HomeNavigationFragment$3 implements View.OnTouchListener {
    final HomeNavigationFragment fragment;

    HomeNavigationFragment$3(HomeNavigationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (fragment.autoScrollHandler != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    fragment.autoScrollHandler.removeCallbacks(fragment.autoScrollTask);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    fragment.autoScrollHandler.removeCallbacks(fragment.autoScrollTask);
                    fragment.startAutoScroll();
                    break;
            }
        }
        return false;
    }
}
