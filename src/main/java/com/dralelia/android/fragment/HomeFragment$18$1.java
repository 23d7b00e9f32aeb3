/*
 * Handles the actions of the payment dialog opened by HomeFragment$18. onConfirm starts
 * WXPayEntryActivity with "enter" set to "3" and the four dialog values as extras. The other four
 * actions do nothing.
 */
package com.dralelia.android.fragment;

import android.content.Intent;

import com.draratra.taxi96568.wxapi.WXPayEntryActivity;

class HomeFragment$18$1 implements ActionHandler {
    final HomeFragment$18 callback;

    HomeFragment$18$1(HomeFragment$18 callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm(String damagesId, String amount, String balance, String giveMoney) {
        // The activity is started through the fragment, so the fragment must still be attached
        // when the user confirms; otherwise Fragment.startActivity throws.
        Intent intent = new Intent(this.callback.fragment.getContext(), WXPayEntryActivity.class);
        intent.putExtra("enter", "3");
        intent.putExtra("ldamagesID", damagesId);
        intent.putExtra("ldamount", amount);
        intent.putExtra("ldbalance", balance);
        intent.putExtra("ldgivemoney", giveMoney);
        this.callback.fragment.startActivity(intent);
    }

    @Override
    public void onPrimary() {
    }

    @Override
    public void onSecondary() {
    }

    @Override
    public void onTertiary() {
    }

    @Override
    public void onQuaternary() {
    }
}
