package com.dralelia.android.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.maps.model.LatLng;
import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.MyScrollView;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.CommonUtils;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@TargetApi(16)
public class HomeFragment extends HomePageFragment {

	static RelativeLayout ddBtnLayout, cancelLayout, driverInfoLayout;
	static LinearLayout bottomLayout2;
	MyScrollView scrollView;
	private ImageButton btnRightTop;
	private ImageButton callButton;
	private ImageView carTypeIcon;
	TextView cancelTripText;
	private ImageView carIcon2;
	LinearLayout bottomLayout;
	private RelativeLayout confirmLayout, startLayout, endLayout;
	private LinearLayout fareLayout;
	Button confirmButton2;
	private TextView carTypeText;
	private TextView seatText;
	private TextView designatedDriverDdText;
	private TextView estimateText;
	TextView addressText;
	private TextView distanceLabel;
	AlertDialog cancelDialog2;
	String currentOrderStatus;
	String cCode;
	boolean  autoLocateEnabled = true;

	private AjaxCallBack<String> driverCallback;

	double awardPrice;
	int firstClick;
	int retryCount;
	int awardRule;
	Handler uiHandler2;
	boolean isOrderActive;
	Runnable pollRunnable;
	private int lastTripStage;// 行程阶段：1-载客中 2-已到达目的地

	protected final String appKey;
	protected final String dispatchTagB;
	protected final String keyQ;
	protected final String dispatchTagC;
	protected final String serviceTag;

	private AjaxCallBack<String> addressCallback;

	private void setPickupState(Drawable drawable, Drawable pCImage,
								Drawable dDImage, boolean needGetCarInfo) {

		// The tag records which selector slot the icon sits in ("1", "2" or "3"). A missing tag
		// reads as "", which matches no slot.
		String animPosition = carTypeIcon.getTag() == null ? "" : carTypeIcon
				.getTag().toString();

		if (!animPosition.equals("2")) {
			carType = 2;
			carTypeIcon.setImageDrawable(pCImage);
			carTypeText.setTextColor(getActivity().getResources().getColor(
					R.color.gray));
			seatText.setTextColor(getActivity().getResources().getColor(
					R.color.green));
			designatedDriverDdText.setTextColor(getActivity().getResources().getColor(
					R.color.gray));

			TranslateAnimation mAnimation = null;
			if (animPosition != null && animPosition.equals("1")) {
				mAnimation = new TranslateAnimation(
						CommonUtils.dpToPx(getActivity(), 0f),
						-CommonUtils.dpToPx(getActivity(), 89f),
						0, 0);
			} else if (animPosition != null && animPosition.equals("3")) {
				mAnimation = new TranslateAnimation(
						CommonUtils.dpToPx(getActivity(), 80f),
						CommonUtils.dpToPx(getActivity(), -89f),
						0, 0);
			} else {
				// With no known slot, carType and the text colours have already changed, but the
				// icon is not moved and the tag stays unset.
				return;
			}
			// The tag is set only after a start slot was matched, so the next call animates from
			// this slot.
			carTypeIcon.setTag("2");
			mAnimation.setDuration(500);
			mAnimation.setFillBefore(true);
			// Fill-after keeps the icon at its end offset once the 500 ms animation ends. Without
			// it, the icon would jump back to its starting slot.
			mAnimation.setFillAfter(true);
			carTypeIcon.startAnimation(mAnimation);

			if (needGetCarInfo) {
				// Cancel any pending poll first, so the old poll does not run alongside the fresh
				// getCarInfo(0) fetch.
				uiHandler2.removeCallbacks(pollRunnable);
				hasCarRoute = false;
				getCarInfo(0);
				zoomTo(16.5f);
				isFunctionEnabled(0);
			}
		}
	}

