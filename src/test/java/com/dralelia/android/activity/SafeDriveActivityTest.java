/*
 * Checks that the two rows of the safe-drive screen each start their own screen.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draratra.taxi96568.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeDriveActivityTest {

	@Test
	public void rowsOpenAutoShareAndEmergencyHelp() {
		SafeDriveActivity activity = Robolectric.buildActivity(SafeDriveActivity.class, new Intent()).setup().get();
		activity.findViewById(R.id.rl_safe_drive_auto_share).performClick();
		assertEquals(AutoShareTourActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Each click queues one started intent and getNextStartedActivity removes it, so this
		// second call sees only the emergency-help intent.
		activity.findViewById(R.id.rl_safe_drive_emergency_help).performClick();
		assertEquals(EmergencyHelpActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
