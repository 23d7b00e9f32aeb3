/*
 * A serializable named position whose latitude and longitude stay as text; each getter returns
 * what its setter stored, and every field is null until set.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * The pick-up area chosen for an interval car.
 */
public class AreaPositionBean implements Serializable {

	private String name;
	private String lat;
	private String lng;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
