/*
 * Holds one PolylineOptions for a BaseMapActivity. It starts null and changes only through
 * setPolylineOptions.
 */
package com.dralelia.android.activity;

import com.amap.api.maps.model.PolylineOptions;

public class PolylineHolder {
	final BaseMapActivity owner;
	private PolylineOptions polylineOptions;

	public PolylineHolder(BaseMapActivity owner) {
		this.owner = owner;
	}

	public PolylineOptions getPolylineOptions() {
		return this.polylineOptions;
	}

	public void setPolylineOptions(PolylineOptions polylineOptions) {
		this.polylineOptions = polylineOptions;
	}
}
