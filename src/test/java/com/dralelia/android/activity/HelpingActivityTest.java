/*
 * Checks the help screen in two cases: with no emergency contact it redirects to the contact list,
 * and with one saved its record button starts recording.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.draratra.taxi96568.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpingActivityTest {

	@Test
	public void withoutContactsItSendsTheUserToAddThem() {
		// No contact is saved in this test, so the help screen takes the no-contact path on start.
		HelpingActivity activity = Robolectric.buildActivity(HelpingActivity.class,
				new Intent().putExtra("p_id", "7").putExtra("or_id", "55").putExtra("lat_lon", "30.1,120.2"))
				.setup().get();

		assertEquals("您未添加紧急联系人，请先添加紧急联系人", ShadowToast.getTextOfLatestToast());
		assertEquals(EmergencyHelpActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The help screen finishes itself after redirecting, so it does not stay on the back
		// stack.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recordingStartsWithoutExternalStorage() {
		AddEmergencyContactActivity add = Robolectric.buildActivity(AddEmergencyContactActivity.class).setup().get();
		((EditText) add.findViewById(R.id.et_emergency_contact_name)).setText("Li Lei");
		((EditText) add.findViewById(R.id.et_emergency_contact_phone)).setText("13800000001");
		// Saving one contact through the add screen gives the help screen a contact, so its record
		// path opens.
		add.findViewById(R.id.btn_save_emergency_contact).performClick();
		HelpingActivity activity = Robolectric.buildActivity(HelpingActivity.class,
				new Intent().putExtra("p_id", "7").putExtra("or_id", "55").putExtra("lat_lon", "30.1,120.2"))
				.setup().get();

		activity.findViewById(R.id.btn_open_record).performClick();
		// The status label is checked to confirm that recording started.
		assertEquals("录音已开启，我们将上传您的信息", ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
	}
}
