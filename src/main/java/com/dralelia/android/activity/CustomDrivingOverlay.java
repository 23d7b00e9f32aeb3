/*
 * Driving-route overlay whose start and end points use the app's own icons and whose per-step
 * drive markers use the nothing drawable. RouteResultListener builds one for each successful drive
 * result and keeps itself as owner.
 */
package com.dralelia.android.activity;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.draratra.taxi96568.R;

class CustomDrivingOverlay extends DrivingRouteOverlay {
    final RouteResultListener owner;
    CustomDrivingOverlay(RouteResultListener owner, Context context, AMap aMap, DrivePath drivePath, LatLonPoint start, LatLonPoint end){
        super(context,aMap,drivePath,start,end);
        this.owner=owner;
    }
    @Override
    protected BitmapDescriptor getDriveBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.nothing);
    }

    @Override
    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_end_point);
    }

    @Override
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_start_point);
    }
}
