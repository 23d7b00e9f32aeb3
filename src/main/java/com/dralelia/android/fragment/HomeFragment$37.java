/*
 * Click handler whose only action is dismissing cancelDialog2, leaving the order and the stored
 * preferences unchanged.
 */
package com.dralelia.android.fragment;

import android.view.View;

class HomeFragment$37 implements View.OnClickListener {
    final HomeFragment fragment;

    HomeFragment$37(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.cancelDialog2.dismiss();
    }
}
