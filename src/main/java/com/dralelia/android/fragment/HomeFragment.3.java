package com.dralelia.android.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.calsaren.dralelia.service.MqttService;
import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.MyScrollView;
import com.dralelia.control.account.NetworkChecker;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import org.json.JSONObject;

@TargetApi(16)
public class HomeFragment extends HomePageFragment {

	static RelativeLayout ddBtnLayout;
	static RelativeLayout cancelLayout;
	static RelativeLayout driverInfoLayout;
	static LinearLayout bottomLayout2;
	static String cityName3;
	private TopMenuBaseFragment taxiFragment, appointmentFragment, generationFragment;
	PickSbUpFragment pickSbUpFragment;
	MyScrollView scrollView;
	private ImageButton callButton;
	private ImageButton btnRightTop;
	ImageButton btnLocate;
	ImageView centerMarkerView;
	TextView cancelTripText;
	private ImageView carIcon2;
	LinearLayout bottomLayout;
	private RelativeLayout confirmLayout;
	private RouteSearch routeSearch2;
	private TextView destinationText;
	Button submitButton;
	private TextView estimateText;
	AlertDialog hintDialog;
	String cityName2;
	public SendSbFragment sendSbFragment;
	boolean autoLocateEnabled = true;
	private double cameraLatitude, cameraLongitude;
	String homeAddress;
	String workAddress;
	String commonAddress;
	int addressState;
	private boolean isMapMoving;

	int awardWay;
	int awardRuleTime;
	double awardPrice;
	int awardRule;
	int awardStatus;
	int retryCount;
	long lastOrderTime;
	private AjaxCallBack<String> budgetCallback;
	Handler uiHandler2;
	Runnable pollRunnable;
	boolean isRefreshing;
	private LatLonPoint fromPoint, endPoint4;
	protected final String appKey;
	protected final String dispatchTagB;
	protected final String dispatchTagC;
	protected final String dispatchTagD;
	private View.OnClickListener locateClickListener;

	private void requestBudget(String destAddress, double distance, int carType, boolean isSpecial,
							   boolean isSelect, long timestamp) {
		if (!isCashPayAvailable()) {
			return;
		}
		budgetStateView.setTag("0");
		showEstimateLoading(1);
		long billId = 0;
		// Types 2, 3, 4 and the special types take the bill id from confirmButton's tag, type 7
		// from callDesignatedButton's tag, and everything else sends 0. showOrderDetail stores the
		// timestamp there as a long. A tag that is not a whole number throws NumberFormatException
		// out of this method.
		if (carType == 2 || carType == 3 || carType == 4 || isSpecialType(String.valueOf(carType))) {
			if (confirmButton.getTag() != null && confirmButton.getTag().toString() != null) {
				billId = Long.parseLong(confirmButton.getTag().toString());
			}
		} else if (carType == 7) {
			if (callDesignatedButton.getTag() != null && callDesignatedButton.getTag().toString() != null) {
				billId = Long.parseLong(callDesignatedButton.getTag().toString());
			}
		}
		clearEstimate();
		String startAddr = startAddressText.getText().toString();
		AjaxParams params = new AjaxParams();
		params.put("uid", getUserId() == null ? "" : getUserId());
		params.put("strat_addr", startAddr);
		params.put("end_addr", destAddress);
		params.put("time", String.valueOf(timestamp));
		params.put("cityid", String.valueOf(MyApplication.getInstance().cityId));
		// The bill id goes under the "timestamp" key, while the timestamp argument goes under
		// "time".
		params.put("timestamp", String.valueOf(billId));
		params.put("typeCar", String.valueOf(carType));
		// o_type is sent only for types outside the 2/3/4/special group.
		if (carType != 2 && carType != 3 && carType != 4 && !isSpecialType(String.valueOf(carType))) {
			params.put("o_type", String.valueOf(carType));
		}
		// With a distance of 0 the request is still sent, just without a "distance" key. The
		// unable-to-estimate view is shown for the field carType, not the argument.
		if (distance != 0) {
			params.put("distance", String.valueOf(distance));
		} else {
			showUnableEstimate(null);
			updateSpecialCarUi(this.carType);
		}
		addressState = isSpecial ? 1 : 0;
		requestGetWithParams("https://taxi.example/xxx/index.php/Sectionpa/order/budget", params, budgetCallback);
	}

