package com.dralelia.android.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.calsaren.dralelia.service.MqttService;
import com.draratra.taxi96568.R;
import com.dralelia.android.activity.SearchAddressActivity;
import com.dralelia.android.activity.SearchAddressEnd;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.MyScrollView;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.CommonUtils;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.entity.CarType;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@TargetApi(16)
public class HomeFragment extends HomePageFragment {
	private TopMenuBaseFragment taxiFragment;
	TopMenuBaseFragment areaCarFragment;
	private TopMenuBaseFragment appointmentFragment;
	private TopMenuBaseFragment generationFragment;
	PickSbUpFragment pickSbUpFragment;
	MyScrollView scrollView;
	ImageButton btnLocate; // 定位到我的位置
	ImageView centerMarkerView;
	private ImageView carTypeIcon;
	private ImageView carIcon2;
	private RelativeLayout confirmLayout;
	private RelativeLayout startLayout;
	private RelativeLayout endLayout;
	/** 终点地址文本 */
	private TextView destinationText;
	private RelativeLayout startAddressLayout;
	private RelativeLayout orderLayout;
	private TextView carTypeText;
	private TextView seatText;
	private TextView designatedDriverDdText;
	private TextView estimateText;
	public SendSbFragment sendSbFragment;
	boolean autoLocateEnabled = true;

	/** 用户ID */
	private String userId;
	String homeAddress;
	String workAddress;
	String commonAddress;
	String homeCoordinate;
	String workCoordinate;
	String commonCoordinate;
	/** 语音文件路径：终点为语音输入时的音频文件路径 */
	private String audioPath;
	int addressState;
	private View.OnClickListener clickListener;
	private AjaxCallBack<String> pushCallback;
	int awardRule;
	int awardStatus;
	int retryCount;
	private AjaxCallBack<String> orderCallback;
	private AjaxCallBack<String> statusCallback;
	long lastOrderTime;
	Handler uiHandler2;
	Runnable pollRunnable;
	protected final String appKey;
	protected final String dispatchTagB;
	protected final String keyQ;
	protected final String keyX;
	protected final String carTypeKey;

	private void sendPushMessage(int pushType, String orderType, boolean isPostPhone) {
		AjaxParams params = new AjaxParams();
		params.put("type", "4");
		params.put("id", orderType);
		params.put("art_failure", String.valueOf(isPostPhone));
		params.put("p_id", getUserId() == null ? "" : getUserId());
		params.put("token", getToken() == null ? "" : CAVPHandler.getInstance().encryptionAlgorithm(getToken()));
		// The parameters are always built, but only pushType 0 sends the request.
		if (pushType == 0) {
			requestGetWithParams("https://api.taxi-service.example/xxx/index.php/Sectionpa/push/push", params, pushCallback);
		}
	}

	private void setCarType(int carType, boolean isReset) {
		// Nothing happens while the fragment is detached, because resources come from the
		// activity.
		if (getActivity() != null) {
			@SuppressWarnings("deprecation")
			Resources res = getActivity().getResources();
			res.getDrawable(R.drawable.taxi_car_normal);
			Drawable pickUp = res.getDrawable(R.drawable.xuanzhe_icon);
			Drawable proxyDriver = res.getDrawable(R.drawable.business_car_normal);
			Drawable proxyDriver2 = res.getDrawable(R.drawable.icon_designated_driver);
			String carTypeStr = String.valueOf(carType);
			// Special types are checked before the switch so they take the pickup state and store
			// their own number as currentCarType.
			if (isSpecialType(carTypeStr)) {
				setPickupState(pickUp, proxyDriver, proxyDriver2, isReset);
				currentCarType = carType;
				return;
			}
			switch (carType) {
				case 1:
					selectTaxiTab(proxyDriver, pickUp, proxyDriver2, isReset);
					break;
				case 2:
					setPickupState(pickUp, proxyDriver, proxyDriver2, isReset);
					currentCarType = 2;
					break;
				case 3:
					setPickupState(pickUp, proxyDriver, proxyDriver2, isReset);
					currentCarType = 3;
					break;
				case 4:
					setPickupState(pickUp, proxyDriver, proxyDriver2, isReset);
					currentCarType = 4;
					break;
				// Type 7 changes only the icon state and leaves currentCarType unchanged. Unlisted
				// types do nothing.
				case 7:
					setProxyDriverState(pickUp, proxyDriver, proxyDriver2, isReset);
					break;
				default:
					break;
			}

		}

	}

