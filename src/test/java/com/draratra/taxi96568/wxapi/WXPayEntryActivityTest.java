/*
 * Drives the WeChat pay entry screen end to end under Robolectric. The UnpaidTrip rule holds a
 * server and makes a trip, then opens the trip records to reach the payment screen. Each test
 * clicks payment ways, confirm buttons or the more popup and checks toasts, started activities or
 * data stored on the server. Because answers arrive on later looper messages, tests wait with
 * UnpaidTrip.idleUntil before asserting. WeChat requests are read back from
 * WXAPIFactory.sentRequests, and wallet answers are fed in with receiveResult.
 */
package com.draratra.taxi96568.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.MeterInfoActivity;
import com.dralelia.android.activity.PaySucceedActivity;
import com.dralelia.android.activity.UnpaidTrip;
import com.dralelia.android.customControls.LoadingDialog;
import com.dralelia.control.widget.AdvertClickListener;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	/**
	 * As a JUnit rule its setup and teardown run around every test, so each test gets its own
	 * server state and trip.
	 */
	@Rule
	public final UnpaidTrip trips = new UnpaidTrip();

	/** The payment screen of the passenger's only trip, reached from the start through the trip records. */
	private WXPayEntryActivity payScreen(String type, int carType, double fare) throws Exception {
		// The trip must exist before the records are opened so that the records list shows it for
		// pay() to open.
		trips.trip(type, carType, fare);
		trips.openRecords(1);
		return trips.pay();
	}

	/**
	 * The assertEquals after the wait makes a mismatch fail with both the expected and the latest
	 * toast text in its message.
	 */
	private static void toastUntil(String text) throws InterruptedException {
		UnpaidTrip.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFinishedAreaCarpoolTripShowsItsFare() throws Exception {
		WXPayEntryActivity pay = payScreen("2", 5, 42.5);

		// The amount field shows the fare as given, 42.5 with one decimal, while the confirm
		// button formats it to two decimals as 42.50.
		assertEquals("42.5元", pay.moneyInput.getText().toString());
		assertEquals("确认共计支付42.50元", ((TextView) pay.findViewById(R.id.btn_pay_fee_cofirm)).getText().toString());
	}

	@Test
	public void aBalancePaymentWithACouponIsPaidOnTheServer() throws Exception {
		trips.server.setBalance(UnpaidTrip.PHONE, 100, 0);
		trips.server.addCoupon(UnpaidTrip.PHONE, 5, 10, null);
		WXPayEntryActivity pay = payScreen("8", 1, 30);
		// For this trip the amount field shows 30.00 without the 元 suffix, unlike the type "2"
		// trip in the first test.
		assertEquals("30.00", pay.moneyInput.getText().toString());
		ListView coupons = (ListView) pay.findViewById(R.id.lv_kims_securities);
		assertEquals(1, coupons.getCount());
		// The confirm total subtracts the one listed coupon: 30 − 5 = 25.00, and that 5 is stored
		// as coumoney below.
		assertEquals("确认共计支付25.00元", ((TextView) pay.findViewById(R.id.btn_pay_fee_cofirm)).getText().toString());

		((RadioGroup) pay.findViewById(R.id.rg_pay_fee_type)).check(R.id.rbtn_pay_balance_btn);
		pay.findViewById(R.id.btn_pay_fee_cofirm).performClick();
		// Confirming opens a prompt dialog, and only its OK button goes on with the balance
		// payment.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_prompt_ok).performClick();

		toastUntil("支付成功");
		// Reads the trip back from the server to check that it was stored as paid 25 with coupon 5
		// and payment field 2 after this balance payment.
		String detail = trips.post("Sectionpa/index/triplistsMsg", "id=" + pay.getOrderId());
		assertTrue(detail, detail.contains("\"pay_amount\":\"25\",\"coumoney\":\"5\",\"payment\":\"2\""));
	}

	@Test
	public void aLoneDecimalPointAsTheFareAsksForTheAmount() throws Exception {
		WXPayEntryActivity pay = payScreen("8", 1, 30);

		// A lone "." is not a number, so the confirm click must answer with the enter-amount hint
		// toast.
		pay.moneyInput.setText(".");
		((RadioGroup) pay.findViewById(R.id.rg_pay_fee_type)).check(R.id.rbtn_pay_wechat_btn);
		pay.findViewById(R.id.btn_pay_fee_cofirm).performClick();

		toastUntil(pay.getString(R.string.tv_input_money_hint));
	}

	@Test
	public void cashOpensThePayResult() throws Exception {
		// an earlier payment's result, left with the back key
		ActivityController<PaySucceedActivity> earlier = Robolectric.buildActivity(PaySucceedActivity.class).setup();
		earlier.get().onBackPressed();
		// Takes the earlier screen through pause, stop and destroy, in Android's order, so its
		// lifecycle has ended before the new trip's payment screen opens.
		earlier.pause().stop().destroy();
		WXPayEntryActivity pay = payScreen("2", 5, 40);

		// The title bar's right button opens the more popup, whose child at index 2 leads to the
		// cash confirmation clicked next.
		pay.findViewById(R.id.tv_btn_right).performClick();
		((ViewGroup) pay.morePopup.getContentView()).getChildAt(2).performClick();
		pay.cashOkView.performClick();

		// Waiting until the screen finishes makes sure the started intent and the result code are
		// set before they are read.
		UnpaidTrip.idleUntil(() -> pay.isFinishing());
		Intent result = shadowOf(pay).getNextStartedActivity();
		assertEquals(PaySucceedActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(result.getBundleExtra("paySucceed").getBoolean("paySucceedDataCash"));
		assertEquals(160, shadowOf(pay).getResultCode());
	}

	@Test
	public void theTripIsSharedFromThePaymentScreen() throws Exception {
		WXPayEntryActivity pay = payScreen("8", 1, 30);

		// The child at index 3 of the same popup is the share entry; the share dialog appears on a
		// later message, hence the wait for shareDialog.
		pay.findViewById(R.id.tv_btn_right).performClick();
		((ViewGroup) pay.morePopup.getContentView()).getChildAt(3).performClick();

		UnpaidTrip.idleUntil(() -> pay.shareDialog != null);
		assertTrue(pay.shareDialog.isShowing());
		// The shared link must end with /or_id/ and this order's id, so it points at the trip just
		// paid.
		assertTrue(pay.shareDialog.getShareInfo().getUrl().endsWith("/or_id/" + pay.getOrderId()));
	}

	@Test
	public void wechatUnionPayAndAlipayOfASpecialCarAnswerUnpaidAndTheScreenSaysSo() throws Exception {
		// a special car's fare is checked with the server before each payment
		WXPayEntryActivity pay = payScreen("7", 2, 30);
		RadioGroup ways = (RadioGroup) pay.findViewById(R.id.rg_pay_fee_type);

		ways.check(R.id.rbtn_pay_wechat_btn);
		pay.findViewById(R.id.btn_pay_fee_cofirm).performClick();
		// WeChat is answered as unpaid: the toast is the WeChat cancel string, and the last
		// request handed to the WeChat SDK carries a prepay id starting with wx.
		toastUntil(pay.getString(R.string.weixin_pay_cancel));
		List<BaseReq> sent = WXAPIFactory.sentRequests();
		assertTrue(((PayReq) sent.get(sent.size() - 1)).prepayId.startsWith("wx"));

		// the screen's buttons drop a click that comes within a second of the last one
		Thread.sleep(AdvertClickListener.MIN_CLICK_INTERVAL);
		pay.findViewById(R.id.tv_speread_more_btn).performClick();
		ways.check(R.id.rbtn_pay_unionpay_btn);
		Thread.sleep(AdvertClickListener.MIN_CLICK_INTERVAL);
		pay.findViewById(R.id.btn_pay_fee_cofirm).performClick();
		toastUntil("您已取消了支付");
		// The cancelled payment of rbtn_pay_unionpay_btn starts no screen and leaves the loading
		// dialog hidden.
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertFalse(LoadingDialog.getInstance().dialog.isShowing());

		// the signed order goes to the wallet app, which answers cancelled
		while (shadowOf(pay).getNextStartedActivityForResult() != null) {
		}
		// The empty loop above drains every earlier started-for-result intent, so the next one
		// read belongs to the rbtn_pay_alipay_btn payment.
		Thread.sleep(AdvertClickListener.MIN_CLICK_INTERVAL);
		ways.check(R.id.rbtn_pay_alipay_btn);
		pay.findViewById(R.id.btn_pay_fee_cofirm).performClick();
		UnpaidTrip.idleUntil(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		IntentForResult wallet = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals("wallet", wallet.intent.getData().getScheme());
		// Robolectric's receiveResult finds the request code by the intent, so the screen gets
		// 0x11 back in onActivityResult together with the cancel answer.
		assertEquals(0x11, wallet.requestCode);
		assertFalse(LoadingDialog.getInstance().dialog.isShowing());
		// Clearing toasts means the cancel toast awaited next must come from the wallet answer,
		// not from the earlier step that showed the same text.
		ShadowToast.reset();
		shadowOf(pay).receiveResult(wallet.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		toastUntil("您已取消了支付");
	}

	@Test
	public void aSpecialCarsFareRulesOpenTheMeterDetails() throws Exception {
		WXPayEntryActivity pay = payScreen("7", 2, 30);

		pay.findViewById(R.id.tv_pay_charge_rule).performClick();

		assertEquals(MeterInfoActivity.class.getName(),
				shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void topUpShowsTheAmountAndAWechatPaymentAnswersUnpaid() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With enter "1" and money "50" the screen opens in its top-up form, whose amount field is
		// expected to show 50元.
		Intent intent = new Intent(app, WXPayEntryActivity.class).putExtra("enter", "1").putExtra("money", "50");

		WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();

		assertEquals("50元", ((EditText) activity.findViewById(R.id.et_money_top)).getText().toString());

		((RadioGroup) activity.findViewById(R.id.rg_pay_type)).check(R.id.tv_top_up_wechat_btn);
		activity.findViewById(R.id.btn_top_cofirm).performClick();

		toastUntil(activity.getString(R.string.weixin_pay_cancel));
		List<BaseReq> sent = WXAPIFactory.sentRequests();
		assertTrue(((PayReq) sent.get(sent.size() - 1)).prepayId.startsWith("wx"));
		// unpaid: no top-up result screen
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
