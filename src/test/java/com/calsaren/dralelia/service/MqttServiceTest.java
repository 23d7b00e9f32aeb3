package com.calsaren.dralelia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dralelia.model.entity.DriverReachEvent;
import com.dralelia.model.entity.OrderPickEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import taxiserver.TaxiServer;

@RunWith(RobolectricTestRunner.class)
public class MqttServiceTest {

	private TaxiServer server;
	/**
	 * The subscribers add to this list while the test thread reads it, so a copy-on-write list
	 * keeps reads free of concurrent-modification failures.
	 */
	private final List<Object> events = new CopyOnWriteArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = TaxiServer.start(PushHost.brokerUrl());
		// Registering before the test body runs means no event posted during the test is missed.
		// The @After unregister keeps the default bus from holding this instance into the next
		// test.
		EventBus.getDefault().register(this);
	}

	@After
	public void stop() throws Exception {
		EventBus.getDefault().unregister(this);
		server.stop();
	}

	@Subscribe
	public void onOrderPick(OrderPickEvent event) {
		events.add(event);
	}

	@Subscribe
	public void onDriverReach(DriverReachEvent event) {
		events.add(event);
	}

	@Test
	public void driverStepsOnTheServerReachTheAppAsEvents() throws Exception {
		// the passenger is logged in on this device ("p" + the device id, which is null here)
		String uid = server.signIn("13800000001", "pnull");
		Context app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the uid is stored before the service is started.
		app.getSharedPreferences("user_id", Context.MODE_PRIVATE).edit().putString("uid", uid).commit();
		String driver = server.driverOnline("Li Si", "13900000002", "B-12345", "Sedan", 1, 22.544, 114.06);
		post("/xxx/index.php/sectionpa/push/push", "uid=" + uid + "&type=8&start_addr=Civic+Center"
				+ "&end_addr=North+Station&fPLat=22.5431&fPLon=114.0579&ePLat=22.6096&ePLon=114.0290");

		MqttService.actionStart(app);
		// getNextStartedService returns the intent that actionStart passed to startService, so the
		// service runs with exactly what the app asked for.
		PushHost.serve(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertTrue(MqttService.isConnected());

		String oid = server.accept(driver, null);
		waitFor(() -> events.stream().anyMatch(e -> e instanceof OrderPickEvent));
		// Index 0 holds the pick event because arrive is only called after this wait.
		OrderPickEvent pick = (OrderPickEvent) events.get(0);
		// The raw result is used as the failure message, so a mismatch shows the whole payload.
		assertTrue(pick.getResult(), pick.getResult().contains("\"oid\":\"" + oid + "\""));

		server.arrive(oid);
		waitFor(() -> events.stream().anyMatch(e -> e instanceof DriverReachEvent));
	}

	private void post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		// Each pass runs the work queued on the main looper, then sleeps 20 ms, for at most 10 s.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last check after the deadline turns a timeout into a failing assertion, not a silent
		// pass.
		assertTrue("condition not met in time", condition.getAsBoolean());
	}
}
