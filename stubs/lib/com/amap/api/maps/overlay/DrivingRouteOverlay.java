// Stand-in for the map SDK's driving route overlay: puts the path's line and start/end markers on an AMap.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay {

	private final AMap aMap;
	private final DrivePath path;
	private final LatLng start;
	private final LatLng end;
	private boolean throughPointIconVisible = true;
	private Polyline polyline;
	private Marker startMarker;
	private Marker endMarker;

	public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end) {
		this.aMap = aMap;
		this.path = path;
		this.start = toLatLng(start);
		this.end = toLatLng(end);
	}

	private static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	public void addToMap() {
		PolylineOptions options = new PolylineOptions();
		for (LatLonPoint point : path.getPolyline())
			options.add(toLatLng(point));
		polyline = aMap.addPolyline(options);
		startMarker = aMap.addMarker(new MarkerOptions().position(start).icon(getStartBitmapDescriptor()));
		endMarker = aMap.addMarker(new MarkerOptions().position(end).icon(getEndBitmapDescriptor()));
	}

	public void removeFromMap() {
		if (polyline != null)
			polyline.remove();
		if (startMarker != null)
			startMarker.remove();
		if (endMarker != null)
			endMarker.remove();
		polyline = null;
		startMarker = null;
		endMarker = null;
	}

	/** The query's passed points would get icons; the straight stand-in route has none, so only the switch is kept. */
	public void setThroughPointIconVisibility(boolean visible) {
		throughPointIconVisible = visible;
	}

	/** Centres the camera on the route, at the largest zoom where its larger side (in degrees) fits in two 256-pixel tiles. */
	public void zoomToSpan() {
		double minLat = Math.min(start.latitude, end.latitude), maxLat = Math.max(start.latitude, end.latitude);
		double minLng = Math.min(start.longitude, end.longitude), maxLng = Math.max(start.longitude, end.longitude);
		for (LatLonPoint point : path.getPolyline()) {
			minLat = Math.min(minLat, point.getLatitude());
			maxLat = Math.max(maxLat, point.getLatitude());
			minLng = Math.min(minLng, point.getLongitude());
			maxLng = Math.max(maxLng, point.getLongitude());
		}
		double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-6);
		float zoom = (float) Math.max(3, Math.min(19, Math.floor(Math.log(2 * 360 / span) / Math.log(2))));
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom));
	}

	/** The icon of each driving step; the straight stand-in route has no step markers. */
	protected BitmapDescriptor getDriveBitmapDescriptor() {
		return null;
	}

	/** No bundled icon: a subclass gives one. */
	protected BitmapDescriptor getStartBitmapDescriptor() {
		return null;
	}

	/** No bundled icon: a subclass gives one. */
	protected BitmapDescriptor getEndBitmapDescriptor() {
		return null;
	}
}
