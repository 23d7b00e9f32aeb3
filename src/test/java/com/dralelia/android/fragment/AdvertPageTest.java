/*
 * Runs the home screen against a TaxiServer with one advert and a signed-in user, taps the
 * floating advert to open its web page, and drives the page's JavaScript bridge calls. One test
 * finishes an earlier trip on the server and calls the bridge's pay method. It then hands the web
 * screen's result back to home, which must show that trip and start the payment screen. The other
 * test calls the top-up method, goes through the top-up screen and feeds it a successful payment
 * response. start registers the server, location and stored user before home is built; stop closes
 * home, finishes the screens left open and clears both properties.
 */
package com.dralelia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.draratra.taxi96568.wxapi.WXPayEntryActivity;
import com.dralelia.android.activity.TopUpSucceedActivity;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.c.JsInterface;
import com.dralelia.control.widget.AdvertClickListener;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import taxiserver.TaxiServer;

/** The floating advert of the home screen opens its page; the page's calls through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class AdvertPageTest {

	private TaxiServer server;
	private String uid;
	/**
	 * Set by openAdvertPage and used by stop, so every test must open the page before it ends.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void start() throws Exception {
		server = TaxiServer.start();
		server.addAdvert(server.baseUrl() + "/xxx/Public/advert/1.png", server.baseUrl() + "/xxx/about/advert.html");
		System.setProperty("taxi.server", server.baseUrl());
		System.setProperty("taxi.location", "22.5431,114.0579,Shenzhen,440300,Civic Center");
		// The server signs the user in and returns a uid, which is stored with the phone and
		// nickname as a logged-in session would be.
		uid = server.signIn("13912345678", "");
		RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
				.putString("uid", uid).putString("us_phone", "13912345678").putString("nickName", "Tom").commit();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
		// the screens a test opened stay in the app's static list of open screens
		MyApplication.getInstance().finishAllActivities();
		System.clearProperty("taxi.server");
		System.clearProperty("taxi.location");
		server.stop();
	}

	/** Home as the splash leaves it, with the floating advert; a tap on it opens its page. */
	private ShadowActivity.IntentForResult openAdvertPage() throws InterruptedException {
		controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("floatTag", true).putExtra("isUpdate", false)).setup();
		MainActivity main = controller.get();
		// adViews stays null until the advert list has been loaded, so the tap waits for it.
		idleUntil(() -> main.adViews != null);
		main.adViews.get(0).findViewById(R.id.iv_float_advert).performClick();
		ShadowActivity.IntentForResult page;
		// Home may start other screens first; the empty loop drains the started-for-result intents
		// until it reaches the web screen's, so page holds that one when the loop ends.
		while ((page = shadowOf(main).getNextStartedActivityForResult()) != null
				&& !page.intent.getComponent().getClassName().equals(WebActivity.class.getName())) {
		}
		assertEquals(server.baseUrl() + "/xxx/about/advert.html", page.intent.getStringExtra("webUrl"));
		return page;
	}

	@Test
	public void thePagesPayOrderAnswerShowsTheFinishedTripOnTheHomeScreen() throws Exception {
		// an earlier trip of the user, finished and not yet paid
		String driver = server.driverOnline("Wang Wu", "13900000001", "B-10001", "Sedan", 1, 22.5450, 114.0600);
		String order;
		try (Scanner answer = new Scanner(new URL(server.baseUrl() + "/xxx/index.php/sectionpa/push/push?type=8&uid="
				+ uid + "&fPLat=22.5431&fPLon=114.0579&ePLat=22.56&ePLon=114.07").openStream())) {
			// Reads the whole answer by using the \A delimiter and keeps only the digits of or_id;
			// the pattern's dots do not cross line breaks, so it expects a one-line answer.
			order = answer.useDelimiter("\\A").next().replaceAll(".*\"or_id\":\"(\\d+)\".*", "$1");
		}
		// Moves the order through each trip step up to finished, so it is a finished trip of this
		// user that has not been paid.
		server.accept(driver, order);
		server.arrive(order);
		server.startTrip(order);
		server.finish(order, 30);

		ShadowActivity.IntentForResult page = openAdvertPage();
		// The advert tap starts the page for result with request code 8738.
		assertEquals(8738, page.requestCode);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page.intent).setup().get();
		WebView view = web.findViewById(R.id.custom_progress_webv);
		// the page's script asks to pay the order
		((JsInterface) shadowOf(view).getJavascriptInterface("JSInterface")).javaFunctionToPay(Integer.parseInt(order));
		// Paying makes the web screen finish with its result, so the wait ends once it is
		// finishing.
		idleUntil(web::isFinishing);
		assertEquals(8739, shadowOf(web).getResultCode());

		// an answer that names no order type, which counts as a taxi
		Intent answer = shadowOf(web).getResultIntent();
		JSONObject reply = new JSONObject(answer.getStringExtra("toPayFeeResult"));
		reply.remove("type");
		// Delivers the edited reply to home as if the web screen had just returned it with result
		// code 8739.
		shadowOf(controller.get()).receiveResult(page.intent, 8739, answer.putExtra("toPayFeeResult", reply.toString()));
		// Home must take up the paid order's id and show its driver, then start the payment screen
		// for it.
		assertEquals(order, controller.get().homeFragment.orderId);
		assertEquals("Wang Wu", ((TextView) controller.get().findViewById(R.id.tv_driver_name)).getText().toString());
		ShadowActivity.IntentForResult pay = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(WXPayEntryActivity.class.getName(), pay.intent.getComponent().getClassName());
		// "New ride" brings back the pick-up bubble while the search stays paused; a tap on it keeps the home screen
		controller.get().findViewById(R.id.yongche_tv).performClick();
		controller.get().findViewById(R.id.rl_home_here_on_car).performClick();
		assertEquals(View.VISIBLE, controller.get().homeFragment.centerLocationLayout.getVisibility());
	}

	@Test
	public void thePagesTopUpCallOpensTopUpAndAPaidTopUpShowsItsSuccess() throws Exception {
		ShadowActivity.IntentForResult page = openAdvertPage();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page.intent).setup().get();
		WebView view = web.findViewById(R.id.custom_progress_webv);
		// the page's script asks to top up 50 yuan, with 10 given on top
		((JsInterface) shadowOf(view).getJavascriptInterface("JSInterface")).javaFunctionPayment(50, 10);
		// The web screen itself starts the top-up screen for result, with request code 531.
		ShadowActivity.IntentForResult topUpStart = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(WXPayEntryActivity.class.getName(), topUpStart.intent.getComponent().getClassName());
		assertEquals(531, topUpStart.requestCode);

		WXPayEntryActivity topUp = Robolectric.buildActivity(WXPayEntryActivity.class, topUpStart.intent).setup().get();
		assertEquals(View.VISIBLE, topUp.findViewById(R.id.include_top_up_money).getVisibility());
		topUp.findViewById(R.id.tv_top_up_wechat_btn).performClick();
		// Counted before the confirm tap, so the wait below ends only on a request sent by that
		// tap.
		int sent = WXAPIFactory.sentRequests().size();
		Thread.sleep(AdvertClickListener.MIN_CLICK_INTERVAL); // the buttons' listener drops a quick repeat
		topUp.findViewById(R.id.btn_top_cofirm).performClick();
		idleUntil(() -> WXAPIFactory.sentRequests().size() > sent);

		// the stand-in answered "cancelled"; here WeChat answers "paid"
		BaseResp paid = new BaseResp() {
			@Override
			public int getType() {
				return 5;
			}
		};
		paid.errCode = 0;
		topUp.onResp(paid);
		Intent succeeded = shadowOf(topUp).getNextStartedActivity();
		assertEquals(TopUpSucceedActivity.class.getName(), succeeded.getComponent().getClassName());
		// The 50 passed to the bridge comes back as 5000, a factor of 100, while the 10 given on
		// top stays 10.
		assertEquals("5000", succeeded.getBundleExtra("topupData").getString("topupMoney"));
		assertEquals("10", succeeded.getBundleExtra("topupData").getString("topupZS"));
	}

	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Fails the test with this message if the condition still does not hold after ten seconds
		// of polling.
		assertTrue("condition not met in time", done.getAsBoolean());
	}
}
