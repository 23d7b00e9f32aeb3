/*
 * Opens the car-type chooser with two priced types, taps the second row and checks what the screen
 * hands back to its caller: the result code, the chosen type, and the distance and time converted
 * from the strings in the extra.
 */
package com.dralelia.android.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.draratra.taxi96568.R;
import com.dralelia.model.entity.CarType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseCarActivityTest {

	@Test
	public void pickingACarTypeReturnsItWithDistanceAndTime() {
		String info = "{\"price\":[{\"cartype\":\"1\",\"name\":\"Comfort\",\"start_price\":\"12\",\"tmoney\":\"3\",\"nmoney\":\"20\",\"money\":\"35\",\"number\":\"4\",\"notice\":\"\"},"
				+ "{\"cartype\":\"2\",\"name\":\"Business\",\"start_price\":\"18\",\"tmoney\":\"4\",\"nmoney\":\"30\",\"money\":\"52\",\"number\":\"6\",\"notice\":\"\"}],"
				+ "\"distanceNum\":\"12345.6\",\"time\":\"150\"}";
		ChooseCarActivity activity = Robolectric.buildActivity(ChooseCarActivity.class,
				new Intent().putExtra("spTypeInfo", info)).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// One row per entry of the price array.
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 is the second entry, Business; the row view comes from the adapter so the
		// click has a view to pass.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent result = shadowOf(activity).getResultIntent();
		// The chooser answers with result code 39220, set as soon as a row is clicked.
		assertEquals(39220, shadowOf(activity).getResultCode());
		assertEquals("Business", ((CarType) result.getSerializableExtra("car_type")).getName());
		// The extra's distanceNum of 12345.6 is expected back as 12.3 and its time of 150 as 2, so
		// the screen converts both instead of passing the raw values through.
		assertEquals(12.3f, result.getFloatExtra("distanceNum", 0f), 0.001f);
		assertEquals(2L, result.getLongExtra("time", 0L));
	}
}
