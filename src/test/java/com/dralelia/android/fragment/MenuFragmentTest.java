/*
 * Robolectric tests that start MainActivity, take the view of the fragment tagged "menu" from the
 * left drawer, and tap its entries to check which activity each one starts. showMenu sets up the
 * activity, runs the main looper until idle and then empties the queue of started activities, so
 * each later getNextStartedActivity call returns only what a tap opened. The logged-in test writes
 * the "user_id" shared preferences before calling showMenu, because the menu reads them as the
 * activity is built. The logged-out test leaves them empty and expects the login hint and the
 * login screen. The controller is kept in a field so destroy can close the activity after each
 * test.
 */
package com.dralelia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.AboutUsActivity;
import com.dralelia.android.activity.IntegralMallActivity;
import com.dralelia.android.activity.LoginActivity;
import com.dralelia.android.activity.MeterInfoRuleActivity;
import com.dralelia.android.activity.Notification_CenterActivity;
import com.dralelia.android.activity.SafeDriveActivity;
import com.dralelia.android.activity.TriprecorderActivity;
import com.dralelia.android.activity.UserInformationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/** MainActivity with its side menu; the screens it started while starting up are dropped. */
	private View showMenu() {
		// setup() runs the activity through create, start, resume and visible in one call.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Idling the main looper runs work posted during startup, so any screen it starts is
		// queued before the drain below.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity shadow = shadowOf(activity);
		// Each getNextStartedActivity call removes one intent from the shadow's queue; the loop
		// stops at the first null, leaving the queue empty.
		while (shadow.getNextStartedActivity() != null) {
		}
		View menu = activity.getSupportFragmentManager().findFragmentByTag("menu").getView();
		// The menu fragment's view must sit directly inside the left drawer container.
		assertSame(activity.findViewById(R.id.left_drawer), menu.getParent());
		return menu;
	}

	/** The home page unregisters from EventBus only when destroyed. */
	@After
	public void destroy() {
		// Every test calls showMenu first, which sets controller; this takes the activity down to
		// onDestroy.
		controller.pause().stop().destroy();
	}

	/**
	 * Clicks the menu view with this id and returns the class name of the next started intent.
	 * Because showMenu emptied the queue, that intent is the one this click produced. A click that
	 * starts nothing makes getNextStartedActivity return null, and getComponent then throws.
	 */
	private String open(View menu, int id) {
		menu.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedInMenuOpensEachScreen() {
		// commit writes synchronously, so uid, phone and nickName are stored before MainActivity
		// builds the menu.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
				.putString("uid", "7").putString("us_phone", "13800000000").putString("nickName", "Li").commit();
		View menu = showMenu();
		// With a nickName stored, the header line shows it.
		assertEquals("Li", ((TextView) menu.findViewById(R.id.tv_menu_user_name)).getText().toString());

		assertEquals(UserInformationActivity.class.getName(), open(menu, R.id.tv_menu_account));
		assertEquals(TriprecorderActivity.class.getName(), open(menu, R.id.tv_menu_trip_records));
		assertEquals(IntegralMallActivity.class.getName(), open(menu, R.id.tv_menu_points_mall));
		assertEquals(Notification_CenterActivity.class.getName(), open(menu, R.id.tv_menu_notification_center));
		assertEquals(SafeDriveActivity.class.getName(), open(menu, R.id.tv_menu_safe_drive));
		assertEquals(AboutUsActivity.class.getName(), open(menu, R.id.tv_menu_about_us));
		// The fare rules entry is checked on its own, because its intent must also carry the extra
		// "type" set to "1".
		menu.findViewById(R.id.tv_menu_fare_rules).performClick();
		Intent rules = shadowOf(activity).getNextStartedActivity();
		assertEquals(MeterInfoRuleActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals("1", rules.getStringExtra("type"));
	}

	@Test
	public void loggedOutTheMenuIconOpensTheMenuWhichAsksToLogIn() {
		View menu = showMenu();
		DrawerLayout drawer = activity.findViewById(R.id.drawer_layout_main);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		// left_nor_iv is the toolbar icon that asks the drawer to open.
		activity.findViewById(R.id.left_nor_iv).performClick();
		// the drawer slides open as the screen is drawn, frame by frame
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		// Sixty steps of 16 ms advance the main looper by about 960 ms. Drawing the decor view on
		// each step moves the drawer's slide forward until it counts as open.
		for (int frame = 0; frame < 60; frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			activity.getWindow().getDecorView().draw(canvas);
		}
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		// Without a stored nickName, the header shows the login hint string.
		assertEquals(activity.getString(R.string.menu_login_hint),
				((TextView) menu.findViewById(R.id.tv_menu_user_name)).getText().toString());
		// Logged out, trip records leads to LoginActivity, while About us still opens its own
		// screen.
		assertEquals(LoginActivity.class.getName(), open(menu, R.id.tv_menu_trip_records));
		assertEquals(AboutUsActivity.class.getName(), open(menu, R.id.tv_menu_about_us));
	}
}
