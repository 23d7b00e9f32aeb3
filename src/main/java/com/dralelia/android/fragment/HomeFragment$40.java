/*
 * Click listener that dispatches on the view id. Only location_iv does anything, calling
 * clickLocationBtn, so any other view that shares this listener is ignored.
 */
package com.dralelia.android.fragment;

import android.view.View;

import com.draratra.taxi96568.R;

class HomeFragment$40 implements View.OnClickListener {
    final HomeFragment fragment;

    HomeFragment$40(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_iv:
                fragment.clickLocationBtn();
                break;
            default:
                break;
        }
    }
}