	private void handleCarsResponse(String jsonStr, int carType) {
		try {
			JSONAnalysis parser = JSONAnalysis.getInstance();
			String status = parser.getjsonStatus(jsonStr);
			// Only statuses "0", "-1" and "1" are handled, and any other status does nothing. Any
			// exception here, including a null status, is swallowed.
			if (status.equals("0")) {
				showToast("查询异常");
			} else if (status.equals("-1")) {
				showToast("很抱歉，附近一辆车都没有");
			} else if (status.equals("1")) {
				String[] taxiArray = parser.getJsonArrData(jsonStr, "taxi");
				String[] zhuanCarArray = parser.getJsonArrData(jsonStr, "zhuan");
				String[] daijiaArray = parser.getJsonArrData(jsonStr, "daijia");
				String[] taiYueArray = parser.getJsonArrData(jsonStr, "section");
				clearCarMarkers();
				if (carType == 1) {
					showCarMarkers(taxiArray, null, carType, carIcon);
					updateDriverDistance(true, routePointCache.get(1), carType, null);
				} else if (carType == 2 || carType == 3 || carType == 4 || isSpecialType(String.valueOf(carType))) {
					showCarMarkers(zhuanCarArray, null, carType, businessCarIcon);
					updateDriverDistance(true, routePointCache.get(2), carType, null);
				} else if (carType == 7) {
					showCarMarkers(daijiaArray, null, carType, drivingIcon);
					updateDriverDistance(true, routePointCache.get(7), carType, null);
				} else if (carType == 5) {
					showCarMarkers(taiYueArray, null, carType, businessCarIcon);
					updateDriverDistance(true, routePointCache.get(5), carType, null);
				}
			}
		} catch (Exception e) {
		}
	}

	// fromLat and toLat are "latitude,longitude" strings
	private void planDriveRoute(String fromLat, String toLat, //
			String startAddress, double[] startLatLng, String endAddress, //
			String fromAddrInfo, String leaveType, String endTag) {
		// 342 marks the search as pending. Only a drive result with errorCode 1000 overwrites it,
		// so a failed search leaves 342 in place.
		routeStatus = 342;
		routeSearch2.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
			@Override
			public void onBusRouteSearched(BusRouteResult result, int errorCode) {
			}

			@Override
			public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
				if (errorCode == 1000) {
					routeStatus = errorCode;
				}
			}

