/*
 * Background loop that plays queued routes one at a time. Each pass takes the head of routeList,
 * places or moves animatedMarker to its first point with the current carMarkerIcon, steps it
 * through the points 10 ms apart, then drops that route. With nothing queued it sleeps for one
 * second. The loop runs while BaseMapActivity.animating is true and ends early when a sleep is
 * interrupted. Marker calls are made from this thread.
 */
package com.dralelia.android.activity;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

class RouteAnimThread extends Thread {
	final BaseMapActivity activity;
	RouteAnimThread(BaseMapActivity activity){
		this.activity=activity;
	}
	/**
	 * Returns false only when interrupted, which makes run stop.
	 */
	public boolean moveCarAlongRoute() {
		// When set, every queued route is discarded before this pass looks at the queue.
		if (activity.clearRoutesOnAnim) {
			activity.updateRouteList(2, null);
		}

		if (activity.aMap != null && activity.routeList != null && activity.routeList.size() > 0) {
			// Move vehicles along the route.
			if (activity.aMap != null && activity.routeList != null && activity.routeList.size() > 0
					&& activity.routeList.get(0) != null && activity.routeList.get(0).getPolylineOptions() != null
					&& activity.routeList.get(0).getPolylineOptions().getPoints() != null) {
				// An exception here drops the route at the head, so the next pass plays the following one.
				try {
					if (activity.animatedMarker == null) {
						MarkerOptions options = new MarkerOptions();
						options.anchor(0.5f, 1);
						options.icon(activity.carMarkerIcon);


						options.position(activity.routeList.get(0).getPolylineOptions().getPoints().get(0));
						activity.animatedMarker = activity.aMap.addMarker(options);
						activity.animatedMarker.setRotateAngle(0);
					} else {
						activity.animatedMarker.setIcon(activity.carMarkerIcon);
						activity.animatedMarker.setPosition(activity.routeList.get(0).getPolylineOptions().getPoints().get(0));
						activity.animatedMarker.setRotateAngle(0);
					}
					if (!activity.animatedMarker.isVisible())
						activity.animatedMarker.setVisible(true);
					// Visits every point except the last, 10 ms apart, so a 100-point route takes
					// about a second.
					for (int i = 0; i < activity.routeList.get(0).getPolylineOptions().getPoints().size() - 1; i++) {
						LatLng point = activity.routeList.get(0).getPolylineOptions().getPoints().get(i);
						activity.animatedMarker.setPosition(point);

						if (!activity.animatedMarker.isVisible())
							activity.animatedMarker.setVisible(true);
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return false;
						}
					}


					// Drops the played route, so the next pass starts on the following one.
					if (activity.routeList != null && activity.routeList.size() > 0) activity.updateRouteList(1, null);

				} catch (Exception e) {
					e.printStackTrace();
					if (activity.routeList != null && activity.routeList.size() > 0) activity.updateRouteList(1, null);
				}
			}
		} else {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	@Override
	public void run() {
		while (BaseMapActivity.animating) {
			if (moveCarAlongRoute() == false) break;
		}
	}
}
