/*
 * Main ride-request screen. The start and destination fields open HomeFragment's place picker in
 * PickFrom and PickTo modes, each marking its own field as the one to fill and passing its current
 * text. The common-address button calls HomeFragment.addCommonAddr.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.draratra.taxi96568.R;

// 首页叫车界面
public class TaxiFragment extends TopMenuBaseFragment {

    private ImageButton commonAddressButton;

    @Override
    public View initView(View contentView) {
        // fragment_taxi must contain ib_common_address, because a listener is attached to it a few
        // lines below.
        commonAddressButton = (ImageButton) contentView.findViewById(R.id.ib_common_address);   //常用地址按钮
        tvStartAddress.setOnClickListener(new View.OnClickListener() {  //点击事件,进入地址列表页面
            @Override
            public void onClick(View view) {
                // The order is kept: switch the child screen, set the field to fill, then query
                // with the field's current text.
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

        commonAddressButton.setOnClickListener(new View.OnClickListener() {     //常用地址按钮事件
            @Override
            public void onClick(View view) {
                // The saved-address popup of the home page.
                homeFragment.addCommonAddr();
            }
        });
        return contentView;
    }

    @Override
    public int setContentId() {
        return R.layout.fragment_taxi;
    }
}
