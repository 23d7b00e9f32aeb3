/*
 * Clear button of hintDialog. It removes the stored order id, orderIsGetOn and orRecordPar from
 * "orRecord" with a synchronous commit, then dismisses the dialog. The coupon keys are left in
 * place.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class HomeFragment$44 implements View.OnClickListener {
    final HomeFragment fragment;

    HomeFragment$44(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
        editor.putString("orderReRecord", null);
        editor.putBoolean("orderIsGetOn", false);
        editor.putString("orRecordPar", null);
        editor.commit();
        fragment.hintDialog.dismiss();
    }
}
