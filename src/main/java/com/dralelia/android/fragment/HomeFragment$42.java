/*
 * Click handler for choosing a destination. It has three outcomes: dial a phone number, reuse a
 * destination that is already filled in, or open the destination picker.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.draratra.taxi96568.R;

class HomeFragment$42 implements View.OnClickListener {
    final HomeFragment fragment;

    HomeFragment$42(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // When the countdown view's status is 4, the number from the ningxia_96166 string resource
        // is dialled directly with ACTION_CALL, which needs the call-phone permission.
        if (fragment.countTimeView.getStatue() == 4) {
            intent = new Intent(Intent.ACTION_CALL, Uri.parse(fragment.getString(R.string.ningxia_96166)));
            fragment.startActivity(intent);
            return;
        }
        // For carType 1 with serviceType 101, a destination already shown in sendSbFragment is
        // reused. The view's tag must be a String[] holding {latitude, longitude}, and these are
        // packed into an intent in the same shape as an address result and handed to
        // handleAddressResult.
        if (fragment.carType == 1 && fragment.serviceType == 101) {
            intent = new Intent();
            if (!(fragment.sendSbFragment.tvDestinationAddress.getText() == null || fragment.sendSbFragment.tvDestinationAddress.getText().toString() == null || fragment.sendSbFragment.tvDestinationAddress.getText().toString().equals("") || fragment.sendSbFragment.tvDestinationAddress.getTag() == null)) {
                String[] latLng = (String[]) fragment.sendSbFragment.tvDestinationAddress.getTag();
                intent.putExtra("neirong", fragment.sendSbFragment.tvDestinationAddress.getText().toString());
                intent.putExtra("latitude", latLng[0]);
                intent.putExtra("longitude", latLng[1]);
                intent.putExtra("timestamp", System.currentTimeMillis());
                fragment.handleAddressResult(intent);
                return;
            }
        }
        // Reached when there is no usable text or tag, or for any other car and service type. It
        // opens the destination picker for the current carType.
        fragment.getDestinationAddressActivity(fragment.carType, 0);
    }
}
