/*
 * Click handler that opens EstimateActivity with an empty "estimateResult" and the fragment's
 * typeCar. Request code 219 routes the result back to the fragment's onActivityResult.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;

import com.dralelia.android.activity.EstimateActivity;

class HomeFragment$41 implements View.OnClickListener {
    final HomeFragment fragment;

    HomeFragment$41(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), EstimateActivity.class);
        intent.putExtra("estimateResult", "");
        intent.putExtra("typeCar", fragment.typeCar);
        fragment.startActivityForResult(intent, 219);
    }
}
