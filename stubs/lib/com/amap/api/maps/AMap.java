// Stand-in for the map SDK's controller (no renderer): keeps markers, polylines, camera and listeners.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {

	public static final int LOCATION_TYPE_LOCATE = 1;

	private final View view;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// Markers are moved and added from animation threads too, so the lists are thread-safe.
	private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
	private final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();
	private volatile CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10);

	private volatile OnCameraChangeListener cameraChangeListener;
	private OnMapTouchListener mapTouchListener;
	/**
	 * Kept but never called here, since no marker tap reaches it, whereas the real map SDK calls
	 * it when a marker is tapped; the same holds for the POI and info-window click listeners and
	 * the info-window adapter below.
	 */
	private OnMarkerClickListener markerClickListener;
	private OnPOIClickListener poiClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean locationActive;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private MyLocationStyle myLocationStyle;
	private volatile Location myLocation;
	private boolean trafficEnabled;

	AMap(View view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(polylines);
		polylines.add(polyline);
		return polyline;
	}

	/** The markers now on the map (a copy, so callers may remove while they walk it). */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** Without a renderer there is no animation: moves the camera at once, then tells the camera listener on the main thread. */
	public void animateCamera(CameraUpdate update) {
		final CameraPosition position = update.applyTo(cameraPosition);
		cameraPosition = position;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnCameraChangeListener listener = cameraChangeListener;
				if (listener != null) {
					listener.onCameraChange(position);
					listener.onCameraChangeFinish(position);
				}
			}
		});
	}

	public Projection getProjection() {
		return new Projection(cameraPosition, view.getWidth(), view.getHeight());
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnPOIClickListener(OnPOIClickListener listener) {
		poiClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setLocationSource(LocationSource source) {
		if (locationActive) {
			locationActive = false;
			locationSource.deactivate();
		}
		locationSource = source;
		updateLocationLayer();
	}

	/** Turning the location layer on activates the location source, turning it off deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateLocationLayer();
	}

	private void updateLocationLayer() {
		if (myLocationEnabled && locationSource != null && !locationActive) {
			locationActive = true;
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
				}
			});
		} else if (!myLocationEnabled && locationActive) {
			locationActive = false;
			locationSource.deactivate();
		}
	}

	/**
	 * Type and style are only stored here; the real map SDK uses them to draw the location marker.
	 */
	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	/**
	 * Only stored: no traffic layer is drawn, unlike the real map SDK, which shows live traffic
	 * when this is on.
	 */
	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	/** Touches on the map view reach the map touch listener. */
	void onViewTouch(MotionEvent event) {
		OnMapTouchListener listener = mapTouchListener;
		if (listener != null)
			listener.onTouch(event);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnPOIClickListener {
		void onPOIClick(Poi poi);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}
}
