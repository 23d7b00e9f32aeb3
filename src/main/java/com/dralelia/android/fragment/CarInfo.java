package com.dralelia.android.fragment;

import com.amap.api.maps.model.LatLng;

/**
 * One nearby car on the map: the driver id from the cars reply and where the car is.
 */
public class CarInfo {

    private int id;
    private LatLng position;

    public CarInfo(MapFragment fragment) {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
