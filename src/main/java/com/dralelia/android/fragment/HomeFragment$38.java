/*
 * Handles the server reply to an order cancellation. On "ret" 200 it closes the cancel dialog and
 * clears the markers and the stored order id. It then hides every order panel, shows the title and
 * scroll views, resets each top menu's destination, removes the route and the poll, and moves the
 * camera back to the origin. Any other non-null reply shows "msg" as a long toast.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.draratra.taxi96568.R;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;

class HomeFragment$38 extends AjaxCallBack {
    final HomeFragment fragment;

    HomeFragment$38(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object t) {
        super.onSuccess(t);
        // A null reply is ignored without any message.
        if (t != null) {
            String status = JSONAnalysis.getInstance().getJsonObjectData((String) t, "ret");
            if (status != null && status.equals("200")) {
                fragment.cancelDialog2.dismiss();
                fragment.clearAllMarkers();
                // Only "orderReRecord" is cleared here. orderIsGetOn and the coupon keys keep
                // their values.
                SharedPreferences preferences = fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("orderReRecord", null);
                editor.commit();
                // Some of these layouts are static fields of HomeFragment and others are instance
                // fields, so both kinds must be hidden to clear the order panels.
                HomeFragment.driverInfoLayout.setVisibility(View.GONE);
                fragment.confirmLayout.setVisibility(View.GONE);
                fragment.priceLayout.setVisibility(View.GONE);
                HomeFragment.bottomLayout2.setVisibility(View.GONE);
                HomeFragment.ddBtnLayout.setVisibility(View.GONE);
                HomeFragment.cancelLayout.setVisibility(View.GONE);
                fragment.bottomLayout.setVisibility(View.GONE);
                fragment.titleLayout.setVisibility(View.VISIBLE);
                fragment.scrollView.setVisibility(View.VISIBLE);
                // The height is 44dp in pixels, and the header is placed under z_biaoti_blank.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(44.0f));
                layoutParams.addRule(RelativeLayout.BELOW, R.id.z_biaoti_blank);
                fragment.headToView.setLayoutParams(layoutParams);
                // Every top menu fragment resets its destination text, not just the one currently
                // shown.
                for (TopMenuBaseFragment f : fragment.topMenuFragments) {
                    f.restTvDestination();
                }
                fragment.centerMarkerView.setVisibility(View.VISIBLE);
                fragment.centerLocationLayout.setVisibility(View.VISIBLE);
                fragment.removeRouteOverlay();
                fragment.uiHandler2.removeCallbacks(fragment.pollRunnable);
                fragment.hasCarRoute = true;
                fragment.getCarInfo(0);
                fragment.setCurrentInfoVisibility(0);
                // The camera returns to the fragment's stored origin coordinates.
                fragment.moveCameraTo(new LatLng(fragment.originLat, fragment.originLng));
                return;
            }
            ToastUtil.show(fragment.getActivity(), JSONAnalysis.getInstance().getJsonObjectData((String) t, "msg"), Toast.LENGTH_LONG);
        }
    }

    /**
     * A failed request changes nothing: the dialog stays open and no toast is shown.
     */
    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }
}
