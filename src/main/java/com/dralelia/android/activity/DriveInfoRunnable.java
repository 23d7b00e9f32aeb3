/*
 * Builds the in-trip marker view for a finished-order fix and queues it as a route; showInfoWindow
 * runs it through runOnUiThread. It picks one of two cost layouts by service type, fills the
 * distance, duration and fare fields from the strings it was given, renders the view to a bitmap
 * and hands it to drawRoute. startPoint and endPoint are captured at construction, so the segment
 * stays fixed even if later fixes change the activity's fields before this runs.
 */
package com.dralelia.android.activity;

import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.draratra.taxi96568.R;
import com.dralelia.control.util.CommonUtils;

class DriveInfoRunnable implements Runnable {
    final BaseMapActivity activity;
    final int type;
    final String distance;
    final String duration;
    final String fee;
    final String mileageFee;
    final String timeFee;
    final LatLng startPoint;
    final LatLng endPoint;
    DriveInfoRunnable(BaseMapActivity activity, int type, String distance, String duration,
                      String fee, String mileageFee, String timeFee,
                      LatLng startPoint, LatLng endPoint){
        this.activity=activity;
        this.type=type;
        this.distance=distance;
        this.duration=duration;
        this.fee=fee;

        this.mileageFee=mileageFee;
        this.timeFee=timeFee;
        this.startPoint=startPoint;
        this.endPoint=endPoint;
    }
    @Override
    public void run() {
        View viewAfterServer;
        // Types 1 and 5 use the cost layout, and every other type uses cost2; both need every id
        // looked up below.
        if (type == 1 || type == 5)
            viewAfterServer = LayoutInflater.from(activity.getContext()).inflate(R.layout.view_infowindow_time_consuming_taxi_cost, null);
        else
            viewAfterServer = LayoutInflater.from(activity.getContext()).inflate(R.layout.view_infowindow_time_consuming_taxi_cost2, null);
        Log.e("mapdebug"," two addMarkerInfo: 33333333");
        TextView tvInfowindowFeeBig = (TextView) viewAfterServer.findViewById(R.id.tv_infowindow_fee_big);
        TextView tvInfowindowFeeSmall = (TextView) viewAfterServer.findViewById(R.id.tv_infowindow_fee_small);
        TextView tvInfowindowFeeMileage = (TextView) viewAfterServer.findViewById(R.id.tv_infowindow_fee_mileage);
        TextView tvInfowindowFeeMileageMoney = (TextView) viewAfterServer.findViewById(R.id.tv_infowindow_fee_mileage_money);
        TextView tvInfowindowFeeTime = (TextView) viewAfterServer.findViewById(R.id.tv_infowindow_fee_time);
        TextView tvInfowindowFeeTimeMoney = (TextView) viewAfterServer.findViewById(R.id.tv_infowindow_fee_time_money);
        ImageView ivSpecialDesignated = (ImageView) viewAfterServer.findViewById(R.id.iv_special_designated_icon);
        Log.e("mapdebug"," two addMarkerInfo: 444444444");
        TextView tvDistance = (TextView) viewAfterServer.findViewById(R.id.tv_dis);
        TextView tvTime = (TextView) viewAfterServer.findViewById(R.id.tv_dur);
        Log.e("mapdebug"," two addMarkerInfo: 555555555");
        String strDis = "距离终点<font color='#FFAC1E'>" + distance + "</font>公里";
        String strDur = "预计行驶<font color='#FFAC1E'>" + duration + "</font>分钟";
        // A null distance shows 0.0 km and 0 minutes whatever duration holds, while an empty
        // distance goes into the text as it is.
        if (distance == null) {
            strDis = "距离终点<font color='#FFAC1E'>0.0</font>公里";
            strDur = "预计行驶<font color='#FFAC1E'>0</font>分钟";
        }
        tvDistance.setText(Html.fromHtml(strDis));
        tvTime.setText(Html.fromHtml(strDur));
        if(activity.tvOrderInfo != null) activity.tvOrderInfo.setText("司机正去往您的目的地。");
        Log.e("mapdebug"," two addMarkerInfo: 66666666666");
        // Null or empty values leave the layout's default text in place.
        if (distance != null && !distance.equals("")) {
            tvInfowindowFeeMileage.setText(String.valueOf(distance));
        }
        Log.e("mapdebug","two run: 11111111111111");
        if (duration != null && !duration.equals("")) {
            tvInfowindowFeeTime.setText(duration);
        }
        Log.e("mapdebug", "two run: 222222222222");
        if (fee != null && !fee.equals("")) {
            // Splits the fare at the dot into a large whole part and a small fraction: "23.5"
            // shows 23 and .5, and "23" shows 23 and .0.
            String[] strings = fee.split("\\.");
            String feeB = strings.length > 0 ? strings[0] : "0";
            String feeS = strings.length > 1 ? strings[1] : "0";
            tvInfowindowFeeBig.setText(feeB);
            tvInfowindowFeeSmall.setText("." + feeS);
        }
        Log.e("mapdebug", "two run: 3333333");
        if (mileageFee != null && !mileageFee.equals(""))
            tvInfowindowFeeMileageMoney.setText(mileageFee);
        if (timeFee != null && !timeFee.equals("")) {
            tvInfowindowFeeTimeMoney.setText(timeFee);
        }

        // The panel is hidden while the fare view travels with the car marker.
        if (activity.activeInfoView != null)
            activity.activeInfoView.setVisibility(View.GONE);
        Log.e("mapdebug", "two run: 555555555");
        RelativeLayout.LayoutParams pa = null;
        // Same type-to-icon mapping as the pickup path, except that codes from inter_special_type
        // are not matched here.
        if (type == 1) {
            ivSpecialDesignated.setBackgroundResource(R.drawable.icon_car);
            pa = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(activity.getContext(), 30), CommonUtils.dpToPx(activity.getContext(), 39));
        } else if (type == 2 || type == 3 || type == 4) {
            ivSpecialDesignated.setBackgroundResource(R.drawable.icon_car_business);
            pa = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(activity.getContext(), 30), CommonUtils.dpToPx(activity.getContext(), 39));
        } else if (type == 7) {
            ivSpecialDesignated.setBackgroundResource(R.drawable.icon_generation_driving);
            pa = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(activity.getContext(), 30), CommonUtils.dpToPx(activity.getContext(), 39));
        } else if (type == 5) {
            ivSpecialDesignated.setBackgroundResource(R.drawable.icon_car_business);
            pa = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(activity.getContext(), 30), CommonUtils.dpToPx(activity.getContext(), 39));
        }

        Log.e("mapdebug", "two run: 555555555");
        // Centres the icon under ll_infowindow_show_one in the rendered view.
        pa.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pa.addRule(RelativeLayout.BELOW, R.id.ll_infowindow_show_one);
        ivSpecialDesignated.setLayoutParams(pa);
        viewAfterServer.requestLayout();
        Log.e("mapdebug","two run: 6666666666666");
        // Passes activity.aMap, which drawRoute stores back unchanged.
        activity.drawRoute(startPoint, endPoint, activity.aMap, BitmapDescriptorFactory.fromView(viewAfterServer), 0);


    }
}
