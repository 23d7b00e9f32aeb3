/*
 * Covers the nickname and profile screen. It checks that the nickname is filled from the extras,
 * that tapping the avatar asks for a photo, and that a failed save does not leave the loading
 * dialog showing.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.draratra.taxi96568.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistNameActivityTest {

	@Test
	public void showsTheProfileAndTheAvatarOpensThePhotoPicker() {
		RegistNameActivity activity = Robolectric.buildActivity(RegistNameActivity.class, new Intent()
				.putExtra("isLogin", false).putExtra("Uid", "7").putExtra("nickName", "Tom")
				.putExtra("usPhone", "13912345678")).setup().get();
		assertEquals("Tom", ((EditText) activity.findViewById(R.id.nickname_et)).getText().toString());

		activity.findViewById(R.id.iv_head_photo).performClick();
		// The avatar opens SelectPicPopupWindow for a result, so the request is read through
		// getNextStartedActivityForResult.
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SelectPicPopupWindow.class.getName(), next.intent.getComponent().getClassName());
	}

	@Test
	public void aFailedUploadClosesTheLoadingDialog() throws Exception {
		System.setProperty("taxi.server", "http://127.0.0.1:1"); // nothing listens there
		try {
			RegistNameActivity activity = Robolectric.buildActivity(RegistNameActivity.class, new Intent()
					.putExtra("Uid", "7").putExtra("nickName", "Tom")).setup().get();
			((EditText) activity.findViewById(R.id.nickname_et)).setText("Jerry");
			activity.findViewById(R.id.tv_btn_right).performClick();
			// The dialog is checked right after the click, before any looper draining, so it must
			// already be showing before the request fails.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());

			// UnpaidTrip.idleUntil polls for up to 10 seconds but never asserts, so the next line
			// is what turns a dialog still showing into a failure.
			UnpaidTrip.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.clearProperty("taxi.server");
		}
	}
}
