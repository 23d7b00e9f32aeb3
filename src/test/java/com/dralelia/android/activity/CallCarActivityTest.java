/*
 * Checks that the call-car screen shows the route passed in and prices it by seat count and
 * charter.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.model.entity.RouteDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallCarActivityTest {

	@Test
	public void routeAndPriceFollowSeatsAndCharter() {
		RouteDataBean route = new RouteDataBean();
		route.setStartAddr("Airport");
		route.setEndAddr("Bei Lun");
		// Price 20 with discount 1.0 keeps the expected figures plain multiples of 20.
		route.setPrice("20");
		route.setDiscount(1.0);
		CallCarActivity activity = Robolectric.buildActivity(CallCarActivity.class,
				new Intent().putExtra("bean", route).putExtra("result", "{}")).setup().get();
		String yuan = activity.getString(R.string.tv_yuan_unit);
		TextView price = (TextView) activity.findViewById(R.id.tv_call_car_price);
		assertEquals("Airport", ((TextView) activity.findViewById(R.id.tv_start)).getText().toString());
		// The price is shown with one decimal place followed by the unit string from resources.
		assertEquals("20.0" + yuan, price.getText().toString());

		activity.findViewById(R.id.rl_add).performClick();
		activity.findViewById(R.id.rl_add).performClick();
		assertEquals("2", ((TextView) activity.findViewById(R.id.tv_passengernum)).getText().toString());
		// After two clicks the seat count reads 2 and the price is 20 × 2 = 40.0.
		assertEquals("40.0" + yuan, price.getText().toString());

		((CheckBox) activity.findViewById(R.id.ib_seletor)).setChecked(true);
		// Ticking the charter box doubles the price: 40.0 becomes 80.0.
		assertEquals("80.0" + yuan, price.getText().toString());
	}
}
