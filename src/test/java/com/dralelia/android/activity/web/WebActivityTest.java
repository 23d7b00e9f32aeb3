/*
 * Starts the web screen with a local asset URL and a stored phone number, and checks that the
 * WebView loads that URL with a Basic Authorization header.
 */
package com.dralelia.android.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.draratra.taxi96568.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	@Test
	public void loadsTheGivenPageWithTheUsersAuthorization() {
		// The phone is stored before the activity is built, because the header is expected on the
		// very first load.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
				.putString("us_phone", "13912345678").commit();
		WebActivity activity = Robolectric.buildActivity(WebActivity.class,
				new Intent().putExtra("webUrl", "file:///android_asset/useragreement.html")).setup().get();

		WebView webView = (WebView) activity.findViewById(R.id.custom_progress_webv);
		assertEquals("file:///android_asset/useragreement.html", shadowOf(webView).getLastLoadedUrl());
		// Only the scheme prefix is checked here, not the encoded credentials.
		assertTrue(shadowOf(webView).getLastAdditionalHttpHeaders().get("Authorization").startsWith("Basic "));
	}
}
