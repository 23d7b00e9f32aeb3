// Stand-in for a search SDK search place: title, address (snippet), coordinate, district and province.
package com.amap.api.services.core;

public class PoiItem {

	/**
	 * Unlike the SDK item, no id, city name or phone number is kept.
	 */
	private final String title;
	private final String snippet;
	private final LatLonPoint latLonPoint;
	private final String adName;
	private final String provinceName;

	PoiItem(String title, String snippet, LatLonPoint latLonPoint, String adName, String provinceName) {
		this.title = title;
		this.snippet = snippet;
		this.latLonPoint = latLonPoint;
		this.adName = adName;
		this.provinceName = provinceName;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getAdName() {
		return adName;
	}

	public String getProvinceName() {
		return provinceName;
	}
}
