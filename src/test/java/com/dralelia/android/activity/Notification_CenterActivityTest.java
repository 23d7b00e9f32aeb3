/*
 * Checks that the notification centre's web view loads a page addressed by the stored user id.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.draratra.taxi96568.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Notification_CenterActivityTest {

	@Test
	public void theNotificationCentreLoadsTheUsersPage() {
		// uid 7 is written with commit(), so it is already stored when the activity reads it
		// during setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
				.putString("uid", "7").commit();
		Notification_CenterActivity activity = Robolectric.buildActivity(Notification_CenterActivity.class).setup().get();
		String url = shadowOf((WebView) activity.findViewById(R.id.mall_webview)).getLastLoadedUrl();
		// The URL doubles as the failure message, so a mismatch shows what was actually loaded;
		// only its ending is fixed, which leaves the host free.
		assertTrue(url, url.endsWith("/custom_service/id/7"));
	}
}
