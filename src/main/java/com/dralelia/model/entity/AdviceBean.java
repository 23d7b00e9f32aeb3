package com.dralelia.model.entity;

/**
 * One input-tip suggestion in the address search lists. type marks where it came from
 * ("40" typed search, "50" tip list).
 */
public class AdviceBean {

	private String address;
	private String type;
	private String district;
	private String latitude;
	private String longtitude;

	public AdviceBean(String address, String type) {
		this.address = address;
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongtitude() {
		return longtitude;
	}
}
