/*
 * Drives the waiting-for-driver screen against a local HTTP server that returns one fixed driver
 * position, and checks the driver details shown, the order record saved to preferences and the
 * trip state reached from the first position answer. startAnswers binds the server and points the
 * taxi.server system property at it before each test. stopAnswers shuts the server down and puts
 * back whatever value the property had before.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WaitingDriverActivityTest {

	private HttpServer answers;
	private String oldServer;

	/** A fixed answer: the driver is at the destination. */
	@Before
	public void startAnswers() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the server
		// address; a backlog of 0 takes the default.
		answers = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		answer("/xxx/index.php/sectionpa/order/driverPosition", "{\"status\":\"1\",\"data\":{\"lat\":\"38.48\","
				+ "\"lon\":\"106.23\",\"type\":\"1\",\"p_status\":\"2\",\"start\":\"0\",\"yytime\":\"\"}}");
		answers.start();
		// Keeps any value set before this test, so stopAnswers can restore it instead of only
		// clearing it.
		oldServer = System.getProperty("taxi.server");
		System.setProperty("taxi.server", "http://127.0.0.1:" + answers.getAddress().getPort());
	}

	private void answer(String path, String json) {
		// Each registered path gets its own context that returns the same body with status 200; a
		// path never registered here gets the server's 404.
		answers.createContext(path, exchange -> {
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			// The length sent is the byte count of the UTF-8 body, not the string length, so the
			// declared length matches what is written.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	@After
	public void stopAnswers() {
		answers.stop(0);
		if (oldServer == null) {
			System.clearProperty("taxi.server");
		} else {
			System.setProperty("taxi.server", oldServer);
		}
	}

	@Test
	public void followsTheDriverToTheDestination() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the user id and token are stored before the activity is
		// built.
		app.getSharedPreferences("user_id", Context.MODE_PRIVATE).edit().putString("uid", "u1")
				.putString("token", "tk").commit();
		String driverData = "{\"status\":\"11\",\"date\":{\"oid\":\"77\",\"type\":\"5\",\"name\":\"Zhang San\","
				+ "\"phone\":\"13900000000\",\"license_plate\":\"NX-B5678\",\"carName\":\"Van\",\"haopin\":\"5\"}}";
		ActivityController<WaitingDriverActivity> controller = Robolectric.buildActivity(WaitingDriverActivity.class,
				new Intent(app, WaitingDriverActivity.class).putExtra("driverData", driverData)).setup();
		WaitingDriverActivity activity = controller.get();

		assertEquals("Zhang San", ((TextView) activity.findViewById(R.id.tv_driver_name)).getText().toString());
		// The licence plate and car name are expected joined by a middle dot.
		assertEquals("NX-B5678 · Van", ((TextView) activity.findViewById(R.id.tv_lp_number)).getText().toString());
		String record = app.getSharedPreferences("orRecord", Context.MODE_PRIVATE).getString("orderReRecord", "");
		// Building the activity alone must save the order, with its oid 77 from the driver data,
		// under orderReRecord.
		assertTrue(record.contains("\"oid\":\"77\""));

		// the first position answer: the car is at the destination
		long deadline = System.currentTimeMillis() + 10000;
		// Runs queued main-thread work and polls every 20 ms for up to 10 seconds; the position
		// answer carries a p_status of 2, and that is the state the assert below expects in the
		// static tripState.
		while (WaitingDriverActivity.tripState != 2 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(2, WaitingDriverActivity.tripState);

		// Takes the activity through the rest of its lifecycle so it does not stay alive past the
		// test.
		controller.pause().stop().destroy();
	}
}
