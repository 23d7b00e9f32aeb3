/*
 * Checks the emergency contact list: contacts saved through the add screen show in the list, and
 * the add row refuses a sixth contact.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.draratra.taxi96568.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmergencyContactsTest {

	/**
	 * Taps the add row, starts the add screen from the captured intent, fills in name and phone,
	 * and saves. The added contact is expected to close that screen.
	 */
	private void addContact(EmergencyHelpActivity list, String name, String phone) {
		list.findViewById(R.id.rl_emegency_help_add_emergency_contact).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(AddEmergencyContactActivity.class.getName(), next.getComponent().getClassName());
		AddEmergencyContactActivity add = Robolectric.buildActivity(AddEmergencyContactActivity.class, next).setup().get();
		((EditText) add.findViewById(R.id.et_emergency_contact_name)).setText(name);
		((EditText) add.findViewById(R.id.et_emergency_contact_phone)).setText(phone);
		add.findViewById(R.id.btn_save_emergency_contact).performClick();
		assertTrue(add.isFinishing());
	}

	@Test
	public void addTwoThenListShowsThemAndSixthIsRefused() {
		ActivityController<EmergencyHelpActivity> controller = Robolectric.buildActivity(EmergencyHelpActivity.class,
				new Intent()).setup();
		EmergencyHelpActivity list = controller.get();
		addContact(list, "Li Lei", "13800000001");
		addContact(list, "Han Mei", "13800000002");
		// The list is reloaded on resume, so the pause and resume are needed before counting rows.
		controller.pause().resume();

		ListView listView = (ListView) list.findViewById(R.id.lv_emergency_contact);
		assertEquals(2, listView.getAdapter().getCount());
		RadioButton row = (RadioButton) listView.getAdapter().getView(1, null, listView).findViewById(R.id.cb_check_contact);
		// The row text is the name, two spaces, then the phone.
		assertEquals("Han Mei  13800000002", row.getText().toString());

		// Contacts 3 to 5 bring the total to five, with phones ending in 3, 4 and 5.
		for (int i = 3; i <= 5; i++) {
			addContact(list, "Contact " + i, "1380000000" + i);
		}
		controller.pause().resume();
		assertEquals(5, listView.getAdapter().getCount());

		list.findViewById(R.id.rl_emegency_help_add_emergency_contact).performClick();
		// When five contacts are saved, the add row starts nothing and shows the limit toast.
		assertEquals(null, shadowOf(list).getNextStartedActivity());
		assertEquals(list.getString(R.string.tv_emergency_contact_number_limit), ShadowToast.getTextOfLatestToast());
		// The stored list still holds five, so the refused add saved nothing.
		assertEquals(5, ((java.util.List<?>) BaseActivity.loadContactList()).size());
	}
}