			@Override
			public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
			}
		});
		// Both coordinate strings must contain a comma. Without one, indexOf returns -1 and
		// substring(0, -1) throws StringIndexOutOfBoundsException before any search starts. For
		// example, "30.5,114.3" gives 30.5 and 114.3.
		double startPointLat = Double.parseDouble(fromLat.substring(0, fromLat.indexOf(',')));
		double startPointLong = Double.parseDouble(fromLat.substring(fromLat.indexOf(',') + 1));
		double endPointLat = Double.parseDouble(toLat.substring(0, toLat.indexOf(',')));
		double endPointLong = Double.parseDouble(toLat.substring(toLat.indexOf(',') + 1));

		// fromPoint and endPoint4 are shared fields that each call changes in place. The end point
		// always comes from toLat.
		if (!isRefreshing) {
			fromPoint.setLatitude(startLatLng[0]);
			fromPoint.setLongitude(startLatLng[1]);
		} else {
			fromPoint.setLatitude(startPointLat);
			fromPoint.setLongitude(startPointLong);
		}
		endPoint4.setLatitude(endPointLat);
		endPoint4.setLongitude(endPointLong);
		RouteSearch.FromAndTo fromToPoints = new RouteSearch.FromAndTo(fromPoint, endPoint4);
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromToPoints, RouteSearch.DrivingDefault,
				null, null, "");
		routeSearch2.calculateDriveRouteAsyn(query);// 异步路径规划
	}

	private void showOrderDetail(String endAddr, String extLocAddressInfo, boolean isNotShowViewBQ, //
			boolean isReset, boolean autoCommit, long timeStamp) {
		final String startAddress = startAddressText.getText().toString();
		final Object startAddrinfo = startAddressText.getTag();
		addressState = 1;
		clearEstimate();
		titleLayout.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		// A height of 0 collapses the header spacer. The reset paths restore it to 44dp.
		RelativeLayout.LayoutParams markParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0);
		markParam.addRule(RelativeLayout.BELOW, R.id.z_biaoti_blank);
		headToView.setLayoutParams(markParam);
		carIcon2.setVisibility(View.GONE);
		estimateText.setVisibility(View.GONE);
		centerMarkerView.setVisibility(View.INVISIBLE);
		taxiFragment.setTvDestinationAddress(endAddr);
		appointmentFragment.setTvDestinationAddress(endAddr);
		generationFragment.setTvDestinationAddress(endAddr);
		pickSbUpFragment.setTvDestinationAddress(endAddr);
		sendSbFragment.setTvDestinationAddress(endAddr);

		setInfoWindowVisible(true);
		updateBroadcastVisibility(0);

		if (carType == 2 || carType == 3 || carType == 4 || isSpecialType(String.valueOf(carType))) {
			headerTitleText.setText(getActivity().getString(R.string.text_use_confrim_title));
			includeSpecialTypeLayout.setVisibility(View.VISIBLE);
		} else if (carType == 7) {
			headerTitleText.setText(getActivity().getString(R.string.text_use_confrim_title_generation));
			includeSpecialTypeLayout.setVisibility(View.GONE);

		} else {
			headerTitleText.setText(getActivity().getString(R.string.text_info_confrim));
			includeSpecialTypeLayout.setVisibility(View.GONE);
		}
		bottomLayout.setVisibility(View.GONE);
		titleText.setText(startAddress);
		if (startAddrinfo != null) {
			titleText.setTag(startAddrinfo);
		} else {
			titleText.setTag(null);
		}
		// When isNotShowViewBQ is true, the old destination tag stays in place and is still used
		// for the route below.
		if (!isNotShowViewBQ) {
			destinationText.setText(endAddr);
			if (extLocAddressInfo != null) {
				// The tag becomes [latitude, longitude]. For example, "30.5_114.3" gives {"30.5",
				// "114.3"}. Index 1 must exist for the parsing below to work.
				String[] info = extLocAddressInfo.split("_");
				destinationText.setTag(info);
			} else {
				destinationText.setTag(null);
			}
		}

		if (carType == 1) {
			tipProspectLayout.setVisibility(View.VISIBLE);
			noteRadioOneWait.setVisibility(View.VISIBLE);
			noteRadioTwoWait.setVisibility(View.VISIBLE);
			noteCheckOne.setVisibility(View.VISIBLE);
			noteCheckTwo.setVisibility(View.VISIBLE);
			carPoolLayout.setVisibility(View.VISIBLE);
			subscribeLayout.setVisibility(View.VISIBLE);
			confirmLayout.setVisibility(View.GONE);
			callLayout.setVisibility(View.VISIBLE);
			callSpecialLayout.setVisibility(View.GONE);
			setConfirmVisible(false);
			callDesignatedLayout.setVisibility(View.GONE);
			callTaxiButton.setTag(timeStamp);

			if (isReset) {
				lastOrderTime = 0;
				currentCarType = String.valueOf(carType);
				this.autoSubmit = autoCommit;
			}
			// 解析坐标
			if (startAddrinfo != null && destinationText.getTag() != null) {
				String[] strStartPoint = (String[]) startAddrinfo;
				String[] strDesPoint = (String[]) destinationText.getTag();

				String startPointlat = strStartPoint[0];
				String startPointlng = strStartPoint[1];
				String endPointlat = strDesPoint[0];
				String endPointlng = strDesPoint[1];

				LatLonPoint startPoint = new LatLonPoint(//
						Double.parseDouble(startPointlat), Double.parseDouble(startPointlng));
				LatLonPoint endPoint = new LatLonPoint( //
						Double.parseDouble(endPointlat), Double.parseDouble(endPointlng));
				// For service type 100, the start point is replaced by the pickup fragment's
				// tagged start, but only when both coordinates parse as positive numbers.
				if (serviceType == 100 && pickSbUpFragment != null //
						&& pickSbUpFragment.tvStartAddress != null //
						&& pickSbUpFragment.tvStartAddress.getText() != null
						&& pickSbUpFragment.tvStartAddress.getText().toString().trim() != null //
						&& pickSbUpFragment.tvStartAddress.getTag() != null) {

					String[] aTag = (String[]) pickSbUpFragment.tvStartAddress.getTag();
					if (aTag[0] != null //
							&& aTag[1] != null
							&& Double.parseDouble(aTag[0]) > 0
							&& Double.parseDouble(aTag[1]) > 0) {
						startPoint.setLatitude(Double.parseDouble(aTag[0]));
						startPoint.setLongitude(Double.parseDouble(aTag[1]));
					}
				}
				searchDriveRoute(startPoint, endPoint);
			}
		} else if (carType == 2 || carType == 3 || carType == 4 || isSpecialType(String.valueOf(carType)) || carType == 7) {
			taxiMode = "1";
			if (carType == 2 || carType == 3 || carType == 4 || isSpecialType(String.valueOf(carType))) {
				showEstimateLoading(1);
				tipProspectLayout.setVisibility(View.VISIBLE);
				noteRadioOneWait.setVisibility(View.GONE);
				noteRadioTwoWait.setVisibility(View.GONE);
				noteCheckOne.setVisibility(View.GONE);
				noteCheckTwo.setVisibility(View.GONE);
				carPoolLayout.setVisibility(View.GONE);
				subscribeLayout.setVisibility(View.GONE);
				callSpecialLayout.setVisibility(View.GONE);
				setConfirmVisible(true);

				callDesignatedLayout.setVisibility(View.GONE);
				callLayout.setVisibility(View.GONE);
				// A zero timestamp leaves the previous tag in place, and requestBudget later reads
				// that tag as the bill id.
				if (timeStamp != 0) {
					callSpecialButton.setTag(timeStamp);
					confirmButton.setTag(timeStamp);
				}
			} else if (carType == 7) {
				tipProspectLayout.setVisibility(View.GONE);
				callSpecialLayout.setVisibility(View.GONE);
				setConfirmVisible(false);
				callDesignatedLayout.setVisibility(View.VISIBLE);
				callLayout.setVisibility(View.GONE);
				if (timeStamp != 0) {
					callDesignatedButton.setTag(timeStamp);
				}
			}

			refreshCarTypeView();

			if (startAddrinfo != null && (extLocAddressInfo != null //
					|| destinationText.getTag() != null)) {
				String[] sTmp = (String[]) startAddrinfo;
				Object endTag = destinationText.getTag();
				String[] endDes = extLocAddressInfo != null && !extLocAddressInfo.equals("")
						? extLocAddressInfo.split("_")
						: endTag != null ? (String[]) endTag : null;
				// Order state is reset only when a destination was found and isReset is true.
				if (endDes != null && isReset) {
					lastOrderTime = 0;
					currentCarType = String.valueOf(carType);
					this.autoSubmit = autoCommit;
				}

			} else {
				showEstimateLoading(2);
				showUnableEstimate(null);
				updateSpecialCarUi(carType);
			}

			// 解析坐标
			if (startAddrinfo != null && destinationText.getTag() != null) {
				String[] sTmp = (String[]) startAddrinfo;
				String[] eTmp = (String[]) destinationText.getTag();
				String startPointlat = sTmp[0];
				String startPointlng = sTmp[1];
				String endPointlat = eTmp[0];
				String endPointlng = eTmp[1];
				searchDriveRoute(new LatLonPoint(//
						Double.parseDouble(startPointlat), Double.parseDouble(startPointlng)),
						new LatLonPoint( //
								Double.parseDouble(endPointlat), Double.parseDouble(endPointlng)));
			}

		}
		centerLocationLayout.setVisibility(View.GONE);
		resetMapState();
		selectedTip = 0;
		if (startAddrinfo != null) {
			String[] sTmp = (String[]) startAddrinfo;
			LatLng tPoint = new LatLng(Double.parseDouble(sTmp[0]), Double.parseDouble(sTmp[1]));
			moveCameraTo(tPoint);
		}
		// Auto-commit validates both addresses, but only car type 1 submits here. Passing -1 makes
		// submitOrder2 use the current carType.
		if (autoCommit) {
			if (startAddress == null || startAddress.equals("")
					|| endAddr == null || endAddr.equals("")) {
				showToast(getActivity().getString(R.string.tv_info_addr_incomplete_hint));
			} else {
				if (carType == 1) {
					submitOrder2(-1, false, null, null, null, null, null, null, null, 0);
				}
			}
		}
	}

	private void parseAwardInfo(JSONObject jsonObject) {
		try {
			String number = jsonObject.getString("status");
			// Any status other than "1" clears all award fields and hides the hint. A missing key
			// throws JSONException, which is swallowed and leaves the fields unchanged.
			if (number == null || !number.equals("1")) {
				resetAwardFields();
				return;
			}
			JSONObject award = jsonObject.getJSONObject("award");
			String type = award.getString("typeid");
			int id = award.getInt("id");
			// The award applies only when its typeid matches the current car type.
			if (type == null || type.equals(String.valueOf(carType))) {
				if (award != null) {
					int rule = award.getInt("rule");
					int way = award.getInt("way");
					double price = award.getDouble("price");
					awardRule = rule;
					awardWay = way;
					awardPrice = price;
					// Rule 1 shows the price in the hint. Way 1 and way 2 differ only in the unit
					// string. The price is concatenated as a double, so 5 is shown as "5.0".
					if (rule == 1 && way == 1) {
						awardRuleTime = 0;
						awardPeakFeeText.setText(getString(R.string.text_get_peak_fee_1)
								+ awardPrice
								+ getString(R.string.tv_yuan_unit)
								+ getString(R.string.text_get_peak_fee_2));
						awardPeakFeeText.setVisibility(View.VISIBLE);
					} else if (rule == 1 && way == 2) {
						awardRuleTime = 0;
						awardPeakFeeText.setText(getString(R.string.text_get_peak_fee_1)
								+ awardPrice
								+ getString(R.string.text_get_peak_fee_3)
								+ getString(R.string.text_get_peak_fee_2));
						awardPeakFeeText.setVisibility(View.VISIBLE);
					} else if (rule == 2 && way == 1) {
						awardRuleTime = award.getInt("ruletime");
						awardPeakFeeText.setVisibility(View.GONE);
					} else if (rule == 2 && way == 2) {
						awardRuleTime = award.getInt("ruletime");
						awardPeakFeeText.setVisibility(View.GONE);
					}
					// number is already known to be "1" here, so awardStatus becomes 1.
					awardStatus = (number != null && !number.equals("")) ? Integer.parseInt(number) : 0;
					// retryCount receives the award id.
					retryCount = id;
				} else {
					resetAwardFields();
				}
			} else {
				// award belongs to another car type: clear values but leave the hint as it is
				awardRule = 0;
				awardWay = 0;
				awardPrice = 0;
				awardRuleTime = 0;
				awardStatus = 0;
				retryCount = 0;
			}
		} catch (Exception e) {
		}
	}

	private void showCarMarkers(//
			String[] carPoints, List<LatLng> routePoints2, int type, BitmapDescriptor icon) {
		List<LatLng> routePoints = null;
		clearCarMarkers();
		List<LatLng> strs = new ArrayList<LatLng>();
		// Server car points take precedence over routePoints2. When both are empty, the cache
		// entry for this type is set to null, even if the type is not the current one.
		if (carPoints != null && carPoints.length > 0) {
			for (int i = 0; i < carPoints.length; i++) {
				JSONAnalysis parser = JSONAnalysis.getInstance();
				String latitude = parser.getJsonObjectData(carPoints[i], "latitude");
				String longitude = parser.getJsonObjectData(carPoints[i], "longitude");
				// A missing or non-numeric latitude or longitude throws NumberFormatException to
				// the caller.
				double[] endPoint = { //
						Double.parseDouble(latitude), //
						Double.parseDouble(longitude) };
				strs.add(new LatLng(endPoint[0], endPoint[1]));
			}
			routePoints = strs;
		} else if (routePoints2 != null && routePoints2.size() > 0) {
			for (LatLng rPoint : routePoints2) {
				double[] endPoint = { rPoint.latitude, rPoint.longitude };
				strs.add(new LatLng(endPoint[0], endPoint[1]));
			}
			routePoints = strs;
		} else {
			routePointCache.put(type, null);
		}
		// Only the currently selected car type is cached and drawn, so a late reply for another
		// type cannot replace the visible markers.
		if (carType == type) {
			if (routePoints != null && routePoints.size() > 0) {
				if (type == 2 || type == 3 || type == 4 || isSpecialType(String.valueOf(type))) {
					routePointCache.put(2, routePoints);
				} else {
					routePointCache.put(type, routePoints);
				}

				// Markers are drawn only while the title view is not GONE. showOrderDetail hides
				// it, which suppresses drawing during confirmation.
				if (getTitle().getVisibility() != View.GONE) {
					showRouteMarkers(routePoints, icon);
				}
			}
			if (routePoints == null || routePoints.size() == 0) {
				clearCarMarkers();
			}
		}
	}

	final void resetOrderState() {
		// clearUserSession also clears the order record, so the put below repeats that step after
		// the login data is gone.
		clearUserSession(); // 清除用户信息
		SharedPreferences oSharedPreferences = getActivity().getSharedPreferences("orRecord",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor oEditor = oSharedPreferences.edit();
		oEditor.putString("orderReRecord", null);
		oEditor.commit();
		// 隐藏所有布局
		driverInfoLayout.setVisibility(View.GONE);
		waitScLayout.setVisibility(View.GONE);
		waitCompleteLayout.setVisibility(View.GONE);
		bottomLayout2.setVisibility(View.GONE);
		ddBtnLayout.setVisibility(View.GONE);
		cancelLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);

		updateBroadcastVisibility(1);
		setInfoWindowVisible(false);
		setConfirmVisible(false);
		callLayout.setVisibility(View.GONE);
		tipProspectLayout.setVisibility(View.GONE);
		callSpecialLayout.setVisibility(View.GONE);
		callDesignatedLayout.setVisibility(View.GONE);

		titleLayout.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams markParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(44.0F));
		markParam.addRule(RelativeLayout.BELOW, R.id.z_biaoti_blank);
		headToView.setLayoutParams(markParam);
		for (TopMenuBaseFragment frg : topMenuFragments) {
			frg.restTvDestination();
		}
		centerLocationLayout.setVisibility(View.VISIBLE);
		clearMapOverlays();
		refreshMapView();
	}

	final void clearUserSession() {
		startRotating();
		SharedPreferences oSharedPreferences = getActivity().getSharedPreferences("user_id",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor oEditor = oSharedPreferences.edit();
		// Putting null removes the key. commit() writes synchronously.
		oEditor.putString("uid", null);
		oEditor.putString("us_phone", null);
		oEditor.putString("us_pwdCK", null);
		oEditor.putString("nickName", null);
		oEditor.putString("token", null);
		oEditor.commit();
		oSharedPreferences = getActivity().getSharedPreferences("getuserInfoAddr", Context.MODE_PRIVATE);
		SharedPreferences.Editor addEditor = oSharedPreferences.edit();
		addEditor.putString("homeAddr", null);
		addEditor.putString("workAddr", null);
		addEditor.putString("commonAddr", null);
		addEditor.commit();
		homeAddress = null;
		workAddress = null;
		commonAddress = null;
		oSharedPreferences = getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
		oEditor = oSharedPreferences.edit();
		oEditor.putString("orderReRecord", null);
		oEditor.putString("orRecordPar", null);
		oEditor.putBoolean("orderIsGetOn", false);
		oEditor.commit();

		updateLoginState();
	}

	final void dismissHintDialog() {
		if (hintDialog != null) {
			hintDialog.dismiss();
		}
	}

	/**
	 * The radar is shown while map scrolling and zooming are locked. showPanels reverses all
	 * three.
	 */
	final void hidePanels() {
		showRadar();
		setScrollEnabled(false);
		setZoomEnabled(false);
	}

	final void showPanels() {
		hideRadar();
		setScrollEnabled(true);
		setZoomEnabled(true);
	}

	private void resetAwardFields() {
		awardWay = 0;
		awardPrice = 0;
		awardRuleTime = 0;
		awardRule = 0;
		awardStatus = 0;
		retryCount = 0;
		awardPeakFeeText.setVisibility(View.GONE);
	}

	final void cancelRouteSearch() {
		updateBroadcastVisibility(1);
		cancelTripText.setText("取消行程");
		// When isRefreshing is true, the next planDriveRoute takes its start from the parsed
		// fromLat string instead of the startLatLng array.
		isRefreshing = true;
		// Detaching the listener first means a drive result still in flight can no longer change
		// routeStatus.
		routeSearch2.setRouteSearchListener(null);// 取消监听
		if (carMarker != null) {
			carMarker.remove();
		}
		btnLocate.setTranslationY(0);// 重置
		clearMapOverlays();
		callButton.setVisibility(View.GONE);
		btnRightTop.setVisibility(View.GONE);
		titleLayout.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams markParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(44.0F));
		markParam.addRule(RelativeLayout.BELOW, R.id.z_biaoti_blank);
		headToView.setLayoutParams(markParam);
		for (TopMenuBaseFragment frg : topMenuFragments) {
			frg.restTvDestination();
		}
		carIcon2.setVisibility(View.VISIBLE);
		estimateText.setVisibility(View.VISIBLE);
		ddBtnLayout.setVisibility(View.GONE);
		cancelLayout.setVisibility(View.GONE);
		driverInfoLayout.setVisibility(View.GONE);
		waitScLayout.setVisibility(View.GONE);
		waitCompleteLayout.setVisibility(View.GONE);
		waitScLayout.setTag(cityName3);
		bottomLayout2.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		centerLocationLayout.setVisibility(View.VISIBLE);
		centerMarkerView.setVisibility(View.VISIBLE);

		refreshMapView();
		SharedPreferences oSharedPreferences = getActivity().getSharedPreferences("orRecord",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor oEditor = oSharedPreferences.edit();
		oEditor.putString("orderReRecord", null);
		oEditor.putBoolean("orderIsGetOn", false);
		oEditor.putString("orRecordPar", null);
		oEditor.commit();
		// Removing the pending poll stops any further polling for the cancelled trip.
		uiHandler2.removeCallbacks(pollRunnable);
		hasCarRoute = false;
		updateDriverDistance(false, null, carType, routePointCache.get(carType));
		setPollingState(1);
		clickLocationBtn();
	}

	/*
	 * 获取经纬度
	 */
	private LatLng screenToLatLng2(int x, int y, boolean isLongClick) {//
		LatLng tmp;
		try {
			tmp = aMap.getProjection().fromScreenLocation(new Point(x, y));
			// The car icon and estimate are shown again only after the camera has left its origin,
			// and never on a long click.
			if (cameraLongitude != originLng || cameraLatitude != originLat) {
				if (!isLongClick) {
					carIcon2.setVisibility(View.VISIBLE);// 移动后图标设置可以点击
					estimateText.setVisibility(View.VISIBLE);
					carIcon2.setOnClickListener(locateClickListener);
				}
			}
			// Returns null while the map is locked or when the projection throws.
			if (!mapLocked) {
				return tmp;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	final void submitOrder2(int orderType//
			, boolean isSpecial, String mTmptarget, String mTmptargetInfo, //
			String extLocAddress, String extLocAddressInfo, //
			String leaveType2, String destinationTag, String dispatchPhone, long mBillID) {//
		// Without network access or an MQTT connection, the method returns silently and nothing is
		// submitted.
		if (NetworkChecker.getInstance(getActivity()).isNetworkAvailable() && MqttService.isConnected()) {
			if (addressState == 1 && isMapMoving) {
				isMapMoving = false;
				setPickupState(//
						getActivity().getResources().getDrawable(R.drawable.xuanzhe_icon),//
						getActivity().getResources().getDrawable(R.drawable.business_car_normal),//
						getActivity().getResources().getDrawable(R.drawable.icon_designated_driver) //
						, true);
			}

			hideLoadingDialog();

			// An orderType of -1 submits with the current carType and drops every address
			// argument.
			if (orderType == -1) {
				submitOrder(carType, isSpecial, null, null, null, null, null, null, dispatchPhone,
						mBillID);
			} else {
				submitOrder(orderType, isSpecial, mTmptarget, mTmptargetInfo, extLocAddress,
						extLocAddressInfo, leaveType2, destinationTag, dispatchPhone, mBillID);
			}
		}
	}

}
