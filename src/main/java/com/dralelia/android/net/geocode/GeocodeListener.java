package com.dralelia.android.net.geocode;

import com.amap.api.services.geocoder.GeocodeSearch;

/**
 * Geocoding callback of the map screens: onGeocodeSearched and onRegeocodeSearched, as set with
 * GeocodeSearch.setOnGeocodeSearchListener.
 */
public interface GeocodeListener extends GeocodeSearch.OnGeocodeSearchListener {
}
