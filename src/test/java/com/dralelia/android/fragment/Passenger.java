package com.dralelia.android.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calsaren.dralelia.service.MqttService;
import com.calsaren.dralelia.service.PushHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import taxiserver.TaxiServer;

/**
 * A logged-in passenger at Shenzhen's Civic Center who starts the app at MainActivity, with the
 * back-end stand-in and the broker as the host.
 */
final class Passenger {
	static final String PHONE = "13800000001";

	final TaxiServer server;
	final String uid;
	final ActivityController<MainActivity> controller;
	final MainActivity activity;
	final HomeFragment home;

	private Passenger(TaxiServer server, String uid) throws Exception {
		this.server = server;
		this.uid = uid;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
		// the device plays the app's prompt sounds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home");
		PushHost.serve(shadowOf(app).getNextStartedService());
		idleUntil(() -> MqttService.isConnected() && home.infoWindowText.getTag() != null);
		dropStartedActivities();
	}

	/** Starts the stand-ins, logs the passenger in (as LoginActivity stores it) and opens the app. */
	static Passenger start() throws Exception {
		TaxiServer server = TaxiServer.start(PushHost.brokerUrl());
		System.setProperty("taxi.server", server.baseUrl());
		System.setProperty("taxi.location", "22.5431,114.0579,Shenzhen,440300,Civic Center");
		server.driverOnline("Wang Wu", "13900000001", "B-10001", "Sedan", 1, 22.5450, 114.0600);
		server.driverOnline("Zhao Liu", "13900000002", "B-20002", "Sedan", 2, 22.5405, 114.0555);
		server.driverOnline("Qian Qi", "13900000003", "B-70003", "Driver", 7, 22.5440, 114.0570);
		String uid = server.signIn(PHONE, "pnull");
		RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
				.putString("uid", uid).putString("us_phone", PHONE).putString("token", "tk").commit();
		return new Passenger(server, uid);
	}

	/** The app started anew by the same passenger, with the same stand-in. */
	static Passenger restart(Passenger before) throws Exception {
		return new Passenger(before.server, before.uid);
	}

	/** The screen closes as the user leaves it; the stand-in stops. */
	void stop() {
		controller.pause().stop().destroy();
		server.stop();
		System.clearProperty("taxi.server");
		System.clearProperty("taxi.location");
	}

	void dropStartedActivities() {
		ShadowActivity shadow = shadowOf(activity);
		while (shadow.getNextStartedActivity() != null) {
		}
	}

	/** The screen the home page asked for with startActivityForResult answers with this result. */
	void answer(int resultCode, Intent data) {
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(asked.intent, resultCode, data);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleUntil(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	static Activity started(Activity from, Class<? extends Activity> type) {
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}
}
