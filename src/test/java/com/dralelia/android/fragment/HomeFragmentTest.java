/*
 * Builds the main activity against a local server and a fix configured at Futian Centre, then
 * checks the home fragment. The map must centre on the fix and draw the nearby taxi, and the
 * city's two services must become tabs that switch the shown fragment and the car type. The server
 * picks its answer by the end of the request path. The fix and the server address go into system
 * properties before any activity is built.
 */
package com.dralelia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	private HttpServer server;

	/**
	 * The device is at Futian Centre. The server knows one free taxi a little north-east of it, and
	 * two services in the city: taxi and booking. Every other request gets an empty answer.
	 */
	@Before
	public void start() throws Exception {
		// Sticky events left by other tests could otherwise hand the fragment an old location or
		// city.
		EventBus.getDefault().removeAllStickyEvents();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The two matched paths differ in case (Sectionpa and sectionpa), and endsWith is
			// case-sensitive, so each must be written exactly as the app sends it.
			String json = path.endsWith("/Sectionpa/index/getDrivers")
					? "{\"status\":\"1\",\"taxi\":[{\"latitude\":\"22.5450\",\"longitude\":\"114.0590\"}]}"
					: path.endsWith("/sectionpa/index/allowCar")
					? "{\"ret\":200,\"data\":[{\"id\":\"1\",\"name\":\"Taxi\"},{\"id\":\"2\",\"name\":\"Booking\"}]}"
					: "{\"ret\":\"0\",\"status\":\"0\",\"data\":[]}";
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("taxi.server", "http://127.0.0.1:" + server.getAddress().getPort());
		System.setProperty("taxi.location", "22.5431,114.0579,Shenzhen,440300,Futian Centre");
	}

	@After
	public void stop() {
		System.clearProperty("taxi.server");
		System.clearProperty("taxi.location");
		server.stop(0);
	}

	@Test
	public void theFixCentresTheMapOnMeAndTheNearbyTaxiIsDrawn() throws Exception {
		HomeFragment home = startHome();

		// Waits until the location marker exists and a marker sits at the taxi's coordinates from
		// the getDrivers answer.
		idleUntil(() -> home.locationMarker != null && markerAt(home, 22.5450, 114.0590));

		LatLng target = home.aMap.getCameraPosition().target;
		assertEquals(22.5431, target.latitude, 1e-9);
		assertEquals(114.0579, target.longitude, 1e-9);
		// The camera is expected at exactly zoom 16, hence a tolerance of 0.
		assertEquals(16, home.aMap.getCameraPosition().zoom, 0);
		assertEquals(22.5431, home.locationMarker.getPosition().latitude, 1e-9);
		assertTrue(markerAt(home, 22.5450, 114.0590));
	}

	@Test
	public void theCityServicesBecomeTabsAndATabSwitchesServiceAndCarType() throws Exception {
		HomeFragment home = startHome();
		// Two tabs, one for each service in the allowCar answer.
		idleUntil(() -> home.serviceRadioGroup.getChildCount() == 2);

		((RadioButton) home.serviceRadioGroup.getChildAt(1)).performClick();
		idleUntil(() -> home.appointmentFragment.isVisible());

		assertTrue(home.appointmentFragment.isVisible());
		assertTrue(home.fragmentMap.get("1").isHidden());
		assertEquals(2, home.carType);
	}

	private static HomeFragment startHome() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setup runs the activity through to resumed, after which the home fragment can be found
		// under its tag "home".
		return (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home");
	}

	private static boolean markerAt(HomeFragment home, double lat, double lng) {
		for (Marker marker : home.aMap.getMapScreenMarkers()) {
			LatLng p = marker.getPosition();
			// A marker matches when both coordinates are within 1e-9; the method returns false
			// when no marker on screen is that close.
			if (Math.abs(p.latitude - lat) < 1e-9 && Math.abs(p.longitude - lng) < 1e-9) {
				return true;
			}
		}
		return false;
	}

	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		// Does not fail on timeout; each test's asserts afterwards report a condition that never
		// held.
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
