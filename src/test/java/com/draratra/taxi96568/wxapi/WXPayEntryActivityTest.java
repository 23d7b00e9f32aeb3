package com.draratra.taxi96568.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.draratra.taxi96568.R;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	private HttpServer payApi;
	private String oldServer;

	/** Stands in for the WeChat prepay API: every unified order gets the same prepay id. */
	@Before
	public void startPayApi() throws Exception {
		payApi = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		payApi.createContext("/pay/unifiedorder", exchange -> {
			byte[] body = "<xml><return_code>SUCCESS</return_code><prepay_id>wx-prepay-1</prepay_id></xml>"
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		payApi.start();
		oldServer = System.getProperty("taxi.server");
		System.setProperty("taxi.server", "http://127.0.0.1:" + payApi.getAddress().getPort());
	}

	@After
	public void stopPayApi() {
		payApi.stop(0);
		if (oldServer == null) {
			System.clearProperty("taxi.server");
		} else {
			System.setProperty("taxi.server", oldServer);
		}
	}

	@Test
	public void topUpShowsTheAmountAndAWechatPaymentAnswersUnpaid() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("user_id", Context.MODE_PRIVATE).edit().putString("uid", "u1")
				.putString("token", "tk").putString("us_phone", "13800001111").commit();
		Intent intent = new Intent(app, WXPayEntryActivity.class).putExtra("enter", "1").putExtra("money", "50");

		WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();

		assertEquals("50 yuan", ((EditText) activity.findViewById(R.id.et_money_top)).getText().toString());

		((RadioGroup) activity.findViewById(R.id.rg_pay_type)).check(R.id.tv_top_up_wechat_btn);
		activity.findViewById(R.id.btn_top_cofirm).performClick();

		String cancelled = activity.getString(R.string.weixin_pay_cancel);
		long deadline = System.currentTimeMillis() + 10000;
		while (!cancelled.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(cancelled, ShadowToast.getTextOfLatestToast());
		List<BaseReq> sent = WXAPIFactory.sentRequests();
		assertTrue(sent.get(sent.size() - 1) instanceof PayReq);
		assertEquals("wx-prepay-1", ((PayReq) sent.get(sent.size() - 1)).prepayId);
		// unpaid: no top-up result screen
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
