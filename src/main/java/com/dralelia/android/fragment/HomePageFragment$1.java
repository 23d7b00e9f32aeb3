/*
 * Routes clicks on the home page's buttons to actions on the owning HomePageFragment, switching on
 * the clicked view's id. Most branches read state that the fragment keeps in view tags, such as
 * estimate prices, the selected car type and the designated-driver price array. They then either
 * toggle estimate widgets, open another activity, or show a toast. The fragment's views must be
 * bound before any click arrives, because the branches use its view fields directly without null
 * checks.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.TriprecorderActivity;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.customControls.CarTypeDialog;
import com.dralelia.control.widget.AdvertClickListener;
import com.dralelia.model.entity.CarType;

/**
 * Keeps a reference to the fragment it serves and reaches its package-level fields and helpers
 * directly.
 */
class HomePageFragment$1 extends AdvertClickListener {
    final HomePageFragment fragment;

    HomePageFragment$1(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Ids not listed in the switch do nothing. The gift-bag case is last, so when its condition
     * fails the switch simply ends.
     */
    @Override
    protected void onViewClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_wait_complete_appointment_btn:
                this.fragment.onTipCleared();
                break;
            case R.id.tv_btn_call_others:
                // The contact picker opens only when the permission check with code 128 passes.
                // Because the picker is started from the host activity rather than the fragment,
                // its result arrives in the activity's onActivityResult with request code 0.
                if (this.fragment.onStoragePermission(128)) {
                    this.fragment.getActivity().startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
                    break;
                }
                break;
            case R.id.ll_special_type_selection:
                // The estimate tag holds the price string. A missing tag or "0" means there is no
                // estimate yet, so a toast is shown instead of the dialog. Example: tag "0" shows
                // the toast, while tag "35" opens the dialog.
                if (this.fragment.estimatesInfoText.getTag() == null) {
                    this.fragment.showToast(this.fragment.getString(R.string.text_special_car_call_4));
                    return;
                }
                String prices = this.fragment.estimatesInfoText.getTag().toString();
                if (prices != null && !prices.equals("0")) {
                    // When the common car type tag is set, it must be a CarType, because the cast
                    // is unchecked. It becomes the dialog's preselected entry.
                    CarType defaultCarType = this.fragment.commonCarTypeText.getTag() == null ? null : (CarType) this.fragment.commonCarTypeText.getTag();
                    new CarTypeDialog(this.fragment.getContext(), R.style.MyDialog).showCarTypes(prices, defaultCarType, this.fragment, this.fragment.getActivity());
                    break;
                } else {
                    this.fragment.showToast(this.fragment.getString(R.string.text_special_car_call_4));
                    return;
                }
            case R.id.tv_special_car_estimate_money:
                if (this.fragment.specialEstimateOneText.getTag() != null) {
                    // A missing tag is treated the same as a price of "0".
                    prices = this.fragment.specialEstimateOneText.getTag().toString().trim();
                } else {
                    prices = "0";
                }
                // A non-zero price is shown with both side labels. A zero price shows the
                // placeholder string and hides the labels with INVISIBLE, which keeps their space,
                // then recenters the layout.
                if (!prices.equals("0")) {
                    this.fragment.specialEstimateMoneyText.setText(prices);
                    this.fragment.specialEstimateOneText.setVisibility(View.VISIBLE);
                    this.fragment.specialEstimateTwoText.setVisibility(View.VISIBLE);
                    break;
                }
                this.fragment.specialEstimateMoneyText.setText(this.fragment.getStringById(R.string.text_special_car_call_3));
                this.fragment.specialEstimateOneText.setVisibility(View.INVISIBLE);
                this.fragment.specialEstimateTwoText.setVisibility(View.INVISIBLE);
                this.fragment.positionCenterLayout();
                break;
            case R.id.tv_designated_driver_estimate_money:
                // The tag here must be a String[] whose index 1 holds a voucher amount. The cast
                // happens only after the tag is known to be non-null and not "0".
                Object designatedPrice = v.getTag();
                prices = ((TextView) v).getText().toString().trim();
                // When the view already shows the placeholder text, the whole branch is skipped.
                if (!((TextView) v).getText().toString().trim().equals(this.fragment.getString(R.string.text_special_car_call_3))) {
                    if (designatedPrice != null && !designatedPrice.toString().trim().equals("0")) {
                        String[] mDesignateds = (String[]) designatedPrice;
                        this.fragment.designatedMoneyText.setText(prices);
                        // The voucher line appears only for a real amount; null, "0", empty and
                        // the literal "null" all hide and clear it. Example: {"58","5"} shows the
                        // coupon text, then "5", then the yuan unit.
                        if (mDesignateds[1] == null || mDesignateds[1].equals("0") || mDesignateds[1].equals("") || mDesignateds[1].equals("null")) {
                            this.fragment.estimateVoucherText.setVisibility(View.GONE);
                            this.fragment.estimateVoucherText.setText("");
                        } else {
                            this.fragment.estimateVoucherText.setText(this.fragment.getString(R.string.text_designated_driver_accounting_coupons) + mDesignateds[1] + this.fragment.getString(R.string.text_yuan_font));
                            this.fragment.estimateVoucherText.setVisibility(View.VISIBLE);
                        }
                        // A valid price is drawn at 22dp in red, and the fallback below uses 14dp
                        // in gray, so every change of state must reset both the size and the
                        // color.
                        this.fragment.designatedMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f);
                        this.fragment.designatedMoneyText.setTextColor(this.fragment.getResources().getColor(R.color.red_color_2));
                        this.fragment.designatedEstimateOneText.setVisibility(View.VISIBLE);
                        this.fragment.designatedEstimateTwoText.setVisibility(View.VISIBLE);
                        break;
                    }
                    // A missing price, or a price of "0", falls back to the placeholder and hides
                    // the voucher and both labels.
                    this.fragment.designatedMoneyText.setText(this.fragment.getStringById(R.string.text_special_car_call_3));
                    this.fragment.designatedMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                    this.fragment.designatedMoneyText.setTextColor(this.fragment.getResources().getColor(R.color.gray_color_6));
                    this.fragment.estimateVoucherText.setVisibility(View.GONE);
                    this.fragment.estimateVoucherText.setText("");
                    this.fragment.designatedEstimateOneText.setVisibility(View.INVISIBLE);
                    this.fragment.designatedEstimateTwoText.setVisibility(View.INVISIBLE);
                    this.fragment.positionCenterLayout();
                    break;
                }
                break;
            case R.id.tv_designated_driver_rules:
                intent = new Intent(this.fragment.getActivity(), WebActivity.class);
                intent.putExtra("webUrl", "https://web.taxi.example/xxx/about/daijia.html");
                this.fragment.startActivity(intent);
                break;
            case R.id.tv_special_car_rules:
                intent = new Intent(this.fragment.getActivity(), WebActivity.class);
                intent.putExtra("webUrl", "http://fare.taxi.example/xxx/config/jijia.html");
                this.fragment.startActivity(intent);
                break;
            case R.id.rl_get_estimates_fial:
                // The layout is recentered only when the failure text differs from the
                // placeholder. Otherwise the method returns without doing anything.
                if (!this.fragment.estimatesFailText.getText().toString().equals(this.fragment.getString(R.string.text_special_car_call_3))) {
                    this.fragment.positionCenterLayout();
                    break;
                }
                return;
            case R.id.tv_broacast_btn:
                // Because click handlers already run on the UI thread, runOnUiThread executes
                // HomePageFragment$1$1 immediately rather than queueing it.
                this.fragment.getActivity().runOnUiThread(new HomePageFragment$1$1(this));
                break;
            case R.id.iv_close_broacast_btn:
                // Opens the trip recorder for a result with request code 8738, then resets the
                // broadcast bar with 0 and "0".
                intent = new Intent(this.fragment.getActivity(), TriprecorderActivity.class);
                this.fragment.getActivity().startActivityForResult(intent, 8738);
                this.fragment.updateBroadcastBar(0, "0");
                break;
            case R.id.tv_home_gift_bag:
                // Requires the cash-pay check and an attached activity. The activity is cast to
                // HomeActivityHost, so any host activity must implement that type.
                if (this.fragment.isCashPayAvailable() && this.fragment.getActivity() != null) {
                    ((HomeActivityHost) this.fragment.getActivity()).playAdverts(0);
                    break;
                }
        }
    }
}
