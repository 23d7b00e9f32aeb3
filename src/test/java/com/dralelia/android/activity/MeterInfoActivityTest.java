/*
 * Checks that MeterInfoActivity renders its fare breakdown from a MileInfo passed as the meterinfo
 * extra.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.model.entity.MileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeterInfoActivityTest {

	@Test
	public void showsTheFareOfTheGivenMeter() {
		MileInfo info = new MileInfo();
		info.setMoney("32.5");
		info.setDistance("9.1");
		info.setnMoney("18");
		info.setTime("14");
		info.settMoney("4.5");
		info.setStart_price("10");
		info.setTime_rate("0.3");
		info.setRate("2");
		info.setLong_fee_rate("1");
		info.setLong_fee("15");
		info.setTipMoney("0");
		MeterInfoActivity activity = Robolectric.buildActivity(MeterInfoActivity.class,
				new Intent().putExtra("meterinfo", info)).setup().get();

		// The start price 10 is shown after the currency sign, the time money 4.5 gains the yuan
		// suffix, and the rate 2 fills the per-kilometre mileage label. The other fields give the
		// screen a complete meter but are not checked.
		assertEquals("起步价￥10", ((TextView) activity.findViewById(R.id.tv_start_money)).getText().toString());
		assertEquals("4.5元", ((TextView) activity.findViewById(R.id.tv_time_money)).getText().toString());
		assertEquals("+ 里程费（N*￥2/公里）", ((TextView) activity.findViewById(R.id.tv_all_mileage)).getText().toString());
	}
}
