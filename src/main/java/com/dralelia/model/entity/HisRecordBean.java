package com.dralelia.model.entity;

/**
 * A searched address kept in the history table (FinalDb: one column per field, id the key).
 */
public class HisRecordBean {

	private int id;
	private String address;
	private String detAddress;
	private double lat;
	private double lng;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDetAddress() {
		return detAddress;
	}

	public void setDetAddress(String detAddress) {
		this.detAddress = detAddress;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
