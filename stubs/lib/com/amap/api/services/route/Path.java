// Stand-in for a search SDK route path: length in metres, duration in seconds and its points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class Path {

	private final float distance;
	private final long duration;
	private final List<LatLonPoint> polyline;

	Path(float distance, long duration, List<LatLonPoint> polyline) {
		this.distance = distance;
		this.duration = duration;
		this.polyline = polyline;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	/** The points of the path, in order (read by the route overlay stand-in). */
	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