	private void showPriceEstimate(String xml, int cType) {
		addressText.setVisibility(View.GONE);

		String[] priceInfos = JSONAnalysis.getInstance().getJsonArrData(xml, "price");
		String distanceValue = JSONAnalysis.getInstance().getJsonObjectData(xml, "distanceNum");
		String est = JSONAnalysis.getInstance().getJsonObjectData(xml, "time");

		// The int cast truncates before dividing, so 100 is integer division and only the last
		// step keeps a decimal: 12345 gives 123, then 12.3. A null or non-numeric value throws out
		// of this method.
		float actualDisVal = (float) ((int) Double.parseDouble(distanceValue) / 100 / 10.0);
		// Integer division truncates toward zero: "150" gives 2 and "59" gives 0. A null value
		// throws here.
		long actualWaitTime = est.equals("0") ? 0 : Long.parseLong(est) / 60;

		// Types 2, 3, 4 and special types share the fare display. Type 7 has its own
		// estimate-and-voucher path.
		if (cType == 2
				|| cType == 3
				|| cType == 4
				|| isSpecialType(String.valueOf(cType))) {

			// A null price array shows the no-price layout and sets refreshInterval to "2". An
			// empty array changes nothing.
			if (priceInfos == null) {
				priceInfoLayout.setVisibility(View.GONE);
				noPriceLayout.setVisibility(View.VISIBLE);

				priceTagView.setTag("0");

				refreshInterval = "2";

			} else if (priceInfos.length > 0) {

				String priceParams = priceInfos[0];
				String carType = JSONAnalysis.getInstance().getJsonObjectData(
						priceParams, "cartype");
				String cartypeName = JSONAnalysis.getInstance()
						.getJsonObjectData(priceParams, "name");
				String startPrice = JSONAnalysis.getInstance()
						.getJsonObjectData(priceParams, "start_price");
				String tollMoney = JSONAnalysis.getInstance()
						.getJsonObjectData(priceParams, "tmoney");
				String nMoney = JSONAnalysis.getInstance().getJsonObjectData(
						priceParams, "nmoney");
				String money = JSONAnalysis.getInstance().getJsonObjectData(
						priceParams, "money");
				String carNumber = JSONAnalysis.getInstance().getJsonObjectData(
						priceParams, "number");
				String notice = JSONAnalysis.getInstance().getJsonObjectData(
						priceParams, "notice");

				CarType c = new CarType(carType, cartypeName, startPrice,
						tollMoney, nMoney, money, false, carNumber, notice);

				showCarType(c, actualDisVal, actualWaitTime);

				noPriceLayout.setVisibility(View.GONE);
				priceInfoLayout.setVisibility(View.VISIBLE);
				noPriceLayout.setVisibility(View.GONE);

				// The tag keeps the whole raw response, while "0" marks that no price is
				// available.
				priceTagView.setTag(xml);

			}
		} else if (cType == 7) {
			if (priceInfos == null) {
				updateSpecialCarUi(cType);

			} else if (priceInfos.length > 0) {
				String priceParams = priceInfos[0];
				JSONAnalysis.getInstance().getJsonObjectData(priceParams, "cartype");
				JSONAnalysis.getInstance().getJsonObjectData(priceParams, "name");
				JSONAnalysis.getInstance().getJsonObjectData(priceParams, "start_price");
				JSONAnalysis.getInstance().getJsonObjectData(priceParams, "tmoney");
				JSONAnalysis.getInstance().getJsonObjectData(priceParams, "nmoney");
				String money = JSONAnalysis.getInstance().getJsonObjectData(
						priceParams, "money");
				JSONAnalysis.getInstance().getJsonObjectData(priceParams, "number");
				String voucher = JSONAnalysis.getInstance().getJsonObjectData(
						priceParams, "voucher");

				// An empty "money" falls back to the same UI as a missing price list.
				if (money != null && !money.equals("")) {
					showEstimateAndVoucher(money, voucher);
				} else {
					updateSpecialCarUi(cType);
				}

			}

		}

	}

