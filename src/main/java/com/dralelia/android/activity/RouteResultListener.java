/*
 * Receives route search results and draws the first path of each drive result that has paths on
 * the activity's map, replacing the overlay drawn before. Bus, ride and walk results are ignored.
 * The overlay is built from the result's own start and target positions, drawn with its
 * through-point icons hidden, and the camera is zoomed to fit it.
 */
package com.dralelia.android.activity;

import android.util.Log;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;

class RouteResultListener implements OnRouteSearchListener {
    final BaseMapActivity activity;
    RouteResultListener(BaseMapActivity activity){
        this.activity=activity;
    }
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
    }

    @Override
    public synchronized void onDriveRouteSearched(DriveRouteResult result, int errCode) {
        // A null result, or one with no paths, leaves the existing overlay in place.
        if (result != null && result.getPaths() != null
                && result.getPaths().size() > 0) {
            DrivePath drivePath = result.getPaths().get(0);
            try {
                // Failures while removing the old overlay are ignored, so the new one is still
                // drawn.
                if(activity.routeOverlay !=null)activity.routeOverlay.removeFromMap();// Remove road lines.

            } catch (Exception e) {

            }

            result.getStartPos();
            result.getTargetPos();
            Log.e("---是否画了线路----", "---是否画了线路---");
            activity.routeOverlay = new CustomDrivingOverlay(this,activity.getContext(),
                    activity.aMap, drivePath, result.getStartPos(),
                    result.getTargetPos());

            activity.routeOverlay.removeFromMap();
            Log.e("----z_biaoti_rl-----", "----z_biaoti_rl--------aaaa");
            activity.routeOverlay.addToMap();// 将路线显示到地图上

            // Called after addToMap, so it applies to the markers that were just added.
            activity.routeOverlay.setThroughPointIconVisibility(false);
            activity.routeOverlay.zoomToSpan();// Zoom the map to fit the route.
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
    }
}
