package com.dralelia.model.entity;

/**
 * The driver confirmed a cash payment (push JSON).
 */
public class DriverCashInfoEvent {

	private String cashInfo;

	public DriverCashInfoEvent(String cashInfo) {
		this.cashInfo = cashInfo;
	}
}
