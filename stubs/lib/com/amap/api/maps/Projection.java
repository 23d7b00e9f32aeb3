// Stand-in for the map SDK's Projection: screen pixels to coordinates in Web Mercator around the camera.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {

	private static final double TILE_SIZE = 256;

	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	/** The point is in pixels from the map view's top left corner; the camera target is the view's centre. */
	public LatLng fromScreenLocation(Point point) {
		double world = TILE_SIZE * Math.pow(2, camera.zoom);
		double sin = Math.sin(Math.toRadians(camera.target.latitude));
		double centerX = (camera.target.longitude + 180) / 360 * world;
		double centerY = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
		double x = centerX + point.x - width / 2.0;
		double y = centerY + point.y - height / 2.0;
		double lng = x / world * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
		return new LatLng(lat, lng);
	}
}
