package com.dralelia.android.fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.draratra.taxi96568.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The markers of one POI search around the map centre. Marker i stands for pois.get(i) and
 * carries it as its object.
 */
public class PoiMarkerManager {

    private final AMap aMap;
    private final List<PoiItem> pois;
    private final List<Marker> markers = new ArrayList<Marker>();

    public PoiMarkerManager(MapPoiAroundFragment fragment, AMap aMap, List<PoiItem> pois) {
        this.aMap = aMap;
        this.pois = pois;
    }

    public void addToMap() {
        for (PoiItem poi : pois) {
            LatLonPoint point = poi.getLatLonPoint();
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(point.getLatitude(), point.getLongitude()))
                    .title(poi.getTitle())
                    .snippet(poi.getSnippet())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_dot));
            Marker marker = aMap.addMarker(options);
            marker.setObject(poi);
            markers.add(marker);
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * The index of the marker among this search's markers, or -1 for any other marker.
     */
    public int indexOf(Marker marker) {
        return markers.indexOf(marker);
    }

    /**
     * Centres the map on the point at the current zoom.
     */
    public void moveToPosition(LatLng point) {
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, aMap.getCameraPosition().zoom));
    }
}
