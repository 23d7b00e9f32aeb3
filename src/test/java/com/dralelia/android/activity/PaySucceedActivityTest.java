/*
 * Checks how PaySucceedActivity formats the payment bundle it receives, nested as a single
 * paySucceed extra.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draratra.taxi96568.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaySucceedActivityTest {

	@Test
	public void showsTheAmountsItWasGiven() {
		Bundle data = new Bundle();
		data.putString("paySucceedName", "Wang Wei");
		data.putString("paySucceedLp", "NX-A1234");
		data.putString("paySucceedCarName", "Sedan");
		data.putString("PaySucceedOrderId", "1088");
		data.putString("PaySucceedOrderCount", "37");
		data.putString("paySucceedMode", "1");
		data.putString("paySucceedMoney", "2350"); // in-app pay reports hundredths
		data.putString("paySucceedKimss", "5");
		data.putBoolean("paySucceedDataCash", false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySucceedActivity.class)
				.putExtra("paySucceed", data);

		PaySucceedActivity activity = Robolectric.buildActivity(PaySucceedActivity.class, intent).setup().get();

		// The money 2350 is divided by 100 and shown with two decimals as 23.50. The kimss value 5
		// is not divided, only given two decimals as 5.00, and its row is visible.
		assertEquals("23.50 yuan", text(activity, R.id.tv_pay_succeed_money));
		assertEquals("5.00 yuan", text(activity, R.id.tv_pay_succeed_kimss));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_pay_succeed_kimss).getVisibility());
		// Mode 1 selects the in-app pay label. The plate and car name are joined by a middle dot,
		// and the order count 37 gains an orders suffix.
		assertEquals("In-app pay", text(activity, R.id.tv_pay_succeed_method));
		assertEquals("NX-A1234 · Sedan", text(activity, R.id.tv_lp_number));
		assertEquals("37 orders", text(activity, R.id.tv_driver_order));
		assertEquals("1088", text(activity, R.id.tv_pay_succeed_order_id));
	}

	private static String text(PaySucceedActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
