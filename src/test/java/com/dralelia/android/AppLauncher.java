package com.dralelia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralelia.android.activity.LanchurActivity;
import com.dralelia.android.fragment.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import taxiserver.Broker;
import taxiserver.TaxiServer;

/**
 * The start (not a test: Surefire's patterns skip this name; run it with
 * {@code mvn -q test -Dtest=AppLauncher}). It does the host's part: starts the back-end stand-in and
 * the broker, puts two drivers online near the passenger, sets the location, launches the app through
 * the manifest's launcher intent, moves the splash timer on, and prints the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Broker broker = Broker.start();
		TaxiServer server = TaxiServer.start(broker.url());
		try {
			server.driverOnline("Wang Wu", "13900000001", "B-10001", "Sedan", 1, 22.5450, 114.0600);
			server.driverOnline("Zhao Liu", "13900000002", "B-10002", "Sedan", 1, 22.5405, 114.0555);
			String[] hostPort = broker.url().substring("tcp://".length()).split(":");
			System.setProperty("taxi.server", server.baseUrl());
			System.setProperty("taxi.mqtt.host", hostPort[0]);
			System.setProperty("taxi.mqtt.port", hostPort[1]);
			System.setProperty("taxi.location", "22.5431,114.0579,Shenzhen,440300,Civic Center, Futian");

			// the device plays the app's sounds
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			LanchurActivity splash = Robolectric.buildActivity(LanchurActivity.class, launch).setup().get();
			ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
			Intent next = shadowOf(splash).getNextStartedActivity();
			Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			for (int i = 0; i < 100; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(30);
			}

			View screen = home.getWindow().getDecorView();
			System.out.println("Screen: " + home.getClass().getName());
			print(screen, "");
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/app-start.png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture: " + png);
		} finally {
			server.stop();
			broker.stop();
		}
	}

	/** The shown views, one a line: class, id and text. */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() >>> 24 == 0x7f) {
			line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
