/*
 * Tracks an order from the moment a driver accepts it until the bill is ready. initViews reads the
 * driver and order from the "driverData" extra and saves the order record in the "orRecord"
 * preferences. initExtras starts driverPositionTask on a main-thread handler. Each tick requests
 * the driver's position; PositionCallback moves tripState forward, draws the car's info window and
 * moves the camera. Once tripState reaches 2, ticks request the bill instead, and GetOnCallback
 * stores it and opens WXPayEntryActivity. Back, cancel, a "-1" status and onDestroy all stop
 * polling by both removing the task and setting stopPolling.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.draratra.taxi96568.R;
import com.draratra.taxi96568.wxapi.WXPayEntryActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.SharePopupWindow;
import com.dralelia.android.view.UiListenerProvider;
import com.dralelia.control.util.CoordinateConverter;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.entity.DriverReachEvent;
import com.dralelia.model.entity.ShareInfo;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.b;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Screen shown once a driver has taken the order. It polls the driver's position every five
 * seconds and draws the car with BaseMapActivity (pick-up estimate, 5-minute wait, trip fare).
 * At the destination it asks for the bill and hands on to WXPayEntryActivity.
 */
public class WaitingDriverActivity extends BaseMapActivity implements UiListenerProvider {

	/** 0 before pick-up, 1 passenger on board, 2 at the destination (PositionCallback sets 1 and 2). */
	static int tripState = 0;
	/**
	 * Starts at 1. It is taken from "type" in driverData and then overwritten by position replies.
	 * A value of 7 or 1 picks its own title; any other value gets the special-car title.
	 */
	int driverType = 1;
	/**
	 * Set to 341 when the info window shows no fare and to 342 when it shows the fare block.
	 */
	int orderState;
	/**
	 * removeCallbacks only drops runs that are already queued. This flag makes any later run
	 * return without requesting or re-posting, which is why every stop path sets both.
	 */
	boolean stopPolling = false;
	boolean firstLocation = true;
	/**
	 * While true, each drawn position moves the camera to the car. GetOnCallback clears it once a
	 * bill reply arrives.
	 */
	boolean cameraFollow = true;
	/** The cancel button; hidden once the passenger is on board. */
	View rightButtonView;
	SharePopupWindow infoPopup;
	/**
	 * The handler uses the main looper, so the task and the UI changes made from it run on the
	 * main thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	private String orderId, driverInfo;
	private TextView titleView;
	private View backButton, phoneButton, shareButton;
	/**
	 * Kept in a final field so getUiListener returns the same instance every time.
	 */
	private final IUiListener uiListener = new b();

	/**
	 * Lets onActivityResult tell the cancel screen's result apart from any other result.
	 */
	private final int cancelRequestCode = 65281;

