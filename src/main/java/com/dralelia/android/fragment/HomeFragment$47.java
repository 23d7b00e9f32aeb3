/*
 * Runnable that asks serviceRadioGroup to check the radio button whose id is 0.
 */
package com.dralelia.android.fragment;

class HomeFragment$47 implements Runnable {
    final HomeFragment fragment;

    HomeFragment$47(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.serviceRadioGroup.check(0);
    }
}
