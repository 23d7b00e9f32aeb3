/*
 * Sends requests through AuthHttpClient to a local server that logs each request's method, URI and
 * Authorization header and always answers with the same small JSON body. Both tests show that
 * requests reach the host named by taxi.server while keeping the path of the URL they were given.
 * awaitAnswers runs main-looper work until the callbacks have delivered the expected number of
 * answers, and fails if they have not arrived within ten seconds.
 */
package com.dralelia.android.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthHttpClientTest {

	private HttpServer server;
	/**
	 * Guarded by its own lock because handler threads add entries; each entry holds the method,
	 * the URI with its query, and the Authorization header, in that order.
	 */
	private final List<String[]> requests = new ArrayList<String[]>();
	/**
	 * Filled by the callbacks; a failure is stored as text too, so it still counts toward
	 * awaitAnswers and shows up in the content check.
	 */
	private final List<String> answers = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			synchronized (requests) {
				requests.add(new String[] { exchange.getRequestMethod(), exchange.getRequestURI().toString(),
						exchange.getRequestHeaders().getFirst("Authorization") });
			}
			byte[] answer = "{\"ret\":200}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		System.setProperty("taxi.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		System.clearProperty("taxi.server");
		server.stop(0);
	}

	private AjaxCallBack<String> callBack() {
		return new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				answers.add(s);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				answers.add("failure " + strMsg);
			}
		};
	}

	private void awaitAnswers(int count) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (answers.size() < count && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(count, answers.size());
	}

	/**
	 * Gives each request the single form value cityid=440300.
	 */
	private static AjaxParams cityParams() {
		AjaxParams params = new AjaxParams();
		params.put("cityid", "440300");
		return params;
	}

	@Test
	public void postSendsBasicAuthOnceAPhoneIsStored() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AuthHttpClient client = new AuthHttpClient(app);

		// The first request (as at app start, before login) builds the shared client.
		client.post("https://api.example/xxx/index.php/sectionpa/index/allowCar", cityParams(), callBack());
		// Waiting here makes the first request finish before any phone is stored, so the second
		// request shows that the header comes from what is stored at request time, not from when
		// the shared client was built.
		awaitAnswers(1);
		app.getSharedPreferences("user_id", Context.MODE_PRIVATE).edit().putString("us_phone", "13800138000").commit();
		client.post("https://server.example/xxx/index.php/passenger_v_1_2/user/getUserInfo", cityParams(), callBack());
		awaitAnswers(2);

		assertEquals("{\"ret\":200}", answers.get(1));
		// user:password = phone : twice URL-encoded digits after the 7th
		String expected = "Basic " + Base64.encodeToString("13800138000:8000".getBytes(), Base64.NO_WRAP);
		assertEquals(expected, requests.get(1)[2]);
		// The https host of the given URL is not used: only its path arrives at the local server.
		assertEquals("/xxx/index.php/passenger_v_1_2/user/getUserInfo", requests.get(1)[1]);
	}

	@Test
	public void requestIsAGetWithTheParamsInTheQuery() throws Exception {
		new AuthHttpClient(RuntimeEnvironment.getApplication())
				.request("https://server.example/xxx/index.php/Sectionpa/index/getPicture", cityParams(), callBack());
		awaitAnswers(1);

		assertEquals("GET", requests.get(0)[0]);
		// The params are appended to a GET as a query string rather than sent as a form body.
		assertEquals("/xxx/index.php/Sectionpa/index/getPicture?cityid=440300", requests.get(0)[1]);
	}
}
