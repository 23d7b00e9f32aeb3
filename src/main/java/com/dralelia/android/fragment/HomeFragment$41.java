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
        // Opens the estimate screen with an empty estimateResult and the current typeCar. The
        // result returns under request code 219.
        Intent intent2 = new Intent(fragment.getActivity(), EstimateActivity.class);
        intent2.putExtra("estimateResult", "");
        intent2.putExtra("typeCar", fragment.typeCar);
        fragment.startActivityForResult(intent2, 219);
    }
}
