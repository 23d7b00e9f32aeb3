/*
 * Checks that picking a period in the wheel dialog updates both time labels, stores the hours in
 * the "autoshare" preferences and closes the dialog.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.jzxiang.pickerview.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AutoShareTourActivityTest {

	@Test
	public void chosenPeriodIsShownAndKept() {
		AutoShareTourActivity activity = Robolectric.buildActivity(AutoShareTourActivity.class, new Intent())
				.setup().get();
		activity.findViewById(R.id.rl_auto_share_set_period_time).performClick();
		// The dialog is found as the latest one shown, since the activity exposes no handle to it.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.start_time)).setCurrentItem(7);
		((WheelView) dialog.findViewById(R.id.end_time)).setCurrentItem(9);
		dialog.findViewById(R.id.tv_sure).performClick();

		// Wheel item 7 shows as "7:00" and item 9 as "9:00", so the item index is used as the
		// hour.
		assertEquals("7:00", ((TextView) activity.findViewById(R.id.tv_auto_share_starttime)).getText().toString());
		assertEquals("9:00", ((TextView) activity.findViewById(R.id.tv_auto_share_endtime)).getText().toString());
		// The hours are kept as ints. The default of -1 makes a missing value fail the check.
		assertEquals(7, activity.getSharedPreferences("autoshare", Context.MODE_PRIVATE).getInt("starttime", -1));
		assertEquals(9, activity.getSharedPreferences("autoshare", Context.MODE_PRIVATE).getInt("endtime", -1));
		assertFalse(dialog.isShowing());
	}
}
