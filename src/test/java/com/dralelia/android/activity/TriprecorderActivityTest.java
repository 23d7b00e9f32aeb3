/*
 * Uses the UnpaidTrip rule to create one cash-paid trip and one unpaid trip. It then checks the
 * records list, the path on to payment, and the driver call button.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draratra.taxi96568.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TriprecorderActivityTest {

	@Rule
	public final UnpaidTrip trips = new UnpaidTrip();

	@Test
	public void listsThePassengersTripsAndTheUnpaidOneLeadsOnToPayment() throws Exception {
		// This trip is created first and collected in cash, so it must end up as the second, paid
		// row.
		trips.server.collectCash(trips.trip("8", 1, 30));
		String unpaid = trips.trip("2", 5, 40);

		ListView list = trips.openRecords(2).listView;

		// The newest trip heads the list: the unpaid one to Airport is first and the cash-paid one
		// second.
		assertEquals(2, list.getCount());
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("未付款", text(newest, R.id.tv_payStatus));
		assertEquals("Airport", text(newest, R.id.tv_endPlace));
		assertEquals("已付款", text(list.getAdapter().getView(1, null, list), R.id.tv_payStatus));
		assertEquals(unpaid, trips.pay().getOrderId());

		trips.verify.findViewById(R.id.iv_driver_phone).performClick();
		// Only the prefix of the driver's number is fixed; the last four digits may be anything.
		assertTrue(shadowOf(trips.verify).getNextStartedActivity().getDataString().matches("tel:1390000\\d{4}"));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
