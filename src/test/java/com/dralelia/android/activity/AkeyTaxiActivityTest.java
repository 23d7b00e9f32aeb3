/*
 * Checks that the work row of the one-key taxi screen opens the common-address editor for result.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draratra.taxi96568.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AkeyTaxiActivityTest {

	@Before
	public void noServer() {
		// getUserInfo is sent on start; with nothing listening it fails at once.
		System.setProperty("taxi.server", "http://127.0.0.1:1");
	}

	@After
	public void clearServer() {
		System.clearProperty("taxi.server");
	}

	@Test
	public void workRowOpensTheAddressEditorForWork() {
		AkeyTaxiActivity activity = Robolectric.buildActivity(AkeyTaxiActivity.class, new Intent()).setup().get();
		activity.findViewById(R.id.gongzuo_rl).performClick();
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CommonAddressActivity.class.getName(), next.intent.getComponent().getClassName());
		// The editor's type is passed as the string "2", not as an int.
		assertEquals("2", next.intent.getStringExtra("Type"));
		assertEquals(150, next.requestCode);
	}
}
