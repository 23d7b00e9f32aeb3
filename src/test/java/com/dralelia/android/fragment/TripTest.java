package com.dralelia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.draratra.taxi96568.wxapi.WXPayEntryActivity;
import com.dralelia.android.activity.CancelOrderActivity;
import com.dralelia.control.widget.AdvertClickListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A placed order from the start: waiting, tip, cancel, restore, the trip and its end. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {

	@Rule
	public final Passenger p = new Passenger();

	private View view(int id) {
		return p.view(id);
	}

	private String orderState() {
		return p.order().get("status");
	}

	/** A taxi to North Station, called; returns the order id once the order waits. */
	private String placeOrder() {
		p.pickDestination();
		view(R.id.hj_taxi_btn).performClick();
		Passenger.idleUntil(() -> view(R.id.dd_bt_rl).getVisibility() == View.VISIBLE);
		return p.order().get("oid");
	}

	/** A driver takes the order; the home screen shows him. */
	private String accept(String oid) {
		String driver = p.server.driverOnline("Li Si", "13911111111", "B-54321", "Sedan", 1, 22.544, 114.058);
		p.server.accept(driver, oid);
		Passenger.idleUntil(() -> ((TextView) view(R.id.tv_driver_name)).getText().toString().equals("Li Si"));
		return driver;
	}

	@Test
	public void aTipAddedWhileWaitingReachesTheServer() {
		placeOrder();
		assertEquals(View.VISIBLE, view(R.id.rl_tip_spell_prospect_wait).getVisibility());
		view(R.id.xf4_btn).performClick();
		Passenger.idleUntil(() -> "10".equals(p.order().get("tip")));
		assertEquals("10", p.order().get("tip"));
	}

	@Test
	public void thePassengerCancelsWhileWaitingAndWithAReasonAfterAcceptance() throws Exception {
		placeOrder();
		view(R.id.qxyc_tv).performClick();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_dialog_prompt_ok).performClick();
		Passenger.idleUntil(() -> orderState().equals("-1"));
		assertEquals("-1", orderState());
		Passenger.idleUntil(() -> view(R.id.dd_bt_rl).getVisibility() != View.VISIBLE);

		// a second later (the call button drops a tap within a second of the last)
		Thread.sleep(AdvertClickListener.MIN_CLICK_INTERVAL);
		placeOrder();
		accept(p.order().get("oid"));
		view(R.id.name_headerview_right).performClick();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_dialog_cancle_rule).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(p.activity).getNextStartedActivityForResult();
		Activity reasons = Robolectric.buildActivity(CancelOrderActivity.class, asked.intent).setup().get();
		reasons.findViewById(R.id.ll_three).performClick();
		reasons.findViewById(R.id.btn_already).performClick();
		Passenger.idleUntil(() -> shadowOf(reasons).getResultCode() == Activity.RESULT_OK);
		assertEquals("-1", orderState());
		shadowOf(p.activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
		Passenger.idle();
		assertEquals(View.GONE, view(R.id.wait_bt_rl).getVisibility());
	}

	@Test
	public void aWaitingAndAnAcceptedOrderShowAgainAfterAFreshStart() throws Exception {
		String oid = placeOrder();
		p.restart();
		Passenger.idleUntil(() -> view(R.id.flayout_broacast_guide).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) view(R.id.tv_broacast_btn)).getText().toString().contains(" 1 "));

		accept(oid);
		p.restart();
		Passenger.idleUntil(() -> ((TextView) view(R.id.tv_driver_name)).getText().toString().equals("Li Si"));
		assertEquals(View.VISIBLE, view(R.id.wait_bt_rl).getVisibility());
	}

	@Test
	public void theTripFromAcceptanceToTheEndOpensThePaymentScreenWithTheFare() {
		String oid = placeOrder();
		accept(oid);
		p.server.arrive(oid);
		p.server.startTrip(oid);
		Passenger.idleUntil(() -> view(R.id.ib_share_tour).getVisibility() == View.VISIBLE);
		view(R.id.ib_share_tour).performClick();
		Passenger.idleUntil(() -> p.home.getShareInfo() != null);
		assertTrue(p.home.getShareInfo().toString().contains(oid));
		view(R.id.ib_emergency_help).performClick();
		Intent help = shadowOf(p.activity).getNextStartedActivityForResult().intent;
		assertEquals(IllegalComplaintActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(oid, help.getStringExtra("or_id"));

		p.server.finish(oid, 36.5);
		Passenger.idleUntil(() -> shadowOf(p.activity).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(p.activity).getNextStartedActivityForResult().intent;
		assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("36.5", pay.getBundleExtra("onCarCall").getString("amountMoney"));
	}
}
