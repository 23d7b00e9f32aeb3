/*
 * Redraws the arrival-countdown marker once per tick on the UI thread. WaitCountdownRunnable
 * supplies the distance line and the order hint. This runnable inflates the pickup view, sets the
 * text, fits the car icon for the owner's markerType, renders the view and queues it with
 * drawRoute. The activity's startPoint and endPoint are read when it runs, not when it was posted.
 */
package com.dralelia.android.activity;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.draratra.taxi96568.R;
import com.dralelia.control.util.CommonUtils;

class UpdateWaitInfoRunnable implements Runnable {
    final WaitCountdownRunnable owner;
    final String distanceHtml;
    final String hintHtml;
    UpdateWaitInfoRunnable(WaitCountdownRunnable owner, String distanceHtml, String hintHtml) {
        this.owner = owner;
        this.distanceHtml = distanceHtml;
        this.hintHtml = hintHtml;
    }
    @Override
    public void run() {
        View viewWaitForServer;
        LayoutInflater inflater = LayoutInflater.from(owner.activity.getContext());
        viewWaitForServer = inflater.inflate(R.layout.view_infowindow_time_consuming_taxi, null);
        LinearLayout lLtimeConsuming = (LinearLayout) viewWaitForServer.findViewById(R.id.ll_infowindow_show_one);
        TextView tvGetTime = (TextView) viewWaitForServer.findViewById(R.id.tv_time_minute_front);
        TextView tvGetAddress = (TextView) viewWaitForServer.findViewById(R.id.tv_infowindow_get_center_address_front);
        TextView tvGetMileage = (TextView) viewWaitForServer.findViewById(R.id.tv_distance_passengers_journey);
        ImageView ivSpecialDesignated = (ImageView) viewWaitForServer.findViewById(R.id.iv_taxi_special_designated_icon);
        // distanceHtml goes into the view drawn on the map, and hintHtml goes to the order hint
        // view when there is one.
        tvGetMileage.setText(Html.fromHtml(distanceHtml));
        if(owner.activity.tvOrderInfo != null) owner.activity.tvOrderInfo.setText(Html.fromHtml(hintHtml));
        RelativeLayout.LayoutParams pa = null;
        // Same type-to-icon mapping as the pickup path, without the inter_special_type lookup.
        if (owner.markerType == 1) {
            ivSpecialDesignated.setBackgroundResource(R.drawable.icon_car);
            pa = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(owner.activity.getContext(), 30), CommonUtils.dpToPx(owner.activity.getContext(), 39));
        } else if (owner.markerType == 2 || owner.markerType == 3 || owner.markerType == 4) {
            ivSpecialDesignated.setBackgroundResource(R.drawable.icon_car_business);
            pa = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(owner.activity.getContext(), 30), CommonUtils.dpToPx(owner.activity.getContext(), 39));
        } else if (owner.markerType == 7) {
            ivSpecialDesignated.setBackgroundResource(R.drawable.icon_generation_driving);
            pa = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(owner.activity.getContext(), 30), CommonUtils.dpToPx(owner.activity.getContext(), 39));
        } else if (owner.markerType == 5) {
            ivSpecialDesignated.setBackgroundResource(R.drawable.icon_car_business);
            pa = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(owner.activity.getContext(), 30), CommonUtils.dpToPx(owner.activity.getContext(), 39));
        }
        pa.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pa.addRule(RelativeLayout.BELOW, R.id.ll_infowindow_show_one);
        ivSpecialDesignated.setLayoutParams(pa);
        viewWaitForServer.requestLayout();
        // Rendered once per tick, so each second queues one route for the animation thread to play
        // in order.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(viewWaitForServer);

        // Same points as the last drawn route: keep the car at the end point.
        if (owner.activity.startPoint == owner.activity.lastStartPoint &&
                owner.activity.lastEndPoint == owner.activity.endPoint) {
            // These are the same LatLng objects as last time, so the driver fix has not changed. A
            // zero-length route at endPoint keeps the car parked there each second instead of
            // replaying the segment.
            owner.activity.drawRoute(owner.activity.endPoint,
                    owner.activity.endPoint, owner.activity.aMap, bitmap, 0);
        } else {
            // A new segment is played once and then remembered, so the following ticks hold the
            // car at its end.
            owner.activity.drawRoute(owner.activity.startPoint,
                    owner.activity.endPoint, owner.activity.aMap, bitmap, 0);
            owner.activity.lastStartPoint = owner.activity.startPoint;
            owner.activity.lastEndPoint = owner.activity.endPoint;
        }
    }
}
