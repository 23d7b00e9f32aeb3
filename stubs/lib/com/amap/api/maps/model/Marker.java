// Stand-in for a map SDK marker: keeps its position, icon, object and visibility until removed.
package com.amap.api.maps.model;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public class Marker {

	private static final AtomicInteger nextId = new AtomicInteger();

	private final String id = "Marker" + nextId.incrementAndGet();
	private final Collection<Marker> owner;
	private volatile LatLng position;
	private volatile BitmapDescriptor icon;
	private volatile Object object;
	private volatile boolean visible = true;
	/**
	 * Icon, anchor and rotation are only stored: no getter returns them, while the SDK marker
	 * redraws itself with each.
	 */
	private volatile float anchorU;
	private volatile float anchorV;
	private volatile float rotateAngle;

	/** owner is the map's marker list, which remove() takes this marker out of. */
	public Marker(MarkerOptions options, Collection<Marker> owner) {
		this.owner = owner;
		position = options.position;
		icon = options.icon;
		anchorU = options.anchorU;
		anchorV = options.anchorV;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void setAnchor(float u, float v) {
		anchorU = u;
		anchorV = v;
	}

	public void setRotateAngle(float angle) {
		rotateAngle = angle;
	}

	public void remove() {
		owner.remove(this);
	}
}
