/*
 * Click listener that dismisses the activity's update dialog, if one exists, and then asks the
 * activity to request adverts.
 */
package com.dralelia.android.fragment;

import android.view.View;

class MainActivity$4 implements View.OnClickListener {

    MainActivity$4(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.updateDialog != null) {
            this.activity.updateDialog.dismiss();
        }

        activity.requestAdvertising();
    }

    final MainActivity activity;
}