	/**
	 * 根据订单类型 type 构造并发送下单请求；
	 * 起点或终点缺失时打开地址搜索页；
	 * 若终点为语音地址，上传语音文件。
	 */
	@SuppressWarnings("null")
	private void submitOrder(int type, boolean subscribe, String startText,
							 String endText, String startLat, String startLon,
							 String endLat, String endLon, String cityCode, long subscribeTime) {
		// An order is built only when the network is available and the MQTT service is connected;
		// otherwise the else branch just shows the loading dialog and nothing is sent.
		if (NetworkChecker.getInstance(getActivity()).isNetworkAvailable() && MqttService.isConnected()) {
			uiHandler2.removeCallbacks(pollRunnable);
			pollingDrivers = false;
			String hint = null;
			String hint2 = null;
			try {
				hint = getActivity().getResources().getString(R.string.is_to_get_the_address);
				hint2 = getActivity().getResources().getString(R.string.is_to_get_the_address_1);
			} catch (Exception e) {
			}
			// The fallback is used when the lookup above throws or yields an empty string, because
			// an empty prefix would match every start text in startsWith below.
			if (hint2 == null || hint2.equals("")) {
				hint2 = "正在获取";
			}
			String[] startCoord;
			String[] endCoord;
			// Passed-in texts and coordinates are used only when both texts are non-empty;
			// otherwise all four come from the on-screen views, whose tags hold a String[] of
			// {latitude, longitude}.
			if (startText != null && !startText.equals("")
					&& endText != null && !endText.equals("")) {
				startCoord = new String[]{startLat, startLon};
				endCoord = new String[]{endLat, endLon};
			} else {
				startText = addressText.getText().toString();
				endText = destinationText.getText().toString();
				startCoord = (String[]) addressText.getTag();
				endCoord = (String[]) destinationText.getTag();
			}

			// A start text equal to the first hint, or starting with the second hint, is still a
			// placeholder, so the start search page opens with request code 120 instead of
			// sending.
			if (startText == null || startText.equals("") || startText.equals(hint) || startText.startsWith(hint2)) {
				Intent intent = new Intent(getActivity(),
						SearchAddressActivity.class);
				intent.putExtra("City", cityName);// 叫车的城市
				intent.putExtra("Type", "" + type);
				intent.putExtra("tvHomeAddr", homeAddress);
				intent.putExtra("tvWorkAddr", workAddress);
				intent.putExtra("tvCommonAddr", commonAddress);
				intent.putExtra("coordinateHome", homeCoordinate);
				intent.putExtra("coordinateWork", workCoordinate);
				intent.putExtra("coordinateComm", commonCoordinate);
				startActivityForResult(intent, 120);
				showLoadingDialog();
				DisProDialog();
			} else if (endText == null || endText.equals("")) {
				Intent intent = new Intent(getActivity(), SearchAddressEnd.class);// 打开新窗体
				intent.putExtra("City", cityName);// 叫车的城市
				intent.putExtra("Type", "" + type);
				intent.putExtra("tvHomeAddr", homeAddress);
				intent.putExtra("tvWorkAddr", workAddress);
				intent.putExtra("tvCommonAddr", commonAddress);
				intent.putExtra("coordinateHome", homeCoordinate);
				intent.putExtra("coordinateWork", workCoordinate);
				intent.putExtra("coordinateComm", commonCoordinate);
				startActivityForResult(intent, 120);
				showLoadingDialog();
				DisProDialog();
			} else if (typeCar == null || typeCar.equals("")) {// 没有车型相关的数据
				showToast(getString(R.string.estimate_the_price_hint));
				showLoadingDialog();
				DisProDialog();
			} else {
				SharedPreferences sp = getActivity().getSharedPreferences(
						"user_id", 0);
				userId = getUserId();
				String number = "";

				SharedPreferences setting = sp;
				String token = setting.getString("token", null);
				if (type == 2 || type == 3 || type == 4 || isSpecialType(String.valueOf(type))) {
					number = String.valueOf(type);
				} else {
					number = String.valueOf(type);
				}
				hintText.setText("");
				hintText.setVisibility(View.GONE);
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("uid", userId);
				ajaxParams.put("p_id", userId);
				ajaxParams.put("o_type", String.valueOf(type));
				// The server "type" depends on the order type: 1 sends "8", 2, 3, 4 and special
				// types send "7", and 7 sends "9". Any other type sends no "type" at all.
				if (type == 1) {
					ajaxParams.put("type", "8");
				} else if (type == 2 || type == 3 || type == 4 || isSpecialType(String.valueOf(type))) {
					ajaxParams.put("type", "7");
					if (carTypeView != null) {
						Object carTypeTag = carTypeView.getTag();
						if (carTypeTag != null) {
							CarType zhuanCheType = (CarType) carTypeTag;
							String typeName = zhuanCheType.getNubmer();
							// When the car-type view carries a CarType tag, o_type is put again
							// with its type. "number" is put again further down with the car-pool
							// value.
							ajaxParams.put("o_type", zhuanCheType.getType());
							if (typeName != null && !typeName.trim().equals("")) {
								ajaxParams.put("number", typeName);
							}
						}
					}
					Object toPhone = toPhoneView.getTag();
					// A blank phone or "0" counts as no phone, so toPhone is left out.
					if (toPhone != null && !toPhone.toString().trim().equals("")
							&& !toPhone.toString().equals("0")) {
						ajaxParams.put("toPhone", toPhone.toString().trim());
					}
				} else if (type == 7) {
					ajaxParams.put("type", "9");
				}
				startLat = startCoord[0];
				startLon = startCoord[1];
				endLat = endCoord[0];
				endLon = endCoord[1];
				// 接送页填写的上车地址优先作为起点
				if (type == 1 && charteredMode == 100 && pickSbUpFragment != null) {
					if (pickSbUpFragment.tvStartAddress == null) {
						startText = null;
					} else if (pickSbUpFragment.tvStartAddress.getText() != null
							&& !pickSbUpFragment.tvStartAddress.getText().toString().trim().equals("")) {
						startText = pickSbUpFragment.tvStartAddress.getText().toString().trim();
					} else {
						startText = null;
					}
					String[] airportStartCoord;
					if (pickSbUpFragment.tvStartAddress == null) {
						airportStartCoord = null;
					} else if (pickSbUpFragment.tvStartAddress.getTag() == null) {
						airportStartCoord = null;
					} else {
						airportStartCoord = (String[]) pickSbUpFragment.tvStartAddress.getTag();
					}
					if (startText == null || airportStartCoord == null
							|| airportStartCoord.length != 2) {
						Intent intent = new Intent(getActivity(), SearchAddressActivity.class);// 打开一个新的窗体
						intent.putExtra("City", cityName);// 叫车的城市
						intent.putExtra("Type", "" + type);
						intent.putExtra("mark", 100);
						intent.putExtra("tvHomeAddr", homeAddress);
						intent.putExtra("tvWorkAddr", workAddress);
						intent.putExtra("tvCommonAddr", commonAddress);
						intent.putExtra("coordinateHome", homeCoordinate);
						intent.putExtra("coordinateWork", workCoordinate);
						intent.putExtra("coordinateComm", commonCoordinate);
						startActivityForResult(intent, 120);
						showLoadingDialog();
						DisProDialog();
						return;
					} else {
						startLat = airportStartCoord[0];
						startLon = airportStartCoord[1];
					}
				}
				ajaxParams.put("typeCar", typeCar);
				ajaxParams.put("strat_addr", startText);// 起点
				ajaxParams.put("start_addr", startText);
				ajaxParams.put("distance", cityCode);// 距离

				ajaxParams.put("time", String.valueOf(subscribeTime));
				ajaxParams.put("cityid", String.valueOf(MyApplication.getInstance().cityId));// 城市ID
				ajaxParams.put("sys_version",
						"Android   " + CommonUtils.getOsVersion());
				// The start coordinates are sent only when the earlier start array is complete,
				// even when startLat and startLon were replaced from pickSbUpFragment above.
				if (startCoord != null && startCoord.length == 2 && startCoord[0] != null && startCoord[1] != null) {
					ajaxParams.put("start_lat", startLat);
					ajaxParams.put("start_lon", startLon);
					ajaxParams.put("fPLat", startLat);
					ajaxParams.put("fPLon", startLon);
				}
				if (endCoord != null && endCoord.length == 2 && endCoord[0] != null && endCoord[1] != null) {
					ajaxParams.put("end_lat", endLat);
					ajaxParams.put("end_lon", endLon);
					ajaxParams.put("ePLat", endLat);
					ajaxParams.put("ePLon", endLon);
				}
				if (token != null && !token.equals("")) {
					ajaxParams.put("token", CAVPHandler.getInstance().encryptionAlgorithm(token));
				}
				// A voice destination is recognised only by its text matching the voice
				// placeholder string. In that case the audio file goes up as end_voice and
				// end_addr is never sent. A missing file only shows a toast, and the request is
				// still sent.
				if (endText.trim().equals(
						getActivity().getString(R.string.destination_address_voice))) {
					File file = new File(audioPath);
					if (file.exists()) {
						try {
							ajaxParams.put("end_voice", file);
						} catch (Exception e) {
						}
					} else {
						showToast(getString(R.string.destination_address_1));
					}
				} else {
					ajaxParams.put("end_addr", endText);// 终点
				}
				Object timeTag = null;
				String tip0 = null;
				String carpool0 = null;
				Object content0 = null;
				String w0 = null;
				String wc0 = null;
				// An immediate order reads tip, car-pool, time and note from the first set of
				// controls. A subscribed order reads them from the "Wait" controls.
				if (subscribe == false) {
					tip0 = getSelectedText(tipOptionGroup);
					carpool0 = getSelectedText(carPoolGroup);
					timeTag = carSubscribeButton.getTag();
					content0 = carNoteButton.getTag();
					if (noteCheckOne.isChecked()) {
						w0 = noteCheckOne.getText().toString().trim();
					}
					if (noteCheckTwo.isChecked()) {
						wc0 = noteCheckTwo.getText().toString().trim();
					}
				} else {
					tip0 = getSelectedTip();
					carpool0 = getSelectedCarPoolCount();
					timeTag = carSubscribeButtonWait.getTag();
					content0 = carNoteButtonWait.getTag();
					if (noteRadioOneWait.isChecked()) {
						w0 = noteRadioOneWait.getText().toString().trim();
					}
					if (noteRadioTwoWait.isChecked()) {
						wc0 = noteRadioTwoWait.getText().toString().trim();
					}
				}

				// With no time tag, yytime is sent as "0".
				String yubiStr = timeTag == null ? "0" : timeTag.toString();
				String contentStr = "";
				if (content0 == null) {
					contentStr = "";
				} else {
					contentStr = content0.toString();
				}
				if (contentStr != null) {
					contentStr = contentStr.trim();
				}
				String watch0 = "";
				if (w0 == null) {
					watch0 = "";
				} else {
					if (w0 != null) {
						watch0 = w0;
					}
				}
				if (contentStr != null) {
					contentStr = contentStr.trim();
				}
				if (wc0 == null) {
					wc0 = "";
				} else {
					if (wc0 == null) {
						wc0 = "";
					}
				}
				String saymoreStr = contentStr != null ? contentStr.trim() : contentStr;

				ajaxParams.put("tip", nullToEmpty(tip0));
				ajaxParams.put("number", nullToEmpty(carpool0));
				ajaxParams.put("yytime", yubiStr);
				ajaxParams.put("saymore", nullToEmpty(saymoreStr));
				ajaxParams.put("watch", String.valueOf(watch0));
				ajaxParams.put("waiting", String.valueOf(wc0));

				// Mode 100 sends the upper-cased text of tvShiftLocation as air_id plus
				// chartered_bus "3". Mode 101 sends chartered_bus "4". Other modes send neither.
				if (charteredMode == 100 && pickSbUpFragment != null) {
					TextView tv = pickSbUpFragment.tvShiftLocation;
					String flightNumber = tv.getText() != null ? tv.getText().toString() : "";
					ajaxParams.put("air_id", flightNumber.toUpperCase());
					ajaxParams.put("chartered_bus", "3");
				} else if (charteredMode == 101) {
					ajaxParams.put("chartered_bus", "4");
				}
				if (timeText != null) {
					timeText.setTag("0");
				}

				resetAwardFields();

				// These last puts set p_id and token from getUserId and getToken. A null token is
				// encrypted as an empty string.
				ajaxParams.put("p_id", getUserId() == null ? "" : getUserId());
				ajaxParams.put("token", CAVPHandler.getInstance().encryptionAlgorithm(getToken() == null ? "" : getToken()));
				// Both cases call the same endpoint. Only the callback differs: orderCallback for
				// an immediate order and statusCallback for a subscribed one.
				if (!subscribe) {
					requestGetWithParams("https://api.taxi-service.example/xxx/index.php/Sectionpa/push/push", ajaxParams, orderCallback);
				} else {
					requestGetWithParams("https://api.taxi-service.example/xxx/index.php/Sectionpa/push/push", ajaxParams, statusCallback);
				}
			}
		} else {
			showLoadingDialog();
		}
	}


