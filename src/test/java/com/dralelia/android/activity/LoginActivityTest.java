/*
 * Drives the login screen under Robolectric: the confirm button being enabled, the user agreement
 * opening, a wrong code being refused, and a full login, logout and second login against a local
 * TaxiServer. Tests that use the server start one and point the app at it through the taxi.server
 * system property. In finally they clear the property and stop the server, so later tests start
 * clean. Network answers land on the main looper, so waitFor keeps draining it until a condition
 * holds or ten seconds pass. logIn is shared by the third test and runs the whole code-request and
 * confirm sequence for one fixed phone.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.control.widget.AdvertClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void loginIsEnabledByPhoneAndCodeAndTheAgreementOpens() {
		// READ_PHONE_STATE is granted before setup(), so the permission is already held when the
		// screen is created and resumed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		EditText phone = (EditText) activity.findViewById(R.id.phone_et);
		EditText code = (EditText) activity.findViewById(R.id.yzm_et);
		phone.setText("13912345678");
		// A phone number alone must leave the confirm button unclickable; it becomes clickable
		// only once the code field is filled too.
		assertFalse(activity.findViewById(R.id.confirm_btn).isClickable());
		code.setText("1234");
		assertTrue(activity.findViewById(R.id.confirm_btn).isClickable());

		activity.findViewById(R.id.tv_service_agreement).performClick();
		// getNextStartedActivity returns the intent the agreement link started, which must target
		// WebActivity with the bundled asset page as webUrl.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("file:///android_asset/useragreement.html", next.getStringExtra("webUrl"));
	}

	@Test
	public void aWrongCaptchaIsRefusedAndTheSentOneLogsIn() throws Exception {
		TaxiServer server = TaxiServer.start();
		System.setProperty("taxi.server", server.baseUrl());
		try {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
			((EditText) activity.findViewById(R.id.phone_et)).setText("13912345678");
			activity.findViewById(R.id.yzm_tv).performClick();
			// Requesting a code is asynchronous, so the test waits until the server has recorded a
			// code for this phone. It then reads that code to build both the wrong attempt and the
			// right one.
			waitFor(() -> server.lastCaptcha("13912345678") != null);
			String sent = server.lastCaptcha("13912345678");

			EditText code = (EditText) activity.findViewById(R.id.yzm_et);
			// Picks a code that surely differs from the sent one: if the server sent 0000 the test
			// types 1111, otherwise it types 0000.
			code.setText(sent.equals("0000") ? "1111" : "0000");
			Thread.sleep(AdvertClickListener.MIN_CLICK_INTERVAL); // the buttons' listener drops a quick repeat
			activity.findViewById(R.id.confirm_btn).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null
					&& ShadowToast.getTextOfLatestToast().equals("验证码错误"));
			Context app = RuntimeEnvironment.getApplication();
			// A refused code must leave no uid stored in the user_id preferences.
			assertEquals(null, app.getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null));

			code.setText(sent);
			Thread.sleep(AdvertClickListener.MIN_CLICK_INTERVAL); // the buttons' listener drops a quick repeat
			activity.findViewById(R.id.confirm_btn).performClick();
			// A stored token marks a finished login, and the phone saved with it must be the one
			// typed.
			waitFor(() -> app.getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("token", null) != null);
			assertEquals("13912345678", app.getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("us_phone", null));
		} finally {
			System.clearProperty("taxi.server");
			server.stop();
		}
	}

	@Test
	public void aUserLogsInLogsOutAndLogsInAgain() throws Exception {
		TaxiServer server = TaxiServer.start();
		System.setProperty("taxi.server", server.baseUrl());
		try {
			// the first login of a new phone asks for a nickname
			Intent naming = shadowOf(logIn(server)).getNextStartedActivity();
			// Robolectric does not launch started activities itself, so the naming intent is fed
			// to a freshly built RegistNameActivity.
			RegistNameActivity regist = Robolectric.buildActivity(RegistNameActivity.class, naming).setup().get();
			((EditText) regist.findViewById(R.id.nickname_et)).setText("Tom");
			regist.findViewById(R.id.determine_btn).performClick();
			// The nickname screen finishing is the signal that the name was accepted.
			waitFor(regist::isFinishing);

			UserInformationActivity account = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
			// The exit button logs the user out before the second login.
			account.findViewById(R.id.btn_user_infor_is_exit).performClick();

			logIn(server);
			Context app = RuntimeEnvironment.getApplication();
			// After logout and a second login, the nickname set the first time must be back in the
			// stored preferences.
			assertEquals("Tom", app.getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("nickName", null));
		} finally {
			System.clearProperty("taxi.server");
			server.stop();
		}
	}

	/** Opens the login screen, which stays open, and logs 13912345678 in with the code sent. */
	private static LoginActivity logIn(TaxiServer server) throws InterruptedException {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		assertFalse(activity.isFinishing());
		((EditText) activity.findViewById(R.id.phone_et)).setText("13912345678");
		// Toasts are reset first, so the wait below reacts only to the toast from this code
		// request and not to one left by an earlier step.
		ShadowToast.reset();
		activity.findViewById(R.id.yzm_tv).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null); // the code was sent
		((EditText) activity.findViewById(R.id.yzm_et)).setText(server.lastCaptcha("13912345678"));
		Thread.sleep(AdvertClickListener.MIN_CLICK_INTERVAL); // the buttons' listener drops a quick repeat
		activity.findViewById(R.id.confirm_btn).performClick();
		// The login screen finishing is taken as the sign that the login went through.
		waitFor(activity::isFinishing);
		return activity;
	}

	/**
	 * Polls the condition for up to 10 seconds, draining queued main-looper work and sleeping 20
	 * ms between checks. Unlike UnpaidTrip.idleUntil, it fails the test with a message if the
	 * condition still does not hold.
	 */
	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("condition not met in time", done.getAsBoolean());
	}
}
