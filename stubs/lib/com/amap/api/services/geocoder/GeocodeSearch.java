// Stand-in for the search SDK's geocoding: names to places and points to the nearest place, from the stand-in place table, on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PlaceTable.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {

	public static final String AMAP = "amap";

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** The places in the query's city whose name or address contains the query's name. */
	public void getFromLocationNameAsyn(GeocodeQuery query) {
		final OnGeocodeSearchListener l = listener;
		List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
		for (Place place : PlaceTable.PLACES) {
			if (query.locationName != null && !query.locationName.trim().isEmpty()
					&& PlaceTable.matches(place, query.locationName) && PlaceTable.inCity(place, query.city))
				addresses.add(new GeocodeAddress(PlaceTable.formatAddress(place), place.name,
						PlaceTable.province(place).name, new LatLonPoint(place.latitude, place.longitude)));
		}
		final GeocodeResult result = new GeocodeResult(query, addresses);
		PlaceTable.post(new Runnable() {
			@Override
			public void run() {
				if (l != null)
					l.onGeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
			}
		});
	}

	/**
	 * The address is the nearest place's. Its POIs are the places within the query's radius, nearest first, and
	 * always at least the nearest place; the building is the nearest place's name when it is within the radius.
	 */
	public void getFromLocationAsyn(RegeocodeQuery query) {
		final OnGeocodeSearchListener l = listener;
		final LatLonPoint point = query.getPoint();
		List<Place> sorted = new ArrayList<Place>(PlaceTable.PLACES);
		Collections.sort(sorted, new Comparator<Place>() {
			@Override
			public int compare(Place p1, Place p2) {
				return Double.compare(PlaceTable.distance(p1, point), PlaceTable.distance(p2, point));
			}
		});
		Place nearest = sorted.get(0);
		boolean nearestInside = PlaceTable.distance(nearest, point) <= query.radius;
		List<PoiItem> pois = new ArrayList<PoiItem>();
		for (Place place : sorted)
			if (pois.isEmpty() || PlaceTable.distance(place, point) <= query.radius)
				pois.add(PlaceTable.poiItem(place));
		RegeocodeAddress address = new RegeocodeAddress(PlaceTable.formatAddress(nearest),
				nearestInside ? nearest.name : "", PlaceTable.province(nearest).name,
				PlaceTable.city(nearest).name, PlaceTable.district(nearest).name, pois);
		final RegeocodeResult result = new RegeocodeResult(query, address);
		PlaceTable.post(new Runnable() {
			@Override
			public void run() {
				if (l != null)
					l.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int resultCode);

		void onRegeocodeSearched(RegeocodeResult result, int resultCode);
	}
}