	/**
	 * Each callback is created once and reused on every poll; each holds this activity so it can
	 * reach the shared fields.
	 */
	private AjaxCallBack shareCallback = new ShareCallback(this);
	private AjaxCallBack driverStatusCallback = new DriverStatusCallback(this);
	private AjaxCallBack positionCallback = new PositionCallback(this);
	private AjaxCallBack getOnCallback = new GetOnCallback(this);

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
			// At the destination, polling switches from position requests to the bill request.
			if (tripState == 2) {
				requestGetOn();
			} else {
				requestDriverPosition(positionCallback);
			}
			// Re-posts whether or not the previous reply has arrived, so a slow server can have
			// several requests in flight at once.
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
		// tripState is static and outlives the activity, so it is reset here. Otherwise a 2 left
		// by an earlier trip would make the first tick request a bill.
		tripState = 0;
	}

	@Override
	protected void initViews() {
		// driverData: {"date":{"oid","type","name","phone","license_plate","carName",...},...}
		String driverData = getIntent().getStringExtra("driverData");
		// The driver and order fields sit inside the "date" object. oid is looked up there first
		// and then at the top level.
		driverInfo = JSONAnalysis.getInstance().getJsonObjectData(driverData, "date");
		orderId = JSONAnalysis.getInstance().getJsonObjectData(driverInfo, "oid");
		if (orderId == null) {
			orderId = JSONAnalysis.getInstance().getJsonObjectData(driverData, "oid");
		}
		String type = JSONAnalysis.getInstance().getJsonObjectData(driverInfo, "type");
		if (type != null && !type.equals("")) {
			// An absent or empty type keeps the default of 1.
			driverType = Integer.parseInt(type);
		}
		// 保存当前订单，支付界面从这里读取司机与订单号
		try {
			// Stores the whole driverData with oid added at the top level if it is missing, and
			// marks the order as not yet billed. If parsing fails nothing is saved, and
			// GetOnCallback will later find no record and will not open the pay screen.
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
		// post runs the first poll at once; later polls follow every five seconds.
		handler.post(driverPositionTask);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.id_headerback:
				backToHome();
				break;
			case R.id.tv_btn_right:
				// Type "4" and the order id go to the cancel screen; a RESULT_OK reply is handled
				// in onActivityResult.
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
				// The loading indicator is hidden by ShareCallback on both success and failure.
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
		// The callback parameter lets one request feed either PositionCallback (regular polling)
		// or DriverStatusCallback (leaving the screen). The token is encrypted again on every
		// call.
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
		// Both uid and p_id carry the passenger id; status is fixed at "1".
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
		// Polling stops first. One last position request is then sent, and its reply goes to
		// DriverStatusCallback, which passes the driver state on as a DriverInfoEvent. The screen
		// unregisters at once, so that reply arrives after it has gone.
		handler.removeCallbacks(driverPositionTask);
		stopPolling = true;
		requestDriverPosition(driverStatusCallback);
		unregisterActivity();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDriverReachEvent(DriverReachEvent event) {
		// driverReached belongs to the base class and is set from the event.
		driverReached = event.isReached();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 订单已取消
		if (requestCode == cancelRequestCode && resultCode == RESULT_OK) {
			// The order was cancelled, so polling stops and the stored order record is cleared.
			// This prevents a stale order from being read back later.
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
		// The hardware back key takes the same path as the header back button.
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
		// The receiver is unregistered inside a catch because unregisterReceiver throws when the
		// receiver is not registered.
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
		// Returning false leaves marker clicks to the map's default handling.
		return false;
	}

	static class ShareCallback extends AjaxCallBack {
		final WaitingDriverActivity activity;

		ShareCallback(WaitingDriverActivity activity) {
			this.activity = activity;
		}

		public void parseShareInfo(String jsonString) {
			try {
				// Loading is hidden first, so it is cleared even when the reply fails to parse.
				activity.hideLoading();
				JSONObject json = new JSONObject(jsonString);
				// A status of 1 puts the title and URL into the popup and shows it.
				if (json.getInt("status") == 1) {
					ShareInfo shareInfo = new ShareInfo();
					shareInfo.setTitle(json.getString("title"));
					shareInfo.setUrl(json.getString("url"));
					activity.infoPopup.setShareInfo(shareInfo);
					activity.infoPopup.showAtLayout(R.layout.activity_main);
				} else {
					Toast.makeText(activity.getContext(), "", 0).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			activity.hideLoading();
			super.onFailure(t, errorNo, strMsg);
		}

		@Override
		public void onSuccess(Object jsonString) {
			this.parseShareInfo((String)jsonString);
		}
	}

	static class DriverStatusCallback extends AjaxCallBack {
		final WaitingDriverActivity activity;

		DriverStatusCallback(WaitingDriverActivity activity) {
			this.activity = activity;
		}

		public void handleDriverStatus(String driverInfo) {
			super.onSuccess(driverInfo);
			// A null reply, or one without a status, changes nothing.
			if(driverInfo != null) {
				String status = JSONAnalysis.getInstance().getjsonStatus(driverInfo);
				if(status != null) {
					// A status of "-1" means the order is gone. Polling stops, the error is shown,
					// the order record and coupon keys are cleared, and the screen leaves.
					if(status.equals("-1")) {
						activity.handler.removeCallbacks(activity.driverPositionTask);
						activity.stopPolling = true;
						activity.showToast(JSONAnalysis.getInstance().getError(driverInfo));
						SharedPreferences.Editor editor = activity.getSharedPreferences("orRecord", MODE_PRIVATE).edit();
						editor.putString("orderReRecord", null);
						editor.putBoolean("orderIsGetOn", false);
						editor.putString("", (String)null);
						editor.putString("couponsDes", null);
						editor.putString("couponsSimple", null);
						editor.putString("couponsVersion", null);
						editor.commit();
						activity.unregisterActivity();
					} else {
						// Any other status passes the raw reply on unchanged. removeCallbacks runs
						// again because this reply can arrive after backToHome.
						EventBus.getDefault().post(new DriverInfoEvent(driverInfo));
						activity.handler.removeCallbacks(activity.driverPositionTask);
					}
				}
			}

		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}

		@Override
		public void onSuccess(Object jsonObject) {
			this.handleDriverStatus((String)jsonObject);
		}
	}

	static class PositionCallback extends AjaxCallBack {
		final WaitingDriverActivity activity;

		PositionCallback(WaitingDriverActivity activity) {
			this.activity = activity;
		}

		public void handleLocationUpdate(String positionJson) {
			super.onSuccess(positionJson);

			try {
				if(positionJson != null) {
					String status = JSONAnalysis.getInstance().getjsonStatus(positionJson);
					if(status.equals("1")) {
						String dataStr = JSONAnalysis.getInstance().getJsonObjectData(positionJson, "data");
						String lat = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "lat");
						String lon = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "lon");
						String type = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "type");
						String pStatus = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "p_status");
						String message = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "");
						String yyTime = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "yytime");
						if(lat != null && lon != null) {
							// p_status "1" means the passenger is on board and "2" means the car
							// has arrived. The tripState checks make each change happen only once,
							// hiding the cancel button and showing the server message.
							if(pStatus != null && pStatus.equals("1") && WaitingDriverActivity.tripState != 1) {
								WaitingDriverActivity.tripState = 1;
								if(activity.rightButtonView != null) {
									activity.rightButtonView.setVisibility(View.GONE);
								}

								ToastUtil.show(activity.getContext(), message != null ? message : "", 1);
							}

							if(pStatus != null && pStatus.equals("2") && WaitingDriverActivity.tripState != 2) {
								WaitingDriverActivity.tripState = 2;
								if(activity.rightButtonView != null) {
									activity.rightButtonView.setVisibility(View.GONE);
								}

								ToastUtil.show(activity.getContext(), message == null ? "" : message, 1);
							}

							// Server coordinates are converted before the LatLng is built; index 0
							// is latitude and index 1 is longitude.
							double[] latLon = CoordinateConverter.convert(Double.parseDouble(lat), Double.parseDouble(lon));
							ArrayList<LatLng> latLngList = new ArrayList<>();
							latLngList.add(new LatLng(latLon[0], latLon[1]));
							if(type != null && !type.equals("")) {
								// Types 3 to 6 reset driverType to 1 and blank the type. A blank
								// type matches none of the branches below, so no info window is
								// drawn, but the camera still follows.
								if(!type.equals("3") && !type.equals("4") && !type.equals("5") && !type.equals("6")) {
									activity.driverType = Integer.parseInt(type);
								} else {
									activity.driverType = 1;
									type = "";
								}
							} else {
								type = "";
							}

							String pendingStatus = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "start");
							// Type "0": a "start" value above 0 draws the window with its last
							// flag true; an empty, absent or "0" start draws it with false. A
							// negative start draws nothing.
							if(type.equals("0")) {
								activity.orderState = 341;
								if(pendingStatus != null && !pendingStatus.equals("") && !pendingStatus.equals("0")) {
									if(Integer.parseInt(pendingStatus) > 0) {
										activity.showInfoWindow(new LatLng(latLon[0], latLon[1]), activity.carIcon, 0, false, "", "", "", "", "", true, yyTime);
									}
								} else {
									activity.showInfoWindow(new LatLng(latLon[0], latLon[1]), activity.carIcon, 0, false, "", "", "", "", "", false, yyTime);
								}
							} else if(!type.equals("1") && !type.equals("2")) {
								// Type "10" follows the same rule as type "0", but passes 10 to
								// the info window.
								if(type.equals("10")) {
									activity.orderState = 341;
									if(pendingStatus != null && !pendingStatus.equals("") && !pendingStatus.equals("0")) {
										if(Integer.parseInt(pendingStatus) > 0) {
											activity.showInfoWindow(new LatLng(latLon[0], latLon[1]), activity.carIcon, 10, false, "", "", "", "", "", true, yyTime);
										}
									} else {
										activity.showInfoWindow(new LatLng(latLon[0], latLon[1]), activity.carIcon, 10, false, "", "", "", "", "", false, yyTime);
									}
								}
							} else if(pendingStatus != null && pendingStatus.equals("1")) {
								String money = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "money");
								String length = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "length");
								String otime = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "otime");
								String nmoney = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "nmoney");
								String tmoney = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "tmoney");
								activity.orderState = 342;
								activity.showInfoWindow(new LatLng(latLon[0], latLon[1]), activity.businessCarIcon, Integer.parseInt(type), true, money, nmoney, tmoney, length, otime, false, yyTime);
							} else if(pendingStatus == null || pendingStatus.equals("0")) {
								activity.orderState = 341;
								activity.showInfoWindow(new LatLng(latLon[0], latLon[1]), activity.businessCarIcon, Integer.parseInt(type), false, "", "", "", "", "", false, yyTime);
							}

							activity.firstLocation = false;
							if(lat != null && lon != null && activity.cameraFollow) {
								activity.moveCameraTo(new LatLng(latLon[0], latLon[1]));
							}
						}
					} else if(status.equals("-1")) {
						activity.handler.removeCallbacks(activity.driverPositionTask);
						activity.unregisterActivity();
						activity.stopPolling = true;
					}
				}
			} catch (Exception e) {
				;
			}

		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}

		@Override
		public void onSuccess(Object jsonObject) {
			this.handleLocationUpdate((String)jsonObject);
		}
	}

	static class GetOnCallback extends AjaxCallBack {
		final WaitingDriverActivity activity;

		GetOnCallback(WaitingDriverActivity activity) {
			this.activity = activity;
		}

		public void handleGetOnResult(String data) {
			Log.e("requestGetOn", "requestGetOn:" + data);
			super.onSuccess(data);
			activity.hideLoading();
			JSONAnalysis.getInstance().getjsonStatus(data);
			String err = JSONAnalysis.getInstance().getJsonObjectData(data, "");
			// The bill is handled only when the code read from the reply equals "200"; otherwise
			// nothing beyond hiding the loading indicator happens.
			if(err.equals("200")) {
				String dataStr = JSONAnalysis.getInstance().getJsonObjectData(data, "data");
				if(dataStr != null && !dataStr.equals("0")) {
					String ostatus = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "status");
					// An order status of "1" or "2" means the bill is ready. The bill fields are
					// read and polling stops.
					if(ostatus.equals("1") || ostatus.equals("2")) {
						SharedPreferences prefs = activity.getSharedPreferences("orRecord", MODE_PRIVATE);
						String orderRecord = prefs.getString("orderReRecord", null);
						SharedPreferences.Editor editor = prefs.edit();
						String couponsNum = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "coupons");
						String couponsDes = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "coupons_description");
						String couponsSimple = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "coupons_simple");
						String couponsStandard = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "coupons_standard");
						String couponsVersion = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "coupons_version");
						String budget = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "budget_price");
						String detuctibleBalance = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "likemoney");
						String balance = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "balance");
						String giveMondey = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "givemoney");
						String time = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "usetime");
						String thepayBill = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "");
						String driver_info = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "driver_info");
						String score = JSONAnalysis.getInstance().getJsonObjectData(driver_info, "haopin");
						String num = JSONAnalysis.getInstance().getJsonObjectData(driver_info, "");
						String type = JSONAnalysis.getInstance().getJsonObjectData(dataStr, "type");
						activity.handler.removeCallbacks(activity.driverPositionTask);
						activity.stopPolling = true;
						// The pay screen opens only if initViews saved an order record. Without
						// one, polling has stopped but the screen stays open.
						if(orderRecord != null) {
							Intent intent = new Intent(activity.getContext(), WXPayEntryActivity.class);
							Bundle bundle = new Bundle();
							int typeInt = type != null?Integer.parseInt(type):0;
							// For type 1, the fare breakdown is read from the top-level reply, not
							// from "data".
							if(typeInt == 1) {
								String speMoneyBill = JSONAnalysis.getInstance().getJsonObjectData(data, "money");
								String speDistanceBill = JSONAnalysis.getInstance().getJsonObjectData(data, "length");
								String speDistanceBillMoney = JSONAnalysis.getInstance().getJsonObjectData(data, "nmoney");
								String speOtimeBill = JSONAnalysis.getInstance().getJsonObjectData(data, "otime");
								String speOtimeBillMoney = JSONAnalysis.getInstance().getJsonObjectData(data, "tmoney");
								String totalbill = JSONAnalysis.getInstance().getJsonObjectData(data, "");
								editor.putString("endThePrici", totalbill);
								editor.putString("speMoneyBill", speMoneyBill);
								editor.putString("speDistanceBill", speDistanceBill);
								editor.putString("speDistanceBillMoney", speDistanceBillMoney);
								editor.putString("speOtimeBill", speOtimeBill);
								editor.putString("speOtimeBillMoney", speOtimeBillMoney);
								bundle.putString("endThePrici", totalbill);
								bundle.putString("speMoneyBill", speMoneyBill);
								bundle.putString("speDistanceBill", speDistanceBill);
								bundle.putString("speDistanceBillMoney", speDistanceBillMoney);
								bundle.putString("speOtimeBill", speOtimeBill);
								bundle.putString("speOtimeBillMoney", speOtimeBillMoney);
							}

							// The same values go both to the preferences, with orderIsGetOn set to
							// true, and to the Bundle passed to the pay screen.
							editor.putBoolean("orderIsGetOn", true);
							editor.putString("couponsNum", couponsNum);
							editor.putString("couponsDes", couponsDes);
							editor.putString("couponsSimple", couponsSimple);
							editor.putString("couponsStandard", couponsStandard);
							editor.putString("couponsVersion", couponsVersion);
							editor.putString("budgetPrice", budget);
							editor.putString("balance", balance);
							editor.putString("kimsSecurities", detuctibleBalance);
							editor.putString("giveMoney", giveMondey);
							editor.putString("usetime", time);
							editor.putString("", thepayBill);
							editor.putString("starLevel", score);
							editor.putString("orderNumber", num);
							editor.commit();
							bundle.putString("orderReRecord", orderRecord);
							bundle.putString("couponsNum", couponsNum);
							bundle.putString("couponsDes", couponsDes);
							bundle.putString("couponsSimple", couponsSimple);
							bundle.putString("couponsStandard", couponsStandard);
							bundle.putString("couponsVersion", couponsVersion);
							bundle.putString("budgetPrice", budget);
							bundle.putString("balance", balance);
							bundle.putString("kimsSecurities", detuctibleBalance);
							bundle.putString("giveMoney", giveMondey);
							bundle.putString("usetime", time);
							bundle.putString("", thepayBill);
							bundle.putString("starLevel", score);
							bundle.putString("orderNumber", num);
							intent.putExtra("", bundle);
							activity.startActivityForResult(intent, 159);
							activity.unregisterActivity();
						}
					}

					// This is also reached when the order status is neither "1" nor "2". Then the
					// message is shown, the info window is hidden and the camera stops following.
					// stopPolling stays false, so the next tick requests the bill again.
					String msg = JSONAnalysis.getInstance().getJsonObjectData(data, "msg");
					if(msg != null) {
						activity.showToast(msg);
					}

					activity.setInfoVisibility(0);
					activity.cameraFollow = false;
				} else {
					// A "data" value of "0" or an absent one shows only the message.
					String msg = JSONAnalysis.getInstance().getJsonObjectData(data, "msg");
					activity.showToast(msg);
				}
			}

		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// On failure only the loading indicator is hidden, and polling continues.
			activity.hideLoading();
		}

		@Override
		public void onSuccess(Object data) {
			this.handleGetOnResult((String)data);
		}
	}
}