	private void updateOrderStatus(String otherText, String status) {

		// Nothing happens unless isCashPayAvailable() holds. An empty response or a missing "oid"
		// only shows a toast.
		if (isCashPayAvailable()) {

			if (otherText == null || otherText.equals("")) {
				showToast(getActivity().getString(R.string.tv_info_incomplete_hint));
			} else {
				String dateXml = JSONAnalysis.getInstance().getJsonObjectData(otherText, "date");

				String otherInfo = JSONAnalysis.getInstance().getJsonObjectData(dateXml, "oid");
				JSONAnalysis.getInstance().getJsonObjectData(dateXml, "type");

				if (otherInfo == null || otherInfo.equals("")) {
					showToast(getActivity().getString(R.string.tv_info_incomplete_hint));

				} else {
					String uid = getUserId();
					String token = getToken();

					AjaxParams ajaxText = new AjaxParams();

					ajaxText.put("or_id", otherInfo);
					ajaxText.put("status", status);
					if (uid != null && !uid.equals("")) {
						ajaxText.put("uid", uid);
						ajaxText.put("p_id", uid);
					}
					if (token != null && !token.equals(""))
						ajaxText.put("token",
								CAVPHandler.getInstance().encryptionAlgorithm(
										token));

					// Only status "1" is sent to the server. Any other status opens the
					// confirmation dialog, whose confirm button calls back with "3".
					if (status.equals("1")) {
						showLoadingDialog();
						// p_id and token are put again, with "" when missing, so this request
						// always carries both keys along with cityid.
						ajaxText.put("p_id",
								getUserId() == null ? "" : getUserId());
						ajaxText.put(
								"token",
								getToken() == null ? ""
										: CAVPHandler.getInstance()
										.encryptionAlgorithm(
												getToken()));
						MyApplication.getInstance();
						ajaxText.put("cityid",
								String.valueOf(MyApplication.cityId));
						// p_id,token,cityid
						String url = "https://taxi-api.example/xxx/index.php/sectionpa/order/"
								+ "updatePsgStatus_v3";
						requestGetWithParams(url, ajaxText, addressCallback);

					} else {
						updateNoteText(otherInfo);
					}
				}
			}
		}

	}

	/**
	 * 代驾按钮
	 */
	private void setProxyDriverState(Drawable drawable, Drawable pCImage1,
									 Drawable dDImage, boolean needGetCarInfo) {

		String animPosition = carTypeIcon.getTag() == null ? "" : carTypeIcon.getTag().toString();

		// Tag "3" means the icon is already in this slot, so a repeated tap does nothing.
		if (animPosition == null || !animPosition.equals("3")) {

			carType = 7;
			carTypeIcon.setImageDrawable(dDImage);
			carTypeText.setTextColor(getActivity().getResources().getColor(
					R.color.gray));
			seatText.setTextColor(getActivity().getResources().getColor(
					R.color.gray));
			designatedDriverDdText.setTextColor(getActivity().getResources()
					.getColor(R.color.green));
			TranslateAnimation mAnimation = null;
			if (animPosition != null && animPosition.equals("1")) {
				mAnimation = new TranslateAnimation(-CommonUtils.dpToPx(getActivity(), 0f), CommonUtils.dpToPx(getActivity(), 90f), 0, 0);
			} else if (animPosition != null && animPosition.equals("2")) {
				mAnimation = new TranslateAnimation(-CommonUtils.dpToPx(getActivity(), 80f), CommonUtils.dpToPx(getActivity(), 90f), 0, 0);
			} else {
				// As in setPickupState, an unknown slot leaves carType and colours changed but
				// skips the animation and the tag update.
				return;
			}

			carTypeIcon.setTag("3");
			mAnimation.setDuration(500);
			mAnimation.setFillBefore(true);
			mAnimation.setFillAfter(true);
			carTypeIcon.startAnimation(mAnimation);
			if (needGetCarInfo) {
				uiHandler2.removeCallbacks(pollRunnable);
				hasCarRoute = false;
				getCarInfo(0);
				zoomTo(15.5f);
				isFunctionEnabled(2);
			}
		}

	}
	/**
	 * 请求用户信息
	 */
	private void requestUserInfo(boolean show) {
		NetworkChecker networkChecker = NetworkChecker.getInstance(getActivity());
		if (networkChecker.isNetworkAvailable()) {
			String unisited_id = getActivity().getSharedPreferences("user_id",
					Context.MODE_PRIVATE).getString("uid", null);
			// The uid comes from the "user_id" preferences. With no network or no stored uid, no
			// request is made and no loading dialog appears.
			if (unisited_id != null && !unisited_id.equals("")) {

				String token = getToken();
				AjaxParams ajaxText = new AjaxParams();

				ajaxText.put("uid", unisited_id);
				// The token is encrypted before sending and left out entirely when absent.
				if (token != null && !token.equals("")) {
					ajaxText.put("token", CAVPHandler.getInstance().encryptionAlgorithm(token));
				}

				if (show) {
					showLoadingDialog();
				}
				requestGetWithParams("https://taxi-api.example/xxx/index.php/passenger_v_1_2/user/getUserInfo", ajaxText, driverCallback);
			}
		}
	}

