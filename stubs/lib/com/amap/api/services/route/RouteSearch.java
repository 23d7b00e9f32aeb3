// Stand-in for the search SDK's route planning: a driving route is the straight segment, with its real length and a 30 km/h duration.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {

	public static final int DrivingDefault = 0;

	/** The fixed driving speed, in metres per second (30 km/h). */
	private static final double SPEED_METRES_PER_SECOND = 30000 / 3600.0;

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		final OnRouteSearchListener l = listener;
		// Copies, so later changes to the query's points do not reach the result.
		LatLonPoint from = new LatLonPoint(query.fromAndTo.from.getLatitude(), query.fromAndTo.from.getLongitude());
		LatLonPoint to = new LatLonPoint(query.fromAndTo.to.getLatitude(), query.fromAndTo.to.getLongitude());
		float distance = (float) PlaceTable.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(),
				to.getLongitude());
		long duration = Math.round(distance / SPEED_METRES_PER_SECOND);
		List<DrivePath> paths = new ArrayList<DrivePath>();
		paths.add(new DrivePath(distance, duration, Arrays.asList(from, to)));
		final DriveRouteResult result = new DriveRouteResult(from, to, paths);
		PlaceTable.post(new Runnable() {
			@Override
			public void run() {
				if (l != null)
					l.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
			}
		});
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	/** Mode, passed points, avoided areas and avoided road are kept; the straight route ignores them. */
	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;
		final int mode;
		final List<LatLonPoint> passedByPoints;
		final List<List<LatLonPoint>> avoidpolygons;
		final String avoidRoad;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.passedByPoints = passedByPoints;
			this.avoidpolygons = avoidpolygons;
			this.avoidRoad = avoidRoad;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int resultCode);

		void onDriveRouteSearched(DriveRouteResult result, int resultCode);

		void onWalkRouteSearched(WalkRouteResult result, int resultCode);

		/** A default, as one of the app's listeners implements only the other three. */
		default void onRideRouteSearched(RideRouteResult result, int resultCode) {
		}
	}
}
