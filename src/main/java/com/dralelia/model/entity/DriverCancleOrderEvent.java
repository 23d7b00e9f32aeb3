package com.dralelia.model.entity;

/**
 * The driver cancelled the order; the push JSON holds the cause ("msg").
 */
public class DriverCancleOrderEvent {

	private String cancleOrderCause;

	public DriverCancleOrderEvent(String cancleOrderCause) {
		this.cancleOrderCause = cancleOrderCause;
	}

	public String getCancleOrderCause() {
		return cancleOrderCause;
	}
}
