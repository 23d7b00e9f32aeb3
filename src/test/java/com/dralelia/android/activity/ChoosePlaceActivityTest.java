/*
 * Checks that the destination list built from the route JSON is sorted by letter and that a tap
 * returns the picked route.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.draratra.taxi96568.R;
import com.dralelia.model.entity.RouteDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChoosePlaceActivityTest {

	@Test
	public void pickingADestinationReturnsItsRoute() {
		// The routes are keyed by start address, so "Airport" here must match the addrStart extra.
		// Each route has an end address, a price and a letter.
		String data = "{\"Airport\":[{\"id\":3,\"price\":\"40\",\"discount\":0.9,\"notice\":\"n1\",\"end_addr\":\"Zhuji\",\"first\":\"Z\",\"second\":\"A\"},"
				+ "{\"id\":4,\"price\":\"55\",\"discount\":1,\"notice\":\"n2\",\"end_addr\":\"Bei Lun\",\"first\":\"B\",\"second\":\"A\"}]}";
		ChoosePlaceActivity activity = Robolectric.buildActivity(ChoosePlaceActivity.class, new Intent()
				.putExtra("data", data).putExtra("addrType", 1).putExtra("addrStart", "Airport")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());

		// rows are sorted by letter, so "Bei Lun" (B) comes first
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// 256 is the result code this screen uses for a picked route.
		assertEquals(256, shadowOf(activity).getResultCode());
		RouteDataBean bean = (RouteDataBean) shadowOf(activity).getResultIntent().getSerializableExtra("bean");
		assertEquals("Bei Lun", bean.getEndAddr());
		assertEquals("55", bean.getPrice());
		// The start address comes from the addrStart extra, not from the row.
		assertEquals("Airport", bean.getStartAddr());
	}
}
