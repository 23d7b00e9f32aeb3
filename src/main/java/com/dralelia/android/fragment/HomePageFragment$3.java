/*
 * Route-search listener that only handles driving results. When at least one path comes back, the
 * first path's duration divided by 60 is passed to the fragment's countdown view. Bus, ride and
 * walk results, and driving searches with no paths, are ignored.
 */
package com.dralelia.android.fragment;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

class HomePageFragment$3 implements RouteSearch.OnRouteSearchListener {
    final HomePageFragment fragment;

    HomePageFragment$3(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
            // The duration is cast to int before the integer division, so any remainder is
            // dropped. Example: a duration of 754 becomes 12.
            this.fragment.countTimeView.setTime((int) result.getPaths().get(0).getDuration() / 60);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
    }
}
