/*
 * Runnable whose only action is calling restart on the fragment's countTimeView.
 */
package com.dralelia.android.fragment;

class HomeFragment$39 implements Runnable {
    final HomeFragment fragment;

    HomeFragment$39(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.countTimeView.restart();
    }
}
