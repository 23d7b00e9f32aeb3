/*
 * Checks that the course row of the emergency help screen opens the guide screen, that the guide
 * shows its text, and that its back header closes it.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.draratra.taxi96568.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void emergencyHelpCourseRowOpensTheGuide() {
		EmergencyHelpActivity help = Robolectric.buildActivity(EmergencyHelpActivity.class, new Intent()).setup().get();
		help.findViewById(R.id.rl_emegency_help_course).performClick();
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		// Only a fixed phrase from the guide text is checked, not the whole text.
		assertTrue(((TextView) guide.findViewById(R.id.tv_guide_content)).getText().toString().contains("紧急联系人"));
		guide.findViewById(R.id.id_headerback).performClick();
		assertTrue(guide.isFinishing());
	}
}
