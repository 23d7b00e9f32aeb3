// Stand-in for a search SDK driving path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath extends Path {

	DrivePath(float distance, long duration, List<LatLonPoint> polyline) {
		super(distance, duration, polyline);
	}
}
