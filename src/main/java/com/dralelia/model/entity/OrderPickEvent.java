package com.dralelia.model.entity;

/**
 * A driver accepted the order; result is the driver JSON.
 */
public class OrderPickEvent {

	private String result;

	public OrderPickEvent(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}
}
