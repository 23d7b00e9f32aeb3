package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.draratra.taxi96568.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInformationActivityTest {

	@Before
	public void noServer() {
		// getUserInfo is sent on resume; with nothing listening it fails at once.
		System.setProperty("taxi.server", "http://127.0.0.1:1");
	}

	@After
	public void clearServer() {
		System.clearProperty("taxi.server");
	}

	@Test
	public void logoutClearsTheStoredLoginAndReturns502() {
		SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE);
		user.edit().putString("uid", "7").putString("us_phone", "13912345678").putString("nickName", "Tom")
				.putString("token", "t").commit();
		UserInformationActivity activity = Robolectric.buildActivity(UserInformationActivity.class, new Intent())
				.setup().get();
		assertEquals("139****5678", ((TextView) activity.findViewById(R.id.tv_us_phone)).getText().toString());

		activity.findViewById(R.id.btn_user_infor_is_exit).performClick();
		assertEquals(502, shadowOf(activity).getResultCode());
		assertNull(user.getString("uid", null));
		assertNull(user.getString("token", null));
		assertTrue(activity.isFinishing());
	}
}
