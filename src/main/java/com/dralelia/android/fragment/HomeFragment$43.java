/*
 * Confirm button of hintDialog. It dismisses the dialog and, if an order id is stored in
 * "orRecord", calls updateOrderStatus with that id and "1". With no stored id it only dismisses.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class HomeFragment$43 implements View.OnClickListener {
    final HomeFragment fragment;

    HomeFragment$43(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hintDialog.dismiss();
        SharedPreferences preferences = fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
        String orderId = preferences.getString("orderReRecord", null);
        if (orderId != null) {
            fragment.updateOrderStatus(orderId, "1");
        }
    }
}
