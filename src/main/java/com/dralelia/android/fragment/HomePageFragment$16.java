/*
 * Listener for the three special-car radio buttons that keeps only one of them checked and shows
 * the estimate for the one just checked. Each button's tag carries its price string. When a button
 * is checked, the other two are unchecked and typeCar is set to 2, 3 or 4. The money text then
 * shows the price, or shows the placeholder with both side labels hidden when the price is "0" or
 * missing. Uncheck events change nothing.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.widget.CompoundButton;

import com.draratra.taxi96568.R;

class HomePageFragment$16 implements CompoundButton.OnCheckedChangeListener {
    final HomePageFragment fragment;

    HomePageFragment$16(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String estimateText;
        // The tag is read before the isChecked test, and a missing tag counts as "0".
        if (buttonView.getTag() != null) {
            estimateText = buttonView.getTag().toString().trim();
        } else {
            estimateText = "0";
        }
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rbtn_special_car_common:
                    this.fragment.specialBusinessRadio.setChecked(false);
                    this.fragment.specialLuxuryRadio.setChecked(false);
                    // typeCar is "2" for common, "3" for business and "4" for luxury. Example:
                    // business checked with tag "42" sets typeCar to "3", shows "42" and makes
                    // both labels visible.
                    this.fragment.typeCar = String.valueOf(2);
                    if (estimateText.equals("0")) {
                        this.fragment.specialEstimateMoneyText.setText(this.fragment.getStringById(R.string.text_special_car_call_3));
                        this.fragment.specialEstimateOneText.setVisibility(View.INVISIBLE);
                        this.fragment.specialEstimateTwoText.setVisibility(View.INVISIBLE);
                        return;
                    }
                    this.fragment.specialEstimateMoneyText.setText(estimateText);
                    this.fragment.specialEstimateOneText.setVisibility(View.VISIBLE);
                    this.fragment.specialEstimateTwoText.setVisibility(View.VISIBLE);
                    return;
                case R.id.rbtn_special_car_business:
                    this.fragment.specialCommonRadio.setChecked(false);
                    this.fragment.specialLuxuryRadio.setChecked(false);
                    this.fragment.typeCar = String.valueOf(3);
                    if (estimateText.equals("0")) {
                        this.fragment.specialEstimateMoneyText.setText(this.fragment.getStringById(R.string.text_special_car_call_3));
                        this.fragment.specialEstimateOneText.setVisibility(View.INVISIBLE);
                        this.fragment.specialEstimateTwoText.setVisibility(View.INVISIBLE);
                        return;
                    }
                    this.fragment.specialEstimateMoneyText.setText(estimateText);
                    this.fragment.specialEstimateOneText.setVisibility(View.VISIBLE);
                    this.fragment.specialEstimateTwoText.setVisibility(View.VISIBLE);
                    return;
                case R.id.rbtn_special_car_luxury:
                    this.fragment.specialCommonRadio.setChecked(false);
                    this.fragment.specialBusinessRadio.setChecked(false);
                    this.fragment.typeCar = String.valueOf(4);
                    if (estimateText.equals("0")) {
                        this.fragment.specialEstimateMoneyText.setText(this.fragment.getStringById(R.string.text_special_car_call_3));
                        this.fragment.specialEstimateOneText.setVisibility(View.INVISIBLE);
                        this.fragment.specialEstimateTwoText.setVisibility(View.INVISIBLE);
                        return;
                    }
                    this.fragment.specialEstimateMoneyText.setText(estimateText);
                    this.fragment.specialEstimateOneText.setVisibility(View.VISIBLE);
                    this.fragment.specialEstimateTwoText.setVisibility(View.VISIBLE);
                    return;
                // Checked ids other than the three radios are ignored.
                default:
                    return;
            }
        }
    }
}
