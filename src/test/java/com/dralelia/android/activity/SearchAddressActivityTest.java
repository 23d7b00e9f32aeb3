/*
 * Checks the home shortcut of the address search screen: it returns at once with the home and work
 * addresses it was given as extras.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.draratra.taxi96568.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchAddressActivityTest {

	@Test
	public void homeShortcutReturnsTheSavedAddresses() {
		RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
				.putString("uid", "7").commit();
		Intent intent = new Intent().putExtra("City", "Hangzhou").putExtra("Type", "0")
				.putExtra("tvHomeAddr", "West Lake Road 1").putExtra("coordinateHome", "30.25_120.16")
				.putExtra("tvWorkAddr", "Tech Park 9").putExtra("coordinateWork", "30.28_120.11");
		SearchAddressActivity activity = Robolectric.buildActivity(SearchAddressActivity.class, intent).setup().get();

		// The click finishes with result code 171 and passes the addresses and the home coordinate
		// back under the same keys they came in.
		activity.findViewById(R.id.ll_actsearch_home).performClick();
		assertEquals(171, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("West Lake Road 1", result.getStringExtra("tvHomeAddr"));
		assertEquals("Tech Park 9", result.getStringExtra("tvWorkAddr"));
		assertEquals("30.25_120.16", result.getStringExtra("coordinateHome"));
		// The fallbacks true and 0 mean these checks pass only if isEndAddr is really sent as
		// false and addrType is really sent as 1.
		assertFalse(result.getBooleanExtra("isEndAddr", true));
		assertEquals(1, result.getIntExtra("addrType", 0));
	}
}