	private void updateCarPoolOptions(String equalPrice) {
		titleLayout.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		// A zero height with BELOW keeps the header anchored under the title blank while taking no
		// space.
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 0);
		params3.addRule(RelativeLayout.BELOW, R.id.z_biaoti_blank);
		headToView.setLayoutParams(params3);
		endLayout.setVisibility(View.GONE);
		startLayout.setVisibility(View.GONE);
		carIcon2.setVisibility(View.GONE);
		estimateText.setVisibility(View.GONE);
		fareLayout.setVisibility(View.GONE);

		callLayout.setVisibility(View.GONE);
		callSpecialLayout.setVisibility(View.GONE);
		callDesignatedLayout.setVisibility(View.GONE);
		setConfirmVisible(false);
		updateBroadcastVisibility(0);
		setInfoWindowVisible(false);
		bottomLayout.setVisibility(View.GONE);
		confirmLayout.setVisibility(View.GONE);
		callLayout.setVisibility(View.GONE);
		callDesignatedLayout.setVisibility(View.GONE);
		tipProspectLayout.setVisibility(View.GONE);
		fareLayout.setVisibility(View.GONE);
		ddBtnLayout.setVisibility(View.GONE);
		cancelLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		centerLocationLayout.setVisibility(View.GONE);
		hideMapOverlays();

