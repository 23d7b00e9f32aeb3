/*
 * Checks that the passenger-phone screen hands the typed number back to its caller and closes.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.draratra.taxi96568.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PassengerTelephoneActivityTest {

	@Test
	public void enteredPhoneIsReturnedWithResult16() {
		PassengerTelephoneActivity activity = Robolectric.buildActivity(PassengerTelephoneActivity.class,
				new Intent()).setup().get();
		((EditText) activity.findViewById(R.id.et_phone_number)).setText("13912345678");
		activity.findViewById(R.id.btn_change_phone).performClick();

		// After the click the result is already code 16, with the number under the phone extra and
		// the activity finishing, with no looper draining in between.
		assertEquals(16, shadowOf(activity).getResultCode());
		assertEquals("13912345678", shadowOf(activity).getResultIntent().getStringExtra("phone"));
		assertTrue(activity.isFinishing());
	}
}
