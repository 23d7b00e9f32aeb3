/*
 * Checks what the application does with a location fix. With a fix set through the taxi.location
 * system property, it stores the city, address and coordinates, posts sticky events and a
 * broadcast, and asks the local server for the city's services. With no fix, it stores nothing and
 * sends no request. One HTTP server serves the whole class, records each request's path and body,
 * and answers every path with the same two-service list. Each test gets a new application from the
 * runner, so the property has to be in place before that application is created.
 */
package com.dralelia.android.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.amap.api.location.AMapLocation;
import com.dralelia.model.entity.AllServicesEvent;
import com.dralelia.model.entity.SubcribeCityCode;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	private static HttpServer server;
	/**
	 * A thread-safe list, because the server's handler threads add to it while the test thread
	 * reads it.
	 */
	private static final List<String> requests = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void setUpLocationAndServer() throws Exception {
		// Read when the app starts locating, i.e. before each test's MyApplication.onCreate.
		System.setProperty("taxi.location", "22.5431,114.0579,Shenzhen,440300,Futian Centre");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The root context catches every path, so any request the app sends is recorded.
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(exchange.getRequestURI().getPath() + " " + body);
			byte[] answer = "{\"ret\":200,\"data\":[{\"id\":\"1\",\"name\":\"Taxi\"},{\"id\":\"2\",\"name\":\"Booking\"}]}"
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		System.setProperty("taxi.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@AfterClass
	public static void tearDown() {
		System.clearProperty("taxi.location");
		System.clearProperty("taxi.server");
		server.stop(0);
	}

	/** Gets the services event even when a screen left by another test takes the sticky copy away. */
	public static class ServicesSink {
		/**
		 * Written from the posting thread by the bus and read by the test thread, hence the
		 * thread-safe list.
		 */
		final List<AllServicesEvent> events = new CopyOnWriteArrayList<AllServicesEvent>();

		@Subscribe
		public void onServices(AllServicesEvent event) {
			events.add(event);
		}
	}

	@Before
	public void clearEvents() {
		// Sticky events stay in the default bus across tests, so a location or city event left by
		// an earlier test could satisfy the checks below without this test's own fix.
		EventBus.getDefault().removeAllStickyEvents();
		requests.clear();
	}

	private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		// Runs queued main-thread work before each check, so a result posted to the main looper is
		// seen. It returns once the condition holds, or after 10 seconds without failing, and
		// leaves the asserts to report.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < deadline);
	}

	@Test
	public void locationFixIsStoredPostedAndLoadsTheCityServices() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		ServicesSink sink = new ServicesSink();
		// A plain subscriber only receives events posted after it registers, so it sees the
		// services event that this test's fix triggers.
		EventBus.getDefault().register(sink);

		idleUntil(() -> !sink.events.isEmpty());
		EventBus.getDefault().unregister(sink);

		assertEquals("Shenzhen", app.city);
		assertEquals("Futian Centre", app.address);
		assertEquals(22.5431, app.latitude, 1e-9);
		assertEquals(114.0579, app.longitude, 1e-9);
		assertEquals(440300, MyApplication.cityId);
		assertEquals("Shenzhen", PreferenceManager.getDefaultSharedPreferences(app).getString("city_loc", null));
		AMapLocation posted = EventBus.getDefault().getStickyEvent(AMapLocation.class);
		assertEquals(22.5431, posted.getLatitude(), 1e-9);
		assertNotNull(EventBus.getDefault().getStickyEvent(SubcribeCityCode.class));
		boolean broadcast = false;
		// One matching broadcast is enough; the OR carries a true through the remaining intents.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			broadcast |= "com.dralelia.android.activity.BaseMapActivity".equals(intent.getAction())
					&& intent.getBooleanExtra("locationChange", false);
		}
		assertTrue(broadcast);
		// The first fix asks for the city's services with its adcode.
		assertEquals("/xxx/index.php/sectionpa/index/allowCar cityid=440300", requests.get(0));
		assertTrue(sink.events.get(0).isSuccess());
		assertEquals(2, MyApplication.cityServices.size());
		assertEquals("Booking", MyApplication.cityServices.get(1).getName());
	}

	@Test
	public void failedFixStoresNothing() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Cleared first so the restarted client finds no configured fix.
		System.clearProperty("taxi.location");
		try {
			// Restarting drops the pending fix; the new client reports an error code.
			app.resetLocation(null, null);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Restored in finally because the class setup sets it only once, and later tests read
			// it when their application starts.
			System.setProperty("taxi.location", "22.5431,114.0579,Shenzhen,440300,Futian Centre");
		}

		assertNull(app.city);
		assertEquals(0, app.latitude, 0);
		assertNull(EventBus.getDefault().getStickyEvent(AMapLocation.class));
		assertTrue(requests.isEmpty());
	}
}
