package com.dralelia.model.entity;

/**
 * One row of the address lists: title, detail address (name), position and icon
 * (0 search result, 1 history, 2 hot place).
 */
public class PositionBean {

	public double latitue;
	public double longitude;
	public String title;
	public String name;
	public int icon;

	public PositionBean(double latitue, double longitude, String title, String name, int icon) {
		this.latitue = latitue;
		this.longitude = longitude;
		this.title = title;
		this.name = name;
		this.icon = icon;
	}
}
