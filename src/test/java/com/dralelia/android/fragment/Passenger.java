package com.dralelia.android.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calsaren.dralelia.service.MqttService;
import com.calsaren.dralelia.service.PushHost;
import com.dralelia.android.application.MyApplication;
import com.draratra.taxi96568.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;
import java.util.function.BooleanSupplier;

import taxiserver.TaxiServer;

/**
 * A logged-in passenger at Shenzhen's Civic Center who starts the app at MainActivity, with the
 * back-end stand-in and the broker as the host.
 */
final class Passenger extends ExternalResource {
	static final String PHONE = "13800000001";

	TaxiServer server;
	ActivityController<MainActivity> controller;
	MainActivity activity;
	HomeFragment home;

	/** Starts the stand-ins, logs the passenger in (as LoginActivity stores it) and opens the app. */
	@Override
	protected void before() throws Exception {
		server = TaxiServer.start(PushHost.brokerUrl());
		System.setProperty("taxi.server", server.baseUrl());
		System.setProperty("taxi.location", "22.5431,114.0579,Shenzhen,440300,Civic Center");
		server.driverOnline("Wang Wu", "13900000001", "B-10001", "Sedan", 1, 22.5450, 114.0600);
		server.driverOnline("Zhao Liu", "13900000002", "B-20002", "Sedan", 2, 22.5405, 114.0555);
		server.driverOnline("Qian Qi", "13900000003", "B-70003", "Driver", 7, 22.5440, 114.0570);
		String uid = server.signIn(PHONE, "pnull");
		RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
				.putString("uid", uid).putString("us_phone", PHONE).putString("token", "tk").commit();
		open();
	}

	private void open() throws Exception {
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
		ShadowActivity shadow = shadowOf(activity);
		while (shadow.getNextStartedActivity() != null) {
		}
	}

	/** The passenger leaves the app and starts it again. */
	void restart() throws Exception {
		controller.pause().stop().destroy();
		open();
	}

	/** The screens close as the user leaves them (the app's list of open screens is static); the stand-in stops. */
	@Override
	protected void after() {
		controller.pause().stop().destroy();
		MyApplication.getInstance().finishAllActivities();
		server.stop();
		System.clearProperty("taxi.server");
		System.clearProperty("taxi.location");
	}

	View view(int id) {
		return activity.findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The passenger's order as the server received it. */
	Map<String, String> order() {
		return server.latestOrder(PHONE);
	}

	/** The screen the home page asked for with startActivityForResult answers with this result. */
	void answer(int resultCode, Intent data) {
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(asked.intent, resultCode, data);
		idle();
	}

	/** The destination search, opened from "Where to?", answers North Station (result 121). */
	void pickDestination() {
		view(R.id.tv_destination).performClick();
		answer(121, new Intent().putExtra("neirong", "North Station").putExtra("latitude", "22.6096")
				.putExtra("longitude", "114.0290").putExtra("timestamp", System.currentTimeMillis()));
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
}
