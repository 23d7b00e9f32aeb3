package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.draratra.taxi96568.R;
import com.draratra.taxi96568.wxapi.WXPayEntryActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.model.entity.RouteBean;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import taxiserver.TaxiServer;

/**
 * A signed-in passenger with trips on the back-end stand-in, and the way from the start to the
 * payment screen of the unpaid one: the side menu's trip records, the unpaid row, "verify and pay".
 */
public class UnpaidTrip extends ExternalResource {

	public static final String PHONE = "13800001111";
	public TaxiServer server;
	private String uid;
	private MainActivity main;
	private IntentForResult listed;
	private TriprecorderActivity records;
	/** The unpaid trip's "verify and pay" screen, once pay() has passed it. */
	public TriprecornotPaidActivity verify;

	@Override
	protected void before() throws Exception {
		server = TaxiServer.start();
		System.setProperty("taxi.server", server.baseUrl());
		uid = server.signIn(PHONE, "");
		RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
				.putString("uid", uid).putString("token", "t").putString("us_phone", PHONE).commit();
	}

	/** Closes the screens too: the app's list of open screens is static and would outlive the test. */
	@Override
	protected void after() {
		MyApplication.getInstance().finishAllActivities();
		System.clearProperty("taxi.server");
		server.stop();
	}

	/** An order of the app's type (8 taxi, 2 area carpool) driven to its end; returns its id. */
	public String trip(String type, int carType, double fare) throws Exception {
		String driver = server.driverOnline(null, null, null, null, carType, 22.545, 114.06);
		post("Sectionpa/push/push", "type=" + type + "&uid=" + uid + "&start_addr=Civic Center&end_addr=Airport"
				+ "&fPLat=22.5431&fPLon=114.0579&ePLat=22.6329&ePLon=113.8145");
		String oid = server.accept(driver, null);
		server.arrive(oid);
		server.startTrip(oid);
		server.finish(oid, fare);
		return oid;
	}

	/** A form POST to the stand-in, as the app makes it; returns the answer. */
	public String post(String path, String form) throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/xxx/index.php/" + path)
				.openConnection();
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = post.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The start, then the side menu's trip records once they show this many rows. */
	public TriprecorderActivity openRecords(int rows) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		main.getSupportFragmentManager().findFragmentByTag("menu").getView().findViewById(R.id.tv_menu_trip_records)
				.performClick();
		listed = shadowOf(main).getNextStartedActivityForResult();
		records = Robolectric.buildActivity(TriprecorderActivity.class, listed.intent).setup().get();
		idleUntil(() -> records.listView.getCount() == rows);
		return records;
	}

	/** The unpaid row, its "verify and pay", and the answer handed back to the home screen. */
	public WXPayEntryActivity pay() throws Exception {
		ListView list = records.listView;
		int row = 0;
		while (!"未付款".equals(((RouteBean) list.getItemAtPosition(row)).getRoute_state())) {
			row++;
		}
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		IntentForResult unpaid = shadowOf(records).getNextStartedActivityForResult();
		assertEquals(TriprecornotPaidActivity.class.getName(), unpaid.intent.getComponent().getClassName());
		verify = Robolectric.buildActivity(TriprecornotPaidActivity.class, unpaid.intent)
				.setup().get();
		verify.findViewById(R.id.btn_verifypay).performClick();
		idleUntil(() -> shadowOf(verify).getResultCode() == 13108);
		shadowOf(records).receiveResult(unpaid.intent, 13108, shadowOf(verify).getResultIntent());
		shadowOf(main).receiveResult(listed.intent, shadowOf(records).getResultCode(), shadowOf(records).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		Intent pay = shadowOf(main).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
	}

	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
