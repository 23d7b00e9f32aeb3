package com.dralelia.model.entity;

/**
 * A carpool line with its distance from the user (-1 = not measured yet).
 */
public class RouteBeanDistance {

	private float distance = -1;
	private RouteDataBean routeBean;

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public RouteDataBean getRouteBean() {
		return routeBean;
	}

	public void setRouteBean(RouteDataBean routeBean) {
		this.routeBean = routeBean;
	}
}
