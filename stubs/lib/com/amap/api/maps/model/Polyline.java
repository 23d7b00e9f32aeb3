// Stand-in for a line drawn on the map: its points, until removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Polyline {

	private final Collection<Polyline> owner;
	private final List<LatLng> points;

	/** owner is the map's polyline list, which remove() takes this line out of. */
	public Polyline(PolylineOptions options, Collection<Polyline> owner) {
		this.owner = owner;
		points = new ArrayList<LatLng>(options.getPoints());
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void remove() {
		owner.remove(this);
	}
}
