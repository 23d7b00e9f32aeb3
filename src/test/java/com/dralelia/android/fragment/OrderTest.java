/*
 * Robolectric tests of ordering from the home screen, driven through the Passenger rule, which
 * starts a TaxiServer, signs the passenger in and opens MainActivity before each test. A test taps
 * views on the activity and answers the screens that the home fragment starts with
 * startActivityForResult. It then polls with idleUntil until the home fragment's fields, or the
 * server's latest order, show the result. The server keeps each order as a map of string fields.
 * The tests check its "type": "1" after a taxi call, "2" for a special car, "4" after the third
 * car class is chosen, and "7" for a designated driver.
 */
package com.dralelia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.EstimateActivity;
import com.dralelia.android.activity.dialog.ChooseCarActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The home screen from the start: destination, estimate, car types, services, options, the order. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/**
	 * As a JUnit rule, Passenger runs before and after around each test, so every test starts with
	 * a new server and a freshly opened MainActivity.
	 */
	@Rule
	public final Passenger p = new Passenger();

	private View view(int id) {
		return p.view(id);
	}

	private String text(int id) {
		return p.text(id);
	}

	/**
	 * idleUntil gives up after 10 seconds without failing. If no order arrives, this returns null
	 * and the caller's get throws.
	 */
	private Map<String, String> placedOrder() {
		Passenger.idleUntil(() -> p.order() != null);
		return p.order();
	}

	@Test
	public void aTaxiToTheChosenDestinationIsEstimatedAndOrderedWithItsSeats() {
		p.pickDestination();
		// Waits for lastOrderId, which the estimate fills in and which the order's "distance" must
		// later match.
		Passenger.idleUntil(() -> p.home.lastOrderId != null);
		assertEquals("North Station", text(R.id.zddz_tv));
		assertEquals(View.VISIBLE, view(R.id.hj_hujiao_rl).getVisibility());

		// The car-pool panel opens, and its second seat option becomes the order's "number" of
		// "2".
		view(R.id.tv_car_pool_btn).performClick();
		view(R.id.tv_car_pool_group_2).performClick();
		view(R.id.hj_taxi_btn).performClick();

		Map<String, String> order = placedOrder();
		assertEquals("1", order.get("type"));
		assertEquals("2", order.get("number"));
		// the estimate's route length (m) goes with the order
		assertEquals(p.home.lastOrderId, order.get("distance"));
		// A zero distance would mean the estimate's route length never reached the order.
		assertNotEquals("0", order.get("distance"));
		// the order's answer closes the loading dialog
		Passenger.idleUntil(() -> p.home.orderId != null);
		// ShadowDialog remembers every dialog that was shown, so this requires each of them to be
		// closed, not just the latest.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void aSpecialCarFetchesItsCarsShowsItsEstimateAndIsOrderedWithATipForAnotherRider() {
		view(R.id.zc_tv).performClick();
		// The special car tab switches the home fragment's carType to 2.
		assertEquals(2, p.home.carType);
		// the countdown waits for the special cars nearby
		Passenger.idleUntil(() -> p.home.countTimeView.getStatue() == 2);
		assertEquals(2, p.home.countTimeView.getStatue());
		p.pickDestination();
		// The fare text gains a decimal point only once the estimate has been filled in.
		Passenger.idleUntil(() -> text(R.id.tv_special_money).contains("."));
		assertEquals("舒适型", text(R.id.tv_common_car_type));
		assertEquals(View.VISIBLE, view(R.id.tv_special_car_rules).getVisibility());

		// The tip option of 10 is sent as "tip" "10", and the other rider's phone as "toPhone".
		view(R.id.tv_tip_btn).performClick();
		view(R.id.tv_tip_option_group_10).performClick();
		((EditText) view(R.id.tv_others_call_phone)).setText("13912345678");
		view(R.id.btn_hj_special_car_confirm).performClick();

		Map<String, String> order = placedOrder();
		assertEquals("2", order.get("type"));
		assertEquals("10", order.get("tip"));
		assertEquals("13912345678", order.get("toPhone"));
	}

	@Test
	public void aDesignatedDriverIsEstimatedAndOrdered() {
		// This is the designated driver tab; its order is placed with type "7".
		view(R.id.tv_designated_driver_click).performClick();
		p.pickDestination();
		Passenger.idleUntil(() -> text(R.id.tv_designated_driver_estimate_money).contains("."));
		assertEquals(View.VISIBLE, view(R.id.tv_designated_driver_rules).getVisibility());
		view(R.id.btn_call_designated_driver).performClick();
		assertEquals("7", placedOrder().get("type"));
	}

	@Test
	public void theSavedAddressPopupSetsTheDestination() {
		view(R.id.ib_common_address).performClick();
		// no home address yet: its row opens the address editor, which answers one
		p.home.popupView.findViewById(R.id.huijia_rl).performClick();
		// Answers the address editor with result code 155 and a home address ("type" "1"), with
		// its coordinates written as latitude_longitude.
		p.answer(155, new Intent().putExtra("type", "1").putExtra("addr", "North Station")
				.putExtra("coordinateAddr", "22.6096_114.0290"));
		// With a home address now saved, the same row selects it instead of opening the editor;
		// the confirm button then sets it as the destination.
		p.home.popupView.findViewById(R.id.huijia_rl).performClick();
		p.home.popupView.findViewById(R.id.btn_quick_release_confim).performClick();

		assertEquals("North Station", text(R.id.zddz_tv));
		view(R.id.hj_taxi_btn).performClick();
		assertEquals("1", placedOrder().get("type"));
	}

	@Test
	public void aServiceOfTheAllServicesPanelSwitchesTheTabAndTheCountdownTapFetchesCars() {
		// Waits until the service list has been loaded into six radio buttons.
		Passenger.idleUntil(() -> p.home.serviceRadioGroup.getChildCount() == 6);
		view(R.id.iv_menu_down).performClick();
		assertEquals(View.VISIBLE, view(R.id.rl_all_services).getVisibility());
		GridView grid = (GridView) view(R.id.gv_service_content);
		// the fourth service is the designated driver
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertEquals(7, p.home.carType);
		// The checked radio button's id equals the grid position, 3, so the tabs use their
		// positions as ids.
		assertEquals(3, p.home.serviceRadioGroup.getCheckedRadioButtonId());
		assertNotEquals(View.VISIBLE, view(R.id.rl_all_services).getVisibility());

		Passenger.idleUntil(() -> p.home.countTimeView.getStatue() == 2);
		// Tapping the countdown fetches nearby cars again: its status drops to 1 at once and
		// returns to 2 once they arrive.
		view(R.id.ct_arrive_time).performClick();
		Passenger.idle();
		assertEquals(1, p.home.countTimeView.getStatue());
		Passenger.idleUntil(() -> p.home.countTimeView.getStatue() == 2);
		assertEquals(2, p.home.countTimeView.getStatue());
	}

	@Test
	public void theEstimateAndCarClassScreensOpenFromTheHomeScreenAndTheirChoicesComeBack() {
		// peek leaves the request queued, so the answer call below takes this same request to
		// return EstimateActivity's result.
		view(R.id.ygjg_ll).performClick();
		Activity estimate = Robolectric.buildActivity(EstimateActivity.class,
				shadowOf(p.activity).peekNextStartedActivityForResult().intent).setup().get();
		// Picks the third estimate type and confirms, which sets EstimateActivity's result code
		// and intent.
		estimate.findViewById(R.id.zx_neixing_rl3).performClick();
		estimate.findViewById(R.id.btn_estimate_confirm).performClick();
		p.answer(shadowOf(estimate).getResultCode(), shadowOf(estimate).getResultIntent());
		assertEquals(estimate.getString(R.string.tv_estimate_type_hint3), text(R.id.zx_tv));

		view(R.id.zc_tv).performClick();
		p.pickDestination();
		Passenger.idleUntil(() -> text(R.id.tv_special_money).contains("."));
		view(R.id.tv_estimates_info).performClick();
		// This get removes the request, and receiveResult below needs its intent to route the
		// class choice back.
		ShadowActivity.IntentForResult asked = shadowOf(p.activity).getNextStartedActivityForResult();
		Activity classes = Robolectric.buildActivity(ChooseCarActivity.class, asked.intent).setup().get();
		ListView list = classes.findViewById(R.id.listView);
		// The row at position 2 is built through the adapter and clicked; the order that follows
		// has type "4".
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		shadowOf(p.activity).receiveResult(asked.intent, shadowOf(classes).getResultCode(),
				shadowOf(classes).getResultIntent());
		assertEquals("豪华型", text(R.id.tv_common_car_type));
		view(R.id.btn_hj_special_car_confirm).performClick();
		assertEquals("4", placedOrder().get("type"));
	}
}
