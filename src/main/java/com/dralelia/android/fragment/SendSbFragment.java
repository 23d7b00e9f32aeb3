/*
 * Destination screen for ordering a ride for someone else. The start field opens HomeFragment's
 * picker in PickFrom mode. The destination field opens it in Send_sb2 mode and shows
 * HomeFragment's location progress bar. setTvDestinationAddressFirst, which PickSbUpFragment calls
 * after its POI search, writes the destination text with no check, while the overridden
 * setTvDestinationAddress checks the mode first.
 */
package com.dralelia.android.fragment;

import android.view.View;

import com.draratra.taxi96568.R;

// 代他人叫车（接站和送人）的目的地界面
public class SendSbFragment extends TopMenuBaseFragment {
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
                homeFragment.switchChildFragment(HomeFragment.Send_sb2);
                homeFragment.setCurTextView(tvDestinationAddress);

                // The progress bar is shown before the picker query is issued.
                homeFragment.locationProgressBar.setVisibility(View.VISIBLE);
                homeFragment.showPlacesLocations(tvDestinationAddress.getText().toString());
            }
        });

        return contentView;
    }

    @Override
    public int setContentId() {
        return R.layout.fragment_send_sb;
    }


    /**
     * Empty override, so the base class's clearing of the destination does not happen on this
     * screen.
     */
    @Override
    public void restTvDestination()
    {
    }

    /**
     * Writes the destination text without the mode check that setTvDestinationAddress applies.
     */
    public void setTvDestinationAddressFirst(String Text)
    {
        tvDestinationAddress.setText(Text);
    }

    @Override
    public void setTvDestinationAddress(String Text) {
        // Writes only when serviceMode is 1 and childFragmentIndex is Send_sb2. Other calls are
        // ignored.
        if (homeFragment.serviceMode == 1 && homeFragment.childFragmentIndex == HomeFragment.Send_sb2)
            tvDestinationAddress.setText(Text);
    }
}
