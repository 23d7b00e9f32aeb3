package com.dralelia.model.entity;

import java.util.List;

/**
 * Result of loading the city's services: success is true when the list changed.
 */
public class AllServicesEvent {

	private boolean success;
	private List<CityService> services;

	public AllServicesEvent(boolean success, List<CityService> services) {
		this.success = success;
		this.services = services;
	}

	public boolean isSuccess() {
		return success;
	}
}
