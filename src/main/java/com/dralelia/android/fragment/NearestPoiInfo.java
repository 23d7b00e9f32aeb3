package com.dralelia.android.fragment;

import com.amap.api.services.core.PoiItem;

/**
 * The POI nearest to a point while a POI result is scanned: its distance in metres and the item.
 */
public class NearestPoiInfo {

    float distance;
    PoiItem poiItem;

    public NearestPoiInfo(MapPoiAroundFragment fragment) {
    }
}
