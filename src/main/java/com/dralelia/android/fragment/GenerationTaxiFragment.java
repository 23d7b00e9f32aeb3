package com.dralelia.android.fragment;

import android.view.View;

import com.draratra.taxi96568.R;

// 代驾界面: the designated-driver tab. Its start and destination open the place list as the taxi tab's do.
public class GenerationTaxiFragment extends TopMenuBaseFragment {

    @Override
    public View initView(View contentView) {
        tvStartAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeFragment.switchChildFragment(HomeFragment.PickFrom);
                homeFragment.setCurTextView(tvStartAddress);
                homeFragment.showPlacesLocations(tvStartAddress.getText().toString());
            }
        });

        tvDestinationAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeFragment.switchChildFragment(HomeFragment.PickTo);
                homeFragment.setCurTextView(tvDestinationAddress);
                homeFragment.showPlacesLocations(tvDestinationAddress.getText().toString());
            }
        });
        return contentView;
    }

    @Override
    public int setContentId() {
        return R.layout.fragment_send_sb;
    }
}
