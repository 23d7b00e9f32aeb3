package com.dralelia.model.entity;

/**
 * Driver information pushed for the current order (JSON).
 */
public class DriverInfoEvent {

	private String driverInfo;

	public DriverInfoEvent(String driverInfo) {
		this.driverInfo = driverInfo;
	}

	public String getDriverInfo() {
		return driverInfo;
	}
}
