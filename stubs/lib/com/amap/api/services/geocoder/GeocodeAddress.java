// Stand-in for one search SDK geocoding match: formatted address, building, province and coordinate.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

	/**
	 * City, district, adcode and level of the SDK match are not kept.
	 */
	private final String formatAddress;
	private final String building;
	private final String province;
	private final LatLonPoint latLonPoint;

	GeocodeAddress(String formatAddress, String building, String province, LatLonPoint latLonPoint) {
		this.formatAddress = formatAddress;
		this.building = building;
		this.province = province;
		this.latLonPoint = latLonPoint;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getBuilding() {
		return building;
	}

	public String getProvince() {
		return province;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
