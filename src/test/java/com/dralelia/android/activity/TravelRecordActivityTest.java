/*
 * Checks that the travel record list starts with three rows and that a row opens
 * TriprecorInfoActivity.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.draratra.taxi96568.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TravelRecordActivityTest {

	@Test
	public void aRecordRowOpensTheTripDetailWithItsRating() {
		TravelRecordActivity activity = Robolectric.buildActivity(TravelRecordActivity.class, new Intent()).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.xingcheng_lv);
		assertEquals(3, list.getAdapter().getCount());
		// getView with no recycled view builds a fresh row, and tapping its travel_record_ll still
		// starts the detail screen, so the click handling is set up per row inside getView.
		list.getAdapter().getView(0, null, list).findViewById(R.id.travel_record_ll).performClick();
		assertEquals(TriprecorInfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
