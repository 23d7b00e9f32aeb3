package com.dralelia.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.SharePopupWindow;
import com.dralelia.android.view.UiListenerProvider;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.entity.DriverReachEvent;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.b;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Screen shown once a driver has taken the order. It polls the driver's position every five
 * seconds and draws the car with BaseMapActivity (pick-up estimate, 5-minute wait, trip fare).
 * At the destination it asks for the bill and hands on to WXPayEntryActivity.
 */
public class WaitingDriverActivity extends BaseMapActivity implements UiListenerProvider {

	/** 0 before pick-up, 1 passenger on board, 2 at the destination ($11 sets 1 and 2). */
	static int tripState = 0;
	int driverType = 1;
	int orderState;
	boolean stopPolling = false;
	boolean firstLocation = true;
	boolean cameraFollow = true;
	/** The cancel button; hidden once the passenger is on board. */
	View rightButtonView;
	SharePopupWindow infoPopup;
	Handler handler = new Handler(Looper.getMainLooper());
	private String orderId, driverInfo;
	private TextView titleView;
	private View backButton, phoneButton, shareButton;
	private final IUiListener uiListener = new b();

	private final int cancelRequestCode = 65281;

	private AjaxCallBack shareCallback = new WaitingDriverActivity$1(this);
	private AjaxCallBack driverStatusCallback = new WaitingDriverActivity$10(this);
	private AjaxCallBack positionCallback = new WaitingDriverActivity$11(this);
	private AjaxCallBack getOnCallback = new WaitingDriverActivity$12(this);

