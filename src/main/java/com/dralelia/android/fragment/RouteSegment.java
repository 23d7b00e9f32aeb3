package com.dralelia.android.fragment;

import com.amap.api.maps.model.PolylineOptions;

/**
 * One stretch of the driver's road, queued in MapFragment.routeSegments for the car animation.
 */
public class RouteSegment {

    private PolylineOptions options;

    public RouteSegment(MapFragment fragment) {
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void setOptions(PolylineOptions options) {
        this.options = options;
    }
}