		driverInfoLayout.setVisibility(View.VISIBLE);
		String isyy = JSONAnalysis.getInstance().getJsonObjectData(equalPrice, "isyy");
		// Only "1" shows the waiting layout. "0", any other value, or a missing field hides it.
		if (isyy != null && !isyy.equals("")) {
			if (isyy.equals("1")) {
				waitCompleteLayout.setVisibility(View.VISIBLE);

			} else if (isyy.equals("0")) {
				waitCompleteLayout.setVisibility(View.GONE);

			}

		} else {
			waitCompleteLayout.setVisibility(View.GONE);
		}
		bottomLayout2.setVisibility(View.VISIBLE);
		showMapOverlays();
	}

	//服务实时位置
	private void updateSubscribeText(String xml) {
		if (xml != null) {
			try {
				String status = JSONAnalysis.getInstance().getjsonStatus(xml);
				if (status.equals("1")) {
					String dateXml = JSONAnalysis.getInstance().getJsonObjectData(xml, "data");
					String lat = JSONAnalysis.getInstance().getJsonObjectData(dateXml, "lat");
					String lon = JSONAnalysis.getInstance().getJsonObjectData(dateXml, "lon");
					String carType = JSONAnalysis.getInstance().getJsonObjectData(dateXml, "type");
					String orderStatus = JSONAnalysis.getInstance().getJsonObjectData(dateXml, "p_status");
					String cancleStatus = JSONAnalysis.getInstance().getJsonObjectData(dateXml, "status");
					String startLatLon = JSONAnalysis.getInstance().getJsonObjectData(dateXml, "start_lonlat");
					String endLatLon = JSONAnalysis.getInstance().getJsonObjectData(dateXml, "end_lonlat");
					String priceInfo = JSONAnalysis.getInstance().getJsonObjectData(dateXml, "fee_rule");
					String startPrice = JSONAnalysis.getInstance().getJsonObjectData(priceInfo, "start_price");
					String rate = JSONAnalysis.getInstance().getJsonObjectData(priceInfo, "rate");
					String timeRate = JSONAnalysis.getInstance().getJsonObjectData(priceInfo, "time_rate");
					String longFee = JSONAnalysis.getInstance().getJsonObjectData(priceInfo, "long_fee");
					String longFeeRate = JSONAnalysis.getInstance().getJsonObjectData(priceInfo, "long_fee_rate");
					JSONAnalysis.getInstance().getJsonObjectData(dateXml, "pmsg");
					String yyTime = JSONAnalysis.getInstance().getJsonObjectData(dateXml, "yytime");

					if (lat != null && lon != null) {
						// A cancelled order is reported, but processing continues with the rest of
						// this poll.
						if (cancleStatus != null && cancleStatus.equals("-1")) {// 单已取消
							onCancleOrderSuccessful();
						}
						if (driverPanel.getVisibility() == View.GONE) {
							driverPanel.setVisibility(View.VISIBLE);
						}
						if (orderStatus != null && orderStatus.equals("1")) {// 乘客上车
							// lastTripStage makes the on-board UI change run once per stage, even
							// though every poll repeats p_status "1".
							if (lastTripStage != 1) {
								lastTripStage = 1;
								waitCompleteLayout.setVisibility(View.GONE);
								cancelTripText.setText("投诉");
								int typeVal = 1;
								if (carType != null && !carType.equals("") && !carType.equals("0")) {
									typeVal = Integer.parseInt(carType);
								}
								String carTypeString = "";
								switch (typeVal) {
									case 1://出租车
										carTypeString = "出租车";
										break;
									case 2:
									case 3:
									case 4:
										carTypeString = "约租车";
										break;
									case 7:
										carTypeString = "代驾";
								}

								if (isSpecialType(String.valueOf(typeVal))) {
									carTypeString = "约租车";

								}
								distanceLabel.setText(carTypeString + " · 行驶中");
								btnRightTop.setVisibility(View.VISIBLE);
								callButton.setVisibility(View.VISIBLE);
							}
						}

						// A type of "0" is handled as type 1. A missing type becomes "111", which
						// matches no branch below, so the map is not updated for that poll.
						if (carType != null && !carType.equals("")) {
							if (carType.equals("0")) {
								this.carType = 1;
								carType = String.valueOf(1);
							} else {
								this.carType = Integer.parseInt(carType);
							}
						} else {
							carType = "111";
						}

						double[] currentCar = new double[2];
						currentCar[0] = Double.parseDouble(lat);
						currentCar[1] = Double.parseDouble(lon);

						new ArrayList<LatLng>().add(new LatLng(currentCar[0], currentCar[1]));

						String orderInfoText = getActivity()
								.getSharedPreferences("orRecord",
										Context.MODE_PRIVATE).getString(
										"orderReRecord", null);
						if (orderInfoText != null) {

							String otherInfo = JSONAnalysis.getInstance()
									.getJsonObjectData(dateXml, "start");

							if (carType.equals(String.valueOf(1))) {
								mapStatus = 341;
								if (otherInfo != null && !otherInfo.equals("")&& !otherInfo.equals("0")) {
									// Integer.parseInt throws on a non-numeric "start". The outer
									// catch swallows it and drops the rest of this poll.
									if (Integer.parseInt(otherInfo) > 0) {
										planDriveRoute(startLatLon, endLatLon, String.valueOf(1), currentCar, null, null, null, yyTime);
									}
								} else {
									showBookingInfo(new LatLng(currentCar[0], currentCar[1]), carIcon, carType != null && !carType.equals("") && !carType.equals("0") ? Integer.parseInt(carType) : 1, false, "0", "0", "0", "0", "0", false, yyTime);
								}
							} else if (carType.equals(String.valueOf(2)) || carType.equals(String.valueOf(3)) || carType.equals(String.valueOf(4)) || isSpecialType(carType) || carType.equals(String.valueOf(7))) {

								if (otherInfo != null && (otherInfo.equals("1") || otherInfo.equals("2"))) {
									String totalText = JSONAnalysis
											.getInstance().getJsonObjectData(
													dateXml, "money");
									String lengthVal = JSONAnalysis
											.getInstance().getJsonObjectData(
													dateXml, "length");
									String overTimeVal = JSONAnalysis
											.getInstance().getJsonObjectData(
													dateXml, "otime");
									String meterTotalTotoText = JSONAnalysis
											.getInstance().getJsonObjectData(
													dateXml, "nmoney");
									String greenTotoText = JSONAnalysis
											.getInstance().getJsonObjectData(
													dateXml, "tmoney");
									String awardphone = JSONAnalysis
											.getInstance().getJsonObjectData(
													dateXml, "tip");

									planDriveRoute(startLatLon, endLatLon, carType, currentCar, totalText, meterTotalTotoText, greenTotoText, yyTime);
									setMileInfo(totalText, meterTotalTotoText, greenTotoText,
											lengthVal, overTimeVal, startPrice, rate, timeRate,
											longFee, longFeeRate, awardphone);
								} else if (otherInfo == null || otherInfo.equals("0")) {
									mapStatus = 341;
									showBookingInfo(
											new LatLng(currentCar[0], currentCar[1]),
											businessCarIcon,
											carType != null && !carType.equals("") && !carType.equals("0")? Integer.parseInt(carType): 1,
											false, "0", "0", "0", "0", "0",
											false, yyTime);
								}
							} else if (carType.equals("10")) {
								mapStatus = 341;
								if (otherInfo != null && !otherInfo.equals("") && !otherInfo.equals("0")) {
									if (Integer.parseInt(otherInfo) > 0) {
										showBookingInfo(new LatLng(currentCar[0], currentCar[1]), carIcon, 10,
												false, "0", "0", "0", "0", "0",
												true, yyTime);
									}
								} else {
									showBookingInfo(new LatLng(currentCar[0], currentCar[1]), carIcon,
											10, false, "0", "0", "0", "0", "0",
											false, yyTime);
								}
							}
						}
						if (orderStatus != null && orderStatus.equals("2")) {// 到达目的地
							// The arrival sound and the status update fire only on the first poll
							// that reports stage 2.
							if (lastTripStage != 2) {
								lastTripStage = 2;
								waitCompleteLayout
										.setVisibility(View.GONE);
								playPromptSound(R.raw.reach_destination);
								String orderInfo = getActivity()
										.getSharedPreferences("orRecord",
												Context.MODE_PRIVATE)
										.getString("orderReRecord", null);
								if (orderInfo != null
										&& !orderInfo.equals("")) {
									updateOrderStatus(orderInfo, "1");
									// The return skips the camera move below for this poll.
									return;
								}
							}

						}
						if(lat != null && lon != null){
							if(isOrderActive){
								moveCameraTo(new LatLng(currentCar[0], currentCar[1]));
							}
						}
					}

			}else if (status.equals("-1")) {
				uiHandler2.removeCallbacks(pollRunnable);
				hasCarRoute = true;
				getCarInfo(0);
				showToast(JSONAnalysis.getInstance().getError(xml));
				resetOrderState();
			}
		} catch(Exception e){
			e.printStackTrace();
		}

	}
	}

	private void updateNoteText(final String code) {

		// Dismiss the previous dialog before building a new one, so at most one cancel dialog is
		// on screen.
		if (cancelDialog2 != null) {
			cancelDialog2.dismiss();
		}
		cancelDialog2 = new AlertDialog.Builder(getActivity(),
				R.style.MyDialog).create();
		View dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dlg_cancle_tour, null);
		final TextView rule = (TextView) dialogView
				.findViewById(R.id.tv_dialog_cancle_rule);
		final TextView ok = (TextView) dialogView
				.findViewById(R.id.tv_dialog_prompt_ok);
		final TextView cannel = (TextView) dialogView
				.findViewById(R.id.tv_dialog_prompt_cannel);

		rule.setOnClickListener(new View.OnClickListener() {// 取消规则

			@Override
			public void onClick(View v) {

			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateOrderStatus(code, "3");
			}
		});
		cannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDialog2.dismiss();
			}
		});
		// The dialog closes only through its cancel button or after a confirm.
		cancelDialog2.setCanceledOnTouchOutside(false);
		try {
			cancelDialog2.show();
			// The custom layout is set after show() so it replaces the dialog's default content.
			// Any exception from showing is ignored, and then no dialog appears.
			cancelDialog2.getWindow().setContentView(dialogView);
		} catch (Exception e) {

		}

	}

}
