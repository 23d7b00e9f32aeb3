package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.MainActivity;
import com.draratra.taxi96568.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import taxiserver.TaxiServer;

@RunWith(RobolectricTestRunner.class)
public class LanchurActivityTest {

	private TaxiServer server;

	@Before
	public void startServer() throws Exception {
		server = TaxiServer.start();
		// The driver stands a short way from the located point, so the home screen's nearby query
		// should return it as a marker.
		server.driverOnline("Wang Wu", "13900000001", "B-10001", "Sedan", 1, 22.5450, 114.0600);
		System.setProperty("taxi.server", server.baseUrl());
		// The location text gives latitude, longitude, city, a numeric code and the address that
		// the home screen is expected to show.
		System.setProperty("taxi.location", "22.5431,114.0579,Shenzhen,440300,Civic Center");
		// the device plays the app's sounds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	@After
	public void stopServer() {
		System.clearProperty("taxi.server");
		System.clearProperty("taxi.location");
		server.stop();
	}

	/** The splash as the launcher opens it. */
	private static Activity splash() {
		Application app = RuntimeEnvironment.getApplication();
		// The launcher intent comes from the manifest, so the test also checks that the splash is
		// the launcher entry.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(LanchurActivity.class, launch).setup().get();
	}

	/** The home screen that the splash's timer leads to. */
	private static Activity home(Activity splash) {
		// Moving the main looper's clock on by 10 s fires the splash timer, which starts the home
		// screen.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The home screen is built from the intent the splash started, keeping its extras.
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	@Test
	public void theSplashLeadsToTheHomeScreenWithTheLocatedCityAndTheNearbyDrivers() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity main = home(splash());
		TextView start = main.findViewById(R.id.tv_current_location);
		TextureMapView map = main.findViewById(R.id.amap_bmap_view);
		// The located address and the driver marker arrive asynchronously, so both are polled
		// together before the asserts.
		idleUntil(() -> start.getText().toString().contains("Civic Center") && carAt(map, 22.5450, 114.0600));

		assertEquals("Shenzhen", ((MyApplication) app).city);
		assertTrue(start.getText().toString(), start.getText().toString().contains("Civic Center"));
		assertTrue(carAt(map, 22.5450, 114.0600));
		// the launch page was asked of the server and kept for the next splash
		assertTrue(app.getSharedPreferences("launch_page", 0).getString("imgurl", "").startsWith(server.baseUrl()));
	}

	@Test
	public void theLaunchPageOfTheNextSplashOpensItsLink() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		home(splash());
		// The link is stored after the home screen's request, so the test waits for it before
		// opening a second splash.
		idleUntil(() -> app.getSharedPreferences("launch_page", 0).getString("httpurl", null) != null);

		Activity next = splash();
		next.findViewById(R.id.iv_launch_img).performClick();
		Intent page = shadowOf(next).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		// Tapping the stored image opens the web screen at the stored link.
		assertEquals(server.baseUrl() + "/xxx/about/about_help.html", page.getStringExtra("webUrl"));
	}

	@Test
	public void theLaunchSoundPlaysWithAboutUsToggleOnAndNotWithItOff() {
		Application app = RuntimeEnvironment.getApplication();
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Each MediaPlayer the splash creates is collected through its shadow, so its state can be
		// checked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		splash();
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// The sound is played from the raw resource addressed through an android.resource URI.
		assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/"
				+ R.raw.launch_sound)), players.get(0).getDataSource());

		Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		((CheckBox) about.findViewById(R.id.cb_open_launch_sound)).setChecked(false);
		players.clear();
		splash();
		// A player is still created with the sound off, but it stays IDLE instead of starting.
		assertEquals(ShadowMediaPlayer.State.IDLE, players.get(0).getState());
	}

	@Test
	public void leavingTheSplashBeforeItsTimerOpensNoHomeScreen() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<LanchurActivity> splash = Robolectric.buildActivity(LanchurActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		// getNextStartedActivity removes each intent it returns, so this loop drains whatever the
		// splash started during setup.
		while (shadowOf(splash.get()).getNextStartedActivity() != null) {
		}
		// The splash is left and destroyed before its timer fires.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();

		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// Once the timer's time has passed, nothing new was started, so the timer did not outlive
		// the splash.
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	private static boolean carAt(TextureMapView map, double lat, double lng) {
		// Only markers shown on screen are checked. Matching within 1e-9 degrees compares
		// positions that should be the driver's exact coordinates.
		for (Marker marker : map.getMap().getMapScreenMarkers()) {
			if (Math.abs(marker.getPosition().latitude - lat) < 1e-9
					&& Math.abs(marker.getPosition().longitude - lng) < 1e-9) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike waitFor in the service test, this ends silently at the 10 s deadline. Callers make
	 * their own assertions afterwards, which fail if the condition was not met.
	 */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
