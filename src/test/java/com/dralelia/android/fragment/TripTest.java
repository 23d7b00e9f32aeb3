/*
 * Robolectric tests of an order after it has been placed, through waiting, tipping, cancelling, a
 * restart, the trip and payment. The helpers must run in trip order. placeOrder picks the
 * destination and calls a taxi. accept brings a driver online and has him take the order. bill has
 * the server finish the order and builds the payment activity that the home screen asked for. Each
 * server step is followed by idleUntil polling until the home screen or the server's record
 * reflects it. orderState reads "status" from the passenger's latest order on the server, for
 * example "-1" after a cancel and "6" after paying from the balance.
 */
package com.dralelia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.draratra.taxi96568.R;
import com.draratra.taxi96568.wxapi.WXPayEntryActivity;
import com.dralelia.android.activity.CancelOrderActivity;
import com.dralelia.android.activity.MeterInfoActivity;
import com.dralelia.android.activity.PaySucceedActivity;
import com.dralelia.control.widget.AdvertClickListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A placed order from the start: waiting, tip, cancel, restore, the trip and its end. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {

	/**
	 * The Passenger rule gives each test a new server, a signed-in passenger and an open
	 * MainActivity.
	 */
	@Rule
	public final Passenger p = new Passenger();

	private View view(int id) {
		return p.view(id);
	}

	/**
	 * If the server holds no order yet, p.order() is null and this throws.
	 */
	private String orderState() {
		return p.order().get("status");
	}

	/** A taxi to North Station, called; returns the order id once the order waits. */
	private String placeOrder() {
		p.pickDestination();
		view(R.id.hj_taxi_btn).performClick();
		// The waiting panel appears only after the server has accepted the order, so the oid read
		// next exists.
		Passenger.idleUntil(() -> view(R.id.dd_bt_rl).getVisibility() == View.VISIBLE);
		return p.order().get("oid");
	}

	/** A driver takes the order; the home screen shows him. */
	private String accept(String oid) {
		// The driver comes online next to the passenger's location. The returned driver id is what
		// accept, moveDriver and the other server calls take.
		String driver = p.server.driverOnline("Li Si", "13911111111", "B-54321", "Sedan", 1, 22.544, 114.058);
		p.server.accept(driver, oid);
		// The driver's name on the home screen shows that the acceptance has reached the app.
		Passenger.idleUntil(() -> ((TextView) view(R.id.tv_driver_name)).getText().toString().equals("Li Si"));
		return driver;
	}

	/** The driver ends the trip with this fare; the home screen opens the payment screen with the bill. */
	private Activity bill(String oid, double fare) {
		p.server.finish(oid, fare);
		// peek waits without consuming the request; the get on the next line then removes exactly
		// this one.
		Passenger.idleUntil(() -> shadowOf(p.activity).peekNextStartedActivityForResult() != null);
		Intent bill = shadowOf(p.activity).getNextStartedActivityForResult().intent;
		assertEquals(WXPayEntryActivity.class.getName(), bill.getComponent().getClassName());
		// Building WXPayEntryActivity from the home screen's own intent gives it the bill extras,
		// so the test can drive it as the user would.
		return Robolectric.buildActivity(WXPayEntryActivity.class, bill).setup().get();
	}

	/** A row's label, value and unit as they read. */
	private static String row(View value) {
		// Joins the texts of every child of the value's row. For example, label "Distance", value
		// "3.2" and unit " km" read "Distance3.2 km". Each child must be a TextView, or the cast
		// throws.
		ViewGroup row = (ViewGroup) value.getParent();
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++)
			line.append(((TextView) row.getChildAt(i)).getText());
		return line.toString();
	}

	@Test
	public void theDriversCashConfirmationOpensThePaidScreen() {
		String oid = placeOrder();
		accept(oid);
		p.server.arrive(oid);
		p.server.startTrip(oid);
		Activity pay = bill(oid, 30);
		p.server.collectCash(oid);
		// The payment screen sets result code 160 once the server reports that the cash was
		// collected.
		Passenger.idleUntil(() -> shadowOf(pay).getResultCode() == 160);
		Intent paid = shadowOf(pay).getNextStartedActivity();
		assertEquals(PaySucceedActivity.class.getName(), paid.getComponent().getClassName());
		// PaySucceedActivity receives a "paySucceed" bundle whose cash flag must be true.
		assertTrue(paid.getBundleExtra("paySucceed").getBoolean("paySucceedDataCash"));
	}

	@Test
	public void theCarDrivesTowardsItsNewPosition() {
		String driver = accept(placeOrder());
		// The first move puts the marker past 114.0595. That longitude is then the floor the
		// marker must never fall behind during the second move.
		p.server.moveDriver(driver, 22.544, 114.060);
		Passenger.idleUntil(() -> p.home.carMarker != null && p.home.carMarker.getPosition().longitude > 114.0595);
		// A one-element array lets the polling lambda below update the westmost longitude seen.
		double[] westmost = {p.home.carMarker.getPosition().longitude};
		p.server.moveDriver(driver, 22.544, 114.062);
		Passenger.idleUntil(() -> {
			// Sampling on every poll catches the marker if its animation restarts from an older,
			// more westerly point before heading east.
			westmost[0] = Math.min(westmost[0], p.home.carMarker.getPosition().longitude);
			return p.home.carMarker.getPosition().longitude > 114.0615;
		});
		assertTrue(p.home.carMarker.getPosition().longitude > 114.0615);
		assertTrue(westmost[0] + " west of the car", westmost[0] > 114.0595);
	}

	@Test
	public void aTipAddedWhileWaitingReachesTheServer() {
		placeOrder();
		assertEquals(View.VISIBLE, view(R.id.rl_tip_spell_prospect_wait).getVisibility());
		// xf4_btn is the waiting panel's button that adds a tip of 10.
		view(R.id.xf4_btn).performClick();
		Passenger.idleUntil(() -> "10".equals(p.order().get("tip")));
		assertEquals("10", p.order().get("tip"));
	}

	@Test
	public void thePassengerCancelsWhileWaitingAndWithAReasonAfterAcceptance() throws Exception {
		placeOrder();
		view(R.id.qxyc_tv).performClick();
		// The cancel link opens a prompt dialog, and its OK button sends the cancel.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_dialog_prompt_ok).performClick();
		Passenger.idleUntil(() -> orderState().equals("-1"));
		assertEquals("-1", orderState());
		// The next call waits until the waiting panel has been hidden.
		Passenger.idleUntil(() -> view(R.id.dd_bt_rl).getVisibility() != View.VISIBLE);

		// a second later (the call button drops a tap within a second of the last)
		Thread.sleep(AdvertClickListener.MIN_CLICK_INTERVAL);
		placeOrder();
		accept(p.order().get("oid"));
		// After acceptance, the header's right button opens a dialog whose rule link starts
		// CancelOrderActivity for a result.
		view(R.id.name_headerview_right).performClick();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_dialog_cancle_rule).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(p.activity).getNextStartedActivityForResult();
		Activity reasons = Robolectric.buildActivity(CancelOrderActivity.class, asked.intent).setup().get();
		// Picks the third reason and confirms. The server's status must read "-1" before the
		// result is handed back to the home screen.
		reasons.findViewById(R.id.ll_three).performClick();
		reasons.findViewById(R.id.btn_already).performClick();
		Passenger.idleUntil(() -> shadowOf(reasons).getResultCode() == Activity.RESULT_OK);
		assertEquals("-1", orderState());
		// Delivers CancelOrderActivity's RESULT_OK to the home screen, which then hides the driver
		// panel.
		shadowOf(p.activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
		Passenger.idle();
		assertEquals(View.GONE, view(R.id.wait_bt_rl).getVisibility());
	}

	@Test
	public void aWaitingAndAnAcceptedOrderShowAgainAfterAFreshStart() throws Exception {
		String oid = placeOrder();
		// restart destroys MainActivity and opens it again, so only what the server and the app
		// stored can bring the order back.
		p.restart();
		Passenger.idleUntil(() -> view(R.id.flayout_broacast_guide).getVisibility() == View.VISIBLE);
		// The broadcast button's text must contain 1 with a space on each side.
		assertTrue(((TextView) view(R.id.tv_broacast_btn)).getText().toString().contains(" 1 "));

		accept(oid);
		p.restart();
		Passenger.idleUntil(() -> ((TextView) view(R.id.tv_driver_name)).getText().toString().equals("Li Si"));
		assertEquals(View.VISIBLE, view(R.id.wait_bt_rl).getVisibility());
	}

	@Test
	public void aSpecialCarTripShowsItsMeterOnTheMapAndIsPaidFromTheBalanceAfterItsEnd() {
		// Gives the passenger a balance of 100 on the server, so the bill below can be paid from
		// it.
		p.server.setBalance(Passenger.PHONE, 100, 0);
		// the trip window is drawn into the car's marker: its texts as the app inflates them
		Map<Integer, TextView> window = new ConcurrentHashMap<>();
		// This Factory2 sees every view inflated through the activity's inflater. It records each
		// TextView by id and returns null for other tags, so they inflate as usual. Views without
		// an id all share the key View.NO_ID and overwrite each other.
		LayoutInflater.from(p.activity).setFactory2(new LayoutInflater.Factory2() {
			@Override
			public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
				if (!name.equals("TextView"))
					return null;
				TextView text = new TextView(context, attrs);
				window.put(text.getId(), text);
				return text;
			}

			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				// The parentless variant forwards to the one above with a null parent.
				return onCreateView(null, name, context, attrs);
			}
		});
		view(R.id.zc_tv).performClick();
		p.pickDestination();
		Passenger.idleUntil(() -> p.text(R.id.tv_special_money).contains("."));
		view(R.id.btn_hj_special_car_confirm).performClick();
		Passenger.idleUntil(() -> view(R.id.dd_bt_rl).getVisibility() == View.VISIBLE);
		String oid = p.order().get("oid");
		String driver = accept(oid);
		p.server.arrive(oid);
		p.server.startTrip(oid);
		Passenger.idleUntil(() -> view(R.id.ib_share_tour).getVisibility() == View.VISIBLE);
		view(R.id.ib_share_tour).performClick();
		Passenger.idleUntil(() -> p.home.getShareInfo() != null);
		// The share info must name this order's id.
		assertTrue(p.home.getShareInfo().toString().contains(oid));
		view(R.id.ib_emergency_help).performClick();
		// Emergency help opens IllegalComplaintActivity with the order id in "or_id".
		Intent help = shadowOf(p.activity).getNextStartedActivityForResult().intent;
		assertEquals(IllegalComplaintActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(oid, help.getStringExtra("or_id"));

		// on board, at the pick-up point: the comfort class's start price and one minute
		Passenger.idleUntil(() -> window.containsKey(R.id.tv_infowindow_fee_big));
		// The large and small fee texts, read together, must give "12.5".
		assertEquals("12.5", window.get(R.id.tv_infowindow_fee_big).getText() + ""
				+ window.get(R.id.tv_infowindow_fee_small).getText());
		// the route's distance, from the car as it drives on
		p.server.moveDriver(driver, 22.58, 114.04);
		// The expected text uses the app's own kilometresText on the straight-line distance from
		// the car's new position to North Station, so the rounding matches the app's.
		String left = "Distance " + MapFragment.kilometresText(
				AMapUtils.calculateLineDistance(new LatLng(22.58, 114.04), new LatLng(22.6096, 114.0290))) + " km, ";
		Passenger.idleUntil(() -> row(window.get(R.id.tv_infowindow_fee_mileage)).startsWith(left));
		assertTrue(row(window.get(R.id.tv_infowindow_fee_mileage)),
				row(window.get(R.id.tv_infowindow_fee_mileage)).startsWith(left));
		// the window is measured as the marker's picture: the distance fare gets the width of its text
		TextView fare = window.get(R.id.tv_infowindow_fee_mileage_money);
		// If the fare view were measured narrower than its text, part of the fare would be cut off
		// in the marker's picture.
		assertTrue(fare.getText() + " in " + fare.getMeasuredWidth(),
				fare.getMeasuredWidth() >= fare.getPaint().measureText(fare.getText().toString()));
		Passenger.idleUntil(() -> p.home.carMarker != null);
		// Tapping the car marker opens MeterInfoActivity for a result.
		p.home.onMarkerClick(p.home.carMarker);
		assertEquals(MeterInfoActivity.class.getName(),
				shadowOf(p.activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

		Activity pay = bill(oid, 36.5);
		// The payment screen's bill arrives in the "onCarCall" bundle; its "amountMoney" must show
		// the fare the server finished with.
		Bundle billed = pay.getIntent().getBundleExtra("onCarCall");
		assertEquals("36.5", billed.getString("amountMoney"));
		// The distance and time rows must show the billed values with their units after the
		// labels.
		assertTrue(row(pay.findViewById(R.id.tv_window_specialcar_distance))
				.startsWith("Distance" + billed.getString("speDistanceBill") + " km"));
		assertTrue(row(pay.findViewById(R.id.tv_specialcar_minutes_time))
				.startsWith("Time" + billed.getString("speOtimeBill") + " min"));
		((RadioGroup) pay.findViewById(R.id.rg_pay_fee_type)).check(R.id.rbtn_pay_balance_btn);
		pay.findViewById(R.id.btn_pay_fee_cofirm).performClick();
		// the server confirms a special car's fare before the balance is asked
		Passenger.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_prompt_ok) != null);
		// OK confirms the fare; paying from the balance then sets the order's status to "6".
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_prompt_ok).performClick();
		Passenger.idleUntil(() -> orderState().equals("6"));
		assertEquals("6", orderState());
	}
}
