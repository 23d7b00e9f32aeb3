// Stand-in for a line drawn on the map: it stays on the map until removed.
package com.amap.api.maps.model;

import java.util.Collection;

public class Polyline {

	private final Collection<Polyline> owner;

	/** owner is the map's polyline list, which remove() takes this line out of. */
	public Polyline(Collection<Polyline> owner) {
		this.owner = owner;
	}

	public void remove() {
		owner.remove(this);
	}
}