	/**
	 * Asks for the driver's position, or for the bill once the car is at the destination, then
	 * runs again after five seconds until polling stops.
	 */
	Runnable driverPositionTask = new Runnable() {
		@Override
		public void run() {
			if (stopPolling) {
				return;
			}
			if (tripState == 2) {
				requestGetOn();
			} else {
				requestDriverPosition(positionCallback);
			}
			handler.postDelayed(this, 5000);
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_waiting_driver;
	}

	@Override
	protected void initData() {
		super.initData();
		tripState = 0;
	}

	@Override
	protected void initViews() {
		// driverData: {"date":{"oid","type","name","phone","license_plate","carName",...},...}
		String driverData = getIntent().getStringExtra("driverData");
		driverInfo = JSONAnalysis.getInstance().getJsonObjectData(driverData, "date");
		orderId = JSONAnalysis.getInstance().getJsonObjectData(driverInfo, "oid");
		if (orderId == null) {
			orderId = JSONAnalysis.getInstance().getJsonObjectData(driverData, "oid");
		}
		String type = JSONAnalysis.getInstance().getJsonObjectData(driverInfo, "type");
		if (type != null && !type.equals("")) {
			driverType = Integer.parseInt(type);
		}
		// 保存当前订单，支付界面从这里读取司机与订单号
		try {
			JSONObject record = new JSONObject(driverData);
			if (!record.has("oid") && orderId != null) {
				record.put("oid", orderId);
			}
			getSharedPreferences("orRecord", MODE_PRIVATE).edit()
					.putString("orderReRecord", record.toString())
					.putBoolean("orderIsGetOn", false).commit();
		} catch (Exception e) {
		}
	}

	@Override
	protected void initEvents() {
		backButton = findViewById(R.id.id_headerback);
		titleView = (TextView) findViewById(R.id.name_headerview);
		rightButtonView = findViewById(R.id.tv_btn_right);
		phoneButton = findViewById(R.id.iv_driver_phone);
		shareButton = findViewById(R.id.tv_share_trip);
		pickupInfoLayout = (RelativeLayout) findViewById(R.id.rl_infowindow_pick_up_car_time);
		drivingInfoLayout = (RelativeLayout) findViewById(R.id.rl_infowindow_driving_special_car);
		tvOrderInfo = (TextView) findViewById(R.id.tv_wait_driver_order_info);

		if (driverType == 7) {
			titleView.setText(getString(R.string.text_driver_meet_emperor_designated));
		} else if (driverType == 1) {
			titleView.setText(getString(R.string.text_driver_meet_emperor));
		} else {
			titleView.setText(getString(R.string.text_driver_meet_emperor_special));
		}
		String plate = JSONAnalysis.getInstance().getJsonObjectData(driverInfo, "license_plate");
		String carName = JSONAnalysis.getInstance().getJsonObjectData(driverInfo, "carName");
		((TextView) findViewById(R.id.tv_driver_name)).setText(
				JSONAnalysis.getInstance().getJsonObjectData(driverInfo, "name"));
		((TextView) findViewById(R.id.tv_lp_number)).setText(
				(plate == null ? "" : plate) + (carName == null ? "" : " · " + carName));
		infoPopup = new SharePopupWindow(null, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true, null, this);
	}

	@Override
	protected void initExtras() {
		backButton.setOnClickListener(networkListener);
		rightButtonView.setOnClickListener(networkListener);
		phoneButton.setOnClickListener(networkListener);
		shareButton.setOnClickListener(networkListener);
		EventBus.getDefault().register(this);
		startAnimation();
		handler.post(driverPositionTask);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.id_headerback:
				backToHome();
				break;
			case R.id.tv_btn_right:
				Intent intent = new Intent(this, CancelOrderActivity.class);
				intent.putExtra("type", "4");
				intent.putExtra("id", orderId);
				startActivityForResult(intent, cancelRequestCode);
				break;
			case R.id.iv_driver_phone:
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ JSONAnalysis.getInstance().getJsonObjectData(driverInfo, "phone"))));
				break;
			case R.id.tv_share_trip:
				showLoading();
				AjaxParams params = new AjaxParams();
				params.put("or_id", orderId);
				postRequest("https://service.example/xxx/index.php/General/index/shares", params, shareCallback);
				break;
			default:
				break;
		}
	}

	/**
	 * 司机位置：{"status":"1","data":{"lat","lon","type","p_status","start","yytime",...}}
	 */
	void requestDriverPosition(AjaxCallBack callback) {
		AjaxParams params = new AjaxParams();
		params.put("or_id", orderId);
		params.put("p_id", getPassengerId());
		params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(getToken()));
		postRequest("https://api.taxi.example/xxx/index.php/sectionpa/order/driverPosition", params, callback);
	}

	/**
	 * 到达终点后确认乘客状态，拿到账单后进入支付
	 */
	void requestGetOn() {
		AjaxParams params = new AjaxParams();
		params.put("or_id", orderId);
		params.put("status", "1");
		params.put("uid", getPassengerId());
		params.put("p_id", getPassengerId());
		params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(getToken()));
		params.put("cityid", String.valueOf(MyApplication.cityId));
		postRequest("https://taxi-api.example/xxx/index.php/sectionpa/order/updatePsgStatus_v3", params, getOnCallback);
	}

	/**
	 * Leaves the screen; the last driver state goes to the home screen as a DriverInfoEvent.
	 */
	private void backToHome() {
		handler.removeCallbacks(driverPositionTask);
		stopPolling = true;
		requestDriverPosition(driverStatusCallback);
		unregisterActivity();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDriverReachEvent(DriverReachEvent event) {
		driverReached = event.isReached();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 订单已取消
		if (requestCode == cancelRequestCode && resultCode == RESULT_OK) {
			handler.removeCallbacks(driverPositionTask);
			stopPolling = true;
			SharedPreferences.Editor editor = getSharedPreferences("orRecord", MODE_PRIVATE).edit();
			editor.putString("orderReRecord", null);
			editor.putBoolean("orderIsGetOn", false);
			editor.commit();
			unregisterActivity();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(driverPositionTask);
		stopPolling = true;
		animating = false;
		EventBus.getDefault().unregister(this);
		try {
			unregisterReceiver(locationReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public IUiListener getUiListener() {
		return uiListener;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