	/**
	 * 处理地址搜索结果：
	 * - 填充终点文本与坐标；
	 * - 根据 currentCarType 切换不同车型的 UI；
	 * - 起终点坐标齐全时规划路线。
	 */
	private void handleAddressResult(Intent intent) {

		addressState = 0;
		// The old start text and tag are saved before the views are reset and are written back to
		// addressText below, so picking a destination never changes the start.
		String old_start = locationText.getText().toString();
		Object old_start_tag = locationText.getTag();

		bubbleView.setVisibility(View.GONE);// 气泡
		scrollView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
		params.addRule(RelativeLayout.BELOW, R.id.z_biaoti_blank);
		contentLayout.setLayoutParams(params);
		endLayout.setVisibility(View.GONE);
		startLayout.setVisibility(View.GONE);
		carIcon2.setVisibility(View.GONE);
		estimateText.setVisibility(View.GONE);
		centerMarkerView.setVisibility(View.GONE);
		setBroadcastVisibility(View.VISIBLE);
		setInfoWindowVisible(true);

		String new_endAddr;
		String[] start_lat_lon;
		long timeMillis = intent.getLongExtra("timestamp", 0L);//获得选择的地点的时间戳
		String start_addr_filepath = intent.getStringExtra("audioPath");//是否语音
		if (start_addr_filepath == null) {//地址选的位置
			new_endAddr = intent.getStringExtra("neirong");//获得内容
			String start_lat = intent.getStringExtra("latitude");//获得点击地址的纬度
			String start_lon = intent.getStringExtra("longitude");//获得点击地址的经度

			//如果经纬度不为空，且经纬度不是"0",就存到新的数组
			if (start_lat != null && start_lon != null && !start_lat.equals("0") && !start_lon.equals("0")) {
				start_lat_lon = new String[]{start_lat, start_lon};
			} else {
				start_lat_lon = null;
			}
		} else if (currentCarType == 1) {//语音输入且是打车类型
			new_endAddr = getActivity().getString(
					R.string.destination_address_voice);
			audioPath = start_addr_filepath;
			start_lat_lon = null;
		} else {
			new_endAddr = intent.getStringExtra("neirong");//获得内容
			start_lat_lon = null;
		}

		if (old_start_tag == null)
			addressText.setTag(null);
		else {
			addressText.setTag(old_start_tag);
		}

		destinationText.setText(new_endAddr);

		if (start_lat_lon != null) {
			destinationText.setTag(start_lat_lon);
		} else {
			destinationText.setTag(null);
		}

		if (currentCarType == 1) {

			orderOptionLayout.setVisibility(View.VISIBLE);
			noteCheckOne.setVisibility(View.VISIBLE);
			noteCheckTwo.setVisibility(View.VISIBLE);
			taxiExtraViewOne.setVisibility(View.VISIBLE);
			taxiExtraViewTwo.setVisibility(View.VISIBLE);
			confirmLayout.setVisibility(View.GONE);
			priceLayout.setVisibility(View.GONE);
			setConfirmVisible(false);
			driverOrderLayout.setVisibility(View.GONE);
			taxiOrderLayout.setVisibility(View.VISIBLE);

			taxiOrderButton.setTag(Long.valueOf(timeMillis));
			lastOrderTime = 0L;
			lastCarType = String.valueOf(currentCarType);
			estimateFinished = false;
			if (old_start_tag != null) {
				if (start_lat_lon != null) {
					String myLatitude = ((String[]) old_start_tag)[0];
					String myLongitude = ((String[]) old_start_tag)[1];

					String start_lat = start_lat_lon[0];
					String start_lon = start_lat_lon[1];
					LatLonPoint myPoint = new LatLonPoint(Double.parseDouble(myLatitude),
							Double.parseDouble(myLongitude));
					LatLonPoint startPoint = new LatLonPoint(Double.parseDouble(start_lat),
							Double.parseDouble(start_lon));
					// In mode 100 the route starts at pickSbUpFragment's coordinates, but only if
					// both parse as numbers greater than 0. A non-numeric value throws
					// NumberFormatException.
					if (charteredMode == 100) {
						if (pickSbUpFragment != null && pickSbUpFragment.tvStartAddress != null
								&& pickSbUpFragment.tvStartAddress.getText() != null
								&& pickSbUpFragment.tvStartAddress.getText().toString().trim() != null
								&& pickSbUpFragment.tvStartAddress.getTag() != null) {
							String[] coord = (String[]) pickSbUpFragment.tvStartAddress.getTag();
							if (coord[0] != null && coord[1] != null
									&& Double.parseDouble(coord[0]) > 0
									&& Double.parseDouble(coord[1]) > 0) {
								myPoint.setLatitude(Double.parseDouble(coord[0]));
								myPoint.setLongitude(Double.parseDouble(coord[1]));
							}
						}
					}
					searchDriveRoute(myPoint, startPoint);
				}
			}
		} else if (currentCarType == 2 || currentCarType == 3 || currentCarType == 4 || currentCarType == 7
				|| isSpecialType(String.valueOf(currentCarType))) {
			showEstimateLoading(1);
			// Every non-taxi type sets typeCar to "2", which passes the empty-typeCar check in
			// submitOrder.
			typeCar = String.valueOf(2);
			if (currentCarType == 7) {
				orderOptionLayout.setVisibility(View.GONE);
			} else {
				orderOptionLayout.setVisibility(View.VISIBLE);
			}
			noteCheckOne.setVisibility(View.GONE);
			noteCheckTwo.setVisibility(View.GONE);
			taxiExtraViewOne.setVisibility(View.GONE);
			taxiExtraViewTwo.setVisibility(View.GONE);

			// With both ends known, the estimate state is reset. Otherwise the estimate shows as
			// unavailable.
			if (old_start_tag != null && start_lat_lon != null) {//如果起点和终点坐标都不为空
				String oldLat = ((String[]) old_start_tag)[0];
				String oldLon = ((String[]) old_start_tag)[1];
				String newLat = start_lat_lon[0];
				String newLon = start_lat_lon[1];
				LatLonPoint startPoint = new LatLonPoint(Double.parseDouble(oldLat), Double.parseDouble(oldLon));
				LatLonPoint endPoint = new LatLonPoint(Double.parseDouble(newLat), Double.parseDouble(newLon));
				lastOrderTime = 0L;
				lastCarType = String.valueOf(currentCarType);
				estimateFinished = false;
			} else {
				showEstimateLoading(2);
				showUnableEstimate(null);
				updateSpecialCarUi(currentCarType);
			}
			refreshOrderPanel();

			if (currentCarType == 2 || currentCarType == 3 || currentCarType == 4
					|| isSpecialType(String.valueOf(currentCarType))) {
				priceLayout.setVisibility(View.GONE);
				setConfirmVisible(true);
				driverOrderLayout.setVisibility(View.GONE);
				taxiOrderLayout.setVisibility(View.GONE);
				// The timestamp of the chosen place is kept on the order buttons as a Long.
				specialOrderButton.setTag(Long.valueOf(timeMillis));
				specialSubscribeButton.setTag(Long.valueOf(timeMillis));
			} else if (currentCarType == 7) {
				priceLayout.setVisibility(View.GONE);
				setConfirmVisible(false);
				driverOrderLayout.setVisibility(View.VISIBLE);
				taxiOrderLayout.setVisibility(View.GONE);
				driverOrderButton.setTag(Long.valueOf(timeMillis));
			}
			if (old_start_tag != null) {
				if (start_lat_lon != null) {
					String startLatitude = ((String[]) old_start_tag)[0];
					String startLongitude = ((String[]) old_start_tag)[1];
					String start_lat = start_lat_lon[0];
					String start_lon = start_lat_lon[1];
					LatLonPoint a1 = new LatLonPoint(Double.parseDouble(startLatitude), Double.parseDouble(startLongitude));
					LatLonPoint a2 = new LatLonPoint(Double.parseDouble(start_lat), Double.parseDouble(start_lon));
					searchDriveRoute(a1, a2);
				}
			}
		}

		startAddressLayout.setOnClickListener(clickListener);
		orderLayout.setOnClickListener(clickListener);
		addressText.setText(old_start);
		// All six child fragments must be non-null here, since each is updated with no null check.
		taxiFragment.setTvDestinationAddress(new_endAddr);
		appointmentFragment.setTvDestinationAddress(new_endAddr);
		pickSbUpFragment.setTvDestinationAddress(new_endAddr);
		sendSbFragment.setTvDestinationAddress(new_endAddr);
		generationFragment.setTvDestinationAddress(new_endAddr);
		areaCarFragment.setTvDestinationAddress(new_endAddr);

		btnLocate.getLayoutParams();
		// Moves the locate button up by 80dp while the order panel is shown.
		btnLocate.setTranslationY(-DensityUtil.dp2px(80.0F));
		searchTipView.setVisibility(View.GONE);
		refreshTopMenu();
		refreshMapLayout();
	}

