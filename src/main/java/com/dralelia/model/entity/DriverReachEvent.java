package com.dralelia.model.entity;

/**
 * The driver reached the pick-up point.
 */
public class DriverReachEvent {

	private boolean reached;

	public DriverReachEvent(boolean reached) {
		this.reached = reached;
	}

	public boolean isReached() {
		return reached;
	}
}
