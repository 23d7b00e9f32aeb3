/*
 * Checks the car-class estimate screen. It reads prices from the estimate JSON, shows the class
 * chosen, and returns class and price on confirm.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.draratra.taxi96568.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EstimateActivityTest {

	@Test
	public void choosingTheBusinessClassReturnsItsPrice() {
		// Each class has a price and a text. smart, comfort, business and luxury are priced 21,
		// 26, 35 and 60.
		String estimate = "{\"price\":{\"smart\":\"21\",\"smart_text\":\"smart fare\",\"comfort\":\"26\",\"comfort_text\":\"comfort fare\","
				+ "\"business\":\"35\",\"business_text\":\"business fare\",\"luxury\":\"60\",\"luxury_text\":\"luxury fare\"},\"distance\":\"8.2\"}";
		EstimateActivity activity = Robolectric.buildActivity(EstimateActivity.class,
				new Intent().putExtra("estimateResult", estimate).putExtra("typeCar", "1")).setup().get();
		// typeCar "1" opens on the smart class, so 21 is shown.
		assertEquals("21", ((TextView) activity.findViewById(R.id.tv_estimate_price)).getText().toString());

		// The third class row picks business, so the shown price becomes 35.
		activity.findViewById(R.id.zx_neixing_rl3).performClick();
		assertEquals("35", ((TextView) activity.findViewById(R.id.tv_estimate_price)).getText().toString());
		activity.findViewById(R.id.btn_estimate_confirm).performClick();

		Intent result = shadowOf(activity).getResultIntent();
		// 220 is the result code for a confirmed class.
		assertEquals(220, shadowOf(activity).getResultCode());
		// typeCar comes back as the string "3" for the business class.
		assertEquals("3", result.getStringExtra("typeCar"));
		assertEquals("35", result.getStringExtra("carPrice"));
		assertEquals(activity.getString(R.string.tv_estimate_type_hint3), result.getStringExtra("carClass"));
	}

	@Test
	public void withoutAnEstimateTheComfortClassShowsAndReturnsZero() {
		// An empty estimate string stands for no estimate. typeCar "2" picks the comfort class.
		EstimateActivity activity = Robolectric.buildActivity(EstimateActivity.class,
				new Intent().putExtra("estimateResult", "").putExtra("typeCar", "2")).setup().get();
		// With no prices the label shows "0", and confirm returns "0" as carPrice.
		assertEquals("0", ((TextView) activity.findViewById(R.id.tv_estimate_price)).getText().toString());

		activity.findViewById(R.id.btn_estimate_confirm).performClick();
		assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("carPrice"));
	}
}
