package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void loginIsEnabledByPhoneAndCodeAndTheAgreementOpens() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		EditText phone = (EditText) activity.findViewById(R.id.phone_et);
		EditText code = (EditText) activity.findViewById(R.id.yzm_et);
		phone.setText("13912345678");
		assertFalse(activity.findViewById(R.id.confirm_btn).isClickable());
		code.setText("1234");
		assertTrue(activity.findViewById(R.id.confirm_btn).isClickable());

		activity.findViewById(R.id.tv_service_agreement).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("file:///android_asset/useragreement.html", next.getStringExtra("webUrl"));
	}
}
