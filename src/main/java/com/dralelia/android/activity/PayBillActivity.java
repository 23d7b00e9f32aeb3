/*
 * Shows the bill for a ride and lets the passenger submit a cash payment of the amount in the
 * input box, showing the driver's name and plate read from the launching intent. For order type
 * "1" it registers two receivers: one fills the amount from a push message for the current order,
 * the other toasts pay-status codes. The "orRecord" preferences hold the stored order record and
 * its "orderIsGetOn" flag; a status "1" payment reply clears them, and a "-1" reply also wipes
 * login and address data. The back key and header back act only when no record is stored or the
 * flag is false.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class PayBillActivity extends PayBaseActivity {
	private TextView headerTitleView, rightButton, plateNumberView, driverNameView;
	private EditText moneyInput;
	private TextView alipayButton, wechatButton, cashButton;
	private ImageButton backButton;
	private String plateNumber, driverName;
	/**
	 * 现金支付请求的回调
	 */
	private AjaxCallBack<String> cashPayCallback = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String s) {
			super.onSuccess(s);
			// Status "1" clears the order record, "0" only shows the server message, "-1" shows
			// the error and runs logoutAndFinish; any other status does nothing.
			String status = JSONAnalysis.getInstance().getjsonStatus(s);
			if (status.equals("1")) {
				// Result code 160 is also set by logoutAndFinish, so the caller gets the same code
				// on both paths.
				setResult(160);
				// With orderReRecord removed and orderIsGetOn false, the back-key rule in
				// onKeyDown and onViewClick no longer blocks.
				SharedPreferences spa = getSharedPreferences("orRecord", MODE_PRIVATE);
				Editor oEditor = spa.edit();
				oEditor.putString("orderReRecord", null);
				oEditor.putBoolean("orderIsGetOn", false);
				oEditor.putString("orRecordPar", null);
				oEditor.commit();
				String message = JSONAnalysis.getInstance().getMessage(s);
				showToast(message);
				unregisterActivity();
			}else if (status.equals("0")) {
				String message = JSONAnalysis.getInstance().getMessage(s);
				showToast(message);
			}else if (status.equals("-1")) {
				String error = JSONAnalysis.getInstance().getError(s);
				showToast(error);
				logoutAndFinish();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Only the superclass handler runs, so a failed request shows nothing on this screen.
			super.onFailure(t, errorNo, strMsg);
		}
	};

	/**
	 * 接收推送消息的广播接收器
	 */
	@SuppressWarnings("deprecation")
	private BroadcastReceiver payReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.category.MessageReceiver".equals(intent.getAction())) {
				// The text is kept in messageText before being parsed.
				messageText = intent.getStringExtra("android.intent.message.me");
				if (messageText != null && !messageText.equals("")) {
					fillMoneyFromPush(messageText);
				}
			}
		}
	};

	/**
	 * Last push text taken by payReceiver.
	 */
	String messageText;

	private BroadcastReceiver hintReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showToast("BroadCaset");
			if ("android.intent.category.MessageHint".equals(intent.getAction())) {
				String payStatus = intent.getStringExtra("payStatus");
				// A missing payStatus or "0" shows nothing; "-1" and "-2" map to the fail and
				// cancel strings, and other codes are ignored.
				if (payStatus != null && !payStatus.equals("0")) {
					if (payStatus.equals("-1")) {
						showToast(getString(R.string.weixin_pay_fail));
					}else if (payStatus.equals("-2")) {
						showToast(getString(R.string.weixin_pay_cancel));
					}
				}
			}
		}
	};

	/**
	 * Null or empty values are dropped rather than printed, so label "", value null and unit ""
	 * give empty text instead of "null".
	 */
	private void setLabelText(TextView view, String label, String value, String unit) {
		if (value != null && !value.equals("")) {
			view.setText(label + value + unit);
		}else {
			view.setText(label + unit);
		}
	}

	/**
	 * 从推送消息中读取当前订单的金额并填入输入框
	 * @param message 推送消息的JSON
	 */
	private void fillMoneyFromPush(String message) {
		// orderId comes from the base activity; with no current order, every push is ignored.
		if (orderId != null && !orderId.equals("") && message != null && !message.equals("")) {
			String hintStatus = JSONAnalysis.getInstance().getjsonStatus(message);
			// Only status "12" pushes are read for a fare.
			if (hintStatus.equals("12")) {
				String data = JSONAnalysis.getInstance().getJsonObjectData(message, "data");
				if (data != null && !data.equals("")) {
					String oid = JSONAnalysis.getInstance().getJsonObjectData(data, "oid");
					String length = JSONAnalysis.getInstance().getJsonObjectData(data, "length");
					String sum = JSONAnalysis.getInstance().getJsonObjectData(data, "sum");
					// The push must name this order, e.g. orderId "88" and oid "88" with sum "25"
					// puts "25" followed by the tv_yuan_unit string into the box; a different oid
					// is ignored.
					if (orderId.equals(oid) && moneyInput != null) {
						if (sum != null && !sum.equals("")) {
							moneyInput.setText(sum + getString(R.string.tv_yuan_unit));
						}
					}
				}
			}
		}
	}

	/**
	 * 提交现金支付请求,需要网络开启
	 */
	private void submitCashPayment() {
		// Offline, without a uid, or without a stored order record the method returns without any
		// request or message.
		if (NetworkChecker.getInstance(getContext()).isNetworkAvailable()) {
			String uid = getSharedPreferences("user_id", Activity.MODE_PRIVATE).getString("uid", null);
			if (uid != null && !uid.equals("")) {
				String orderReRecord = getSharedPreferences("orRecord", MODE_PRIVATE).getString("orderReRecord", null);
				if (orderReRecord != null && !orderReRecord.equals("")) {
					String money = moneyInput.getText().toString().trim();
					String token = getToken();
					// The order id sent is taken from the stored record, not from the orderId
					// field.
					String or_id = JSONAnalysis.getInstance().getJsonObjectData(orderReRecord, "oid");
					AjaxParams params = new AjaxParams();
					params.put("or_id", or_id);
					params.put("money", money);
					if (uid != null && !uid.equals("")) {
						params.put("uid", uid);
					}
					if (token != null && !token.equals("")) {
						// Only the output of CAVPHandler.encryptionAlgorithm goes into the params,
						// never the stored token.
						params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(token));
					}
					// The reply is handled by cashPayCallback.
					postRequest("https://api.taxi.example/xxx/index.php/passenger_v_1_2/order/payCash", params, cashPayCallback);
				}
			}
		}
	}

	/**
	 * 清除登录与订单记录后关闭页面
	 */
	final void logoutAndFinish() {
		// Runs on a "-1" reply and sets the same result code as a paid order.
		clearUserInfo();
		setResult(160);
		SharedPreferences spa = getSharedPreferences("orRecord", MODE_PRIVATE);
		Editor oEditor = spa.edit();
		oEditor.putString("orderReRecord", null);
		oEditor.putBoolean("orderIsGetOn", false);
		oEditor.putString("orRecordPar", null);
		oEditor.commit();
		unregisterActivity();
	}

	private void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.category.MessageReceiver");
		// Priority 1000 places these receivers early among receivers of an ordered broadcast with
		// the same action.
		intentFilter.setPriority(1000);
		registerReceiver(payReceiver, intentFilter);	
		
		IntentFilter intentFilterHint = new IntentFilter();
		intentFilterHint.addAction("android.intent.category.MessageHint");
		intentFilterHint.setPriority(1000);
		registerReceiver(hintReceiver, intentFilterHint);
	}

	/**
	 * Three preference files are wiped; putString with null removes the key, and commit writes
	 * synchronously, so later reads see the defaults.
	 */
	private void clearUserInfo() {
		SharedPreferences sp = getSharedPreferences("user_id", Activity.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("uid", null);
		editor.putString("us_phone", null);
		editor.putString("us_pwdCK", null);
		editor.putString("nickName", null);
		editor.putString("token", null);
		editor.commit();
		
		SharedPreferences spAddr = getSharedPreferences("getuserInfoAddr", MODE_PRIVATE);
		Editor eAddr = spAddr.edit();
		eAddr.putString("homeAddr", null);
		eAddr.putString("workAddr", null);
		eAddr.putString("commonAddr", null);
		eAddr.commit();
		
		SharedPreferences spa = getSharedPreferences("orRecord", MODE_PRIVATE);
		Editor oEditor = spa.edit();
		oEditor.putString("orderReRecord", null);
		oEditor.putString("orRecordPar", null);
		oEditor.putBoolean("orderIsGetOn", false);
		oEditor.commit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay_bill;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {

	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.id_headerback:
				SharedPreferences spa = getSharedPreferences("orRecord", MODE_PRIVATE);
				String orderReRecord = spa.getString("orderReRecord", null);
				boolean orderIsGetOn = spa.getBoolean("orderIsGetOn", false);
				// While a record is stored and the passenger is marked on board, back does
				// nothing.
				if (orderReRecord == null || !orderIsGetOn) {
					unregisterActivity();
				}
				break;
			case R.id.tv_btn_right:
				submitCashPayment();
				break;
			case R.id.iv_driver_phone:
				// Only a toast with the plate number is shown.
				Toast.makeText(this, "给" + plateNumber + "打电话！", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	@Override
	public void startPay(Activity activity, String tn, String mode) {

	}

	@Override
	protected void initData() {
		getOrderId();
		initWxApi();
		// The extra holds JSON whose "date" value is itself JSON with "name" and "license_plate";
		// getString returns its text whether it is a string or an object, so re-parsing works both
		// ways.
		String driverInfo = getIntent().getStringExtra("driverInfo");
		// If the extra is missing or any key is absent, an exception is swallowed, the driver
		// fields stay null or partly set, and setLabelText then shows empty text for the unset
		// ones.
		try {
			JSONObject jsonObject = new JSONObject(driverInfo);
			String date = jsonObject.getString("date");
			jsonObject = new JSONObject(date);
			driverName = jsonObject.getString("name");
			plateNumber = jsonObject.getString("license_plate");
		}catch (Exception e) {
		}
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {
		backButton = (ImageButton) findViewById(R.id.id_headerback);
		headerTitleView = (TextView) findViewById(R.id.name_headerview);
		rightButton = (TextView) findViewById(R.id.tv_btn_right);
		plateNumberView = (TextView) findViewById(R.id.tv_lp_number);
		driverNameView = (TextView) findViewById(R.id.tv_driver_name);
		moneyInput = (EditText) findViewById(R.id.et_input_money);
		alipayButton = (TextView) findViewById(R.id.tv_alipay_btn);
		wechatButton = (TextView) findViewById(R.id.tv_wechat_btn);
		cashButton = (TextView) findViewById(R.id.tv_cash_btn);

		headerTitleView.setText(getString(R.string.tv_title_pay));
		backButton.setVisibility(View.GONE);
		cashButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.VISIBLE);
		// Both labels are filled from the fields that initData sets.
		setLabelText(plateNumberView, "", plateNumber, "");
		setLabelText(driverNameView, "", driverName, "");

		// Type "1" waits for the pushed fare; "0" or an empty type lets the passenger type the
		// amount; other values leave the input's focusability as the layout sets it.
		String orderType = getOrderType();
		if (orderType != null && !orderType.equals("")) {
			if (orderType.equals("1")) {
				registerReceivers();
			}else if (orderType.equals("0")) {
				moneyInput.setFocusable(true);
				moneyInput.setFocusableInTouchMode(true);
			}
		}else {
			moneyInput.setFocusable(true);
			moneyInput.setFocusableInTouchMode(true);
		}
	}

	@Override
	protected void initExtras() {
		backButton.setOnClickListener(null);
		alipayButton.setOnClickListener(clickListener);
		wechatButton.setOnClickListener(clickListener);
		cashButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
	}

	@Override
	protected String getPassengerId() {
		return getSharedPreferences("user_id", MODE_PRIVATE).getString("uid", null);
	}

	@Override
	protected String getToken() {
		return getSharedPreferences("user_id", MODE_PRIVATE).getString("token", null);
	}

	@Override
	protected int getPayType() {
		return 0;
	}

	@Override
	protected String getTradeAmount() {
		return null;
	}

	@Override
	protected String getTradeRemark() {
		return null;
	}

	@Override
	protected void onPayFinished() {

	}

	@Override
	protected void onDestroy() {
		// Receivers are registered only for order type "1"; unregisterReceiver throws
		// IllegalArgumentException for a receiver never registered, hence each call has its own
		// catch.
		try {
			unregisterReceiver(payReceiver);
		}catch (Exception e) {
		}
		try {
			unregisterReceiver(hintReceiver);
		}catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				SharedPreferences spa = getSharedPreferences("orRecord", MODE_PRIVATE);
				String orderReRecord = spa.getString("orderReRecord", null);
				boolean orderIsGetOn = spa.getBoolean("orderIsGetOn", false);
				// Same rule as the header back button.
				if (orderReRecord == null || !orderIsGetOn) {
					unregisterActivity();
				}
				// The back key never reaches super.onKeyDown, so default back handling there does
				// not run whether or not unregisterActivity was called.
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent pause and resume are paired with the activity lifecycle so analytics
		// sessions open and close with this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReq(BaseReq req) {

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResp(BaseResp resp) {
		
	}
}
