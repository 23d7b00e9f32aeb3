/*
 * Keeps three maps keyed by driver id, all touched on the main-thread Handler: the live markers,
 * each car's start point and each car's target point. updateCars copies the list and posts
 * showCars. showCars does nothing until start() has run and the fragment's aMap exists. It then
 * rebuilds the endpoints, adds or drops markers and restarts stepTask, which reposts itself until
 * step reaches STEPS.
 */
package com.dralelia.android.fragment;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Draws the nearby cars of a MapFragment, one marker per driver id. After start(), each
 * updateCars slides every known car from where it is to its new point in STEPS steps on the main
 * thread, gives a new id its marker and takes away the marker of an id no longer listed.
 */
public class CarManager {

    /**
     * 10 steps of 100 ms, so one slide takes about a second.
     */
    private static final int STEPS = 10;
    private static final long STEP_MILLIS = 100;

    private final MapFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Marker> carMarkers = new HashMap<Integer, Marker>();
    private final Map<Integer, LatLng> fromPoints = new HashMap<Integer, LatLng>();
    private final Map<Integer, LatLng> toPoints = new HashMap<Integer, LatLng>();
    private boolean started = false;
    /**
     * Starting at STEPS means no slide counts as running before the first update.
     */
    private int step = STEPS;

    private final Runnable stepTask = new Runnable() {
        @Override
        public void run() {
            step++;
            // The fraction of the way covered. For example, step 3 gives 0.3, so a car going from
            // lat 30.0 to 30.1 is drawn at 30.03. The last run has f = 1.0 and lands on the
            // target.
            double f = (double) step / STEPS;
            for (Map.Entry<Integer, LatLng> entry : toPoints.entrySet()) {
                Marker marker = carMarkers.get(entry.getKey());
                LatLng from = fromPoints.get(entry.getKey());
                LatLng to = entry.getValue();
                if (marker != null && from != null) {
                    marker.setPosition(new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                            from.longitude + (to.longitude - from.longitude) * f));
                }
            }
            if (step < STEPS) {
                handler.postDelayed(this, STEP_MILLIS);
            }
        }
    };

    public CarManager(MapFragment fragment) {
        this.fragment = fragment;
    }

    public void start() {
        started = true;
    }

    /**
     * Callable from any thread; the markers change on the main thread.
     */
    public void updateCars(final List<CarInfo> cars) {
        // Copied before posting, so what is drawn is the list as it stood at this call.
        final List<CarInfo> copy = new ArrayList<CarInfo>(cars);
        handler.post(new Runnable() {
            @Override
            public void run() {
                showCars(copy);
            }
        });
    }

    private void showCars(List<CarInfo> cars) {
        // Updates that arrive before start() or before the map exists are dropped, not queued.
        if (!started || fragment.aMap == null) {
            return;
        }
        // Stops a slide in progress. The marker stays where it was, and that spot becomes its new
        // start point below.
        handler.removeCallbacks(stepTask);
        Set<Integer> ids = new HashSet<Integer>();
        fromPoints.clear();
        toPoints.clear();
        for (CarInfo car : cars) {
            // A car without a position is skipped and its id is left out of ids, so any marker it
            // already has is removed below.
            if (car.getPosition() == null) {
                continue;
            }
            ids.add(car.getId());
            Marker marker = carMarkers.get(car.getId());
            if (marker == null) {
                // A new marker is placed at its target, so its from and to points are equal and it
                // does not slide.
                marker = fragment.aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .icon(fragment.carIcon).position(car.getPosition()));
                carMarkers.put(car.getId(), marker);
            }
            fromPoints.put(car.getId(), marker.getPosition());
            toPoints.put(car.getId(), car.getPosition());
        }
        // Iterates over a copy of the keys, because removing from the live key set while iterating
        // it would throw ConcurrentModificationException.
        for (Integer id : new ArrayList<Integer>(carMarkers.keySet())) {
            if (!ids.contains(id)) {
                // Drops the id from the map and takes its marker off the map view.
                carMarkers.remove(id).remove();
            }
        }
        // stepTask increments before it moves anything, so the first move covers 1/10 of the way
        // and the tenth reaches the target.
        step = 0;
        handler.post(stepTask);
    }
}