	/**
	 * 切换到出租车选项，图标从原位置平移回来
	 **/
	private void selectTaxiTab(Drawable taxi, Drawable pickUp, Drawable proxyDriver,
							   boolean reloadData) {
		// The icon tag records the current slot: "1" is the taxi position, and "2" or "3" mean the
		// icon sits 80dp to the left or to the right.
		String tag1 = carTypeIcon.getTag() == null ? "" : carTypeIcon.getTag().toString();
		// The taxi tab is already selected, so colours and data are left as they are.
		if (tag1 != null && tag1.equals("1")) {
			return;
		}
		// This is set before the tag check below, so an unknown tag still selects type 1 and
		// recolours the labels but skips the animation and keeps the tag.
		currentCarType = 1;
		carTypeIcon.setImageDrawable(taxi);
		carTypeText.setTextColor(getActivity().getResources().getColor(R.color.green));
		seatText.setTextColor(getActivity().getResources().getColor(R.color.gray));
		designatedDriverDdText.setTextColor(getActivity().getResources().getColor(R.color.gray));
		TranslateAnimation translateAnimation = null;
		if (tag1 != null && tag1.equals("2")) {
			translateAnimation = new TranslateAnimation(
					-CommonUtils.dpToPx(getActivity(), 80.0F),
					0.0F, 0.0F, 0.0F);
		} else if (tag1 != null && tag1.equals("3")) {
			translateAnimation = new TranslateAnimation(
					CommonUtils.dpToPx(getActivity(), 80.0F),
					0.0F, 0.0F, 0.0F);
		} else {
			return;
		}
		carTypeIcon.setTag("1");
		translateAnimation.setDuration(500L);
		translateAnimation.setFillBefore(true);
		// FillAfter keeps the icon at its end position once the 500ms slide finishes.
		translateAnimation.setFillAfter(true);
		carTypeIcon.startAnimation(translateAnimation);
		if (reloadData) {
			// Driver polling is stopped before driver positions are fetched again and the map
			// zooms to level 16.
			uiHandler2.removeCallbacks(pollRunnable);
			pollingDrivers = false;
			getCarInfo(0);//获取司机位置信息
			zoomTo(16.0F);
			isFunctionEnabled(1);
		}
	}

}
