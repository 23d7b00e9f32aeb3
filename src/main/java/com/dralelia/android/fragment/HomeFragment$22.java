/*
 * Receiver for "android.intent.category.MessageReceiver" broadcasts. It copies the
 * "android.intent.message.me" extra into the static HomeFragment.cityName3 and dismisses
 * orderDialog when that value is non-empty.
 */
package com.dralelia.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomeFragment$22 extends BroadcastReceiver {
    final HomeFragment fragment;

    HomeFragment$22(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("android.intent.category.MessageReceiver".equals(intent.getAction())) {
            // The static field is overwritten even when the extra is absent, which sets it to
            // null.
            HomeFragment.cityName3 = intent.getStringExtra("android.intent.message.me");
            if(HomeFragment.cityName3 != null && !HomeFragment.cityName3.equals("") && this.fragment.orderDialog != null) {
                this.fragment.orderDialog.dismiss();
            }
        }

    }
}
