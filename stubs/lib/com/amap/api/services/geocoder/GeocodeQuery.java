// Stand-in for the search SDK's geocoding query: a place name and the city (name, adcode or city code) to look in.
package com.amap.api.services.geocoder;

public class GeocodeQuery {

	final String locationName;
	final String city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}
}
