// Stand-in for the map SDK's MyLocationStyle: how the location layer would look (kept, not drawn).
package com.amap.api.maps.model;

public class MyLocationStyle {

	/**
	 * Setters only store; unlike the SDK style, no getters return these.
	 */
	private BitmapDescriptor myLocationIcon;
	private float anchorU = 0.5f;
	private float anchorV = 0.5f;
	private int radiusFillColor;
	private int strokeColor;
	private float strokeWidth;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		myLocationIcon = icon;
		return this;
	}

	public MyLocationStyle anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		radiusFillColor = color;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}
}
