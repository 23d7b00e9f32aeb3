/*
 * Checks the labels of the top-up success screen and the result code it returns on going home.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.draratra.taxi96568.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopUpSucceedActivityTest {

	@Test
	public void showsTheToppedUpAmountAndGoesBackWith1112() {
		Bundle data = new Bundle();
		data.putString("topupMethod", "1");
		data.putString("topupMoney", "5000");
		data.putString("topupZS", "10");
		TopUpSucceedActivity activity = Robolectric.buildActivity(TopUpSucceedActivity.class,
				new Intent().putExtra("topupData", data)).setup().get();

		// The expected texts are built from the app's own resources, so the checks hold whatever
		// the unit string and method names contain.
		String unit = activity.getString(R.string.text_pay_succeed_amount_2);
		assertEquals(activity.getResources().getStringArray(R.array.topup_method_text)[1],
				((TextView) activity.findViewById(R.id.tv_topup_method_succeed)).getText().toString());
		// The top-up amount 5000 is divided by 100 and printed as 50.0, while the bonus 10 is
		// shown as given. Method 1 picks the second entry of the method array.
		assertEquals("50.0" + unit, ((TextView) activity.findViewById(R.id.tv_topup_money_succeed)).getText().toString());
		assertEquals("10" + unit, ((TextView) activity.findViewById(R.id.tv_zs_money_succeed)).getText().toString());

		activity.findViewById(R.id.btn_home_back).performClick();
		assertEquals(1112, shadowOf(activity).getResultCode());
	}
}
