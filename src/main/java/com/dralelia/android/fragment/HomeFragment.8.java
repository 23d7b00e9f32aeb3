package com.dralelia.android.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.draratra.taxi96568.R;
import com.draratra.taxi96568.wxapi.WXPayEntryActivity;
import com.dralelia.android.adapter.CityServiceAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.MyRadioGroupe;
import com.dralelia.android.view.MyScrollView;
import com.dralelia.model.entity.AllServicesEvent;
import com.dralelia.model.entity.OrderPickEvent;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Home screen fragment that tracks the passenger's current order: it stops polling once the order
 * reaches status 3 or higher, stores the driver record in the "orRecord" preferences, and opens
 * payment once the trip status allows it.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class HomeFragment extends HomePageFragment {

	PopupWindow addressPopup;
	private ImageView ivShortcut;

	MyRadioGroupe serviceRadioGroup;
	private EditText homeSearchEdit;
	TextView cancelTripText;

	AlertDialog hintDialog;

	CityServiceAdapter serviceAdapter;
	MyScrollView scrollView;

	AlertDialog orderDialog;

	String pendingText;
	String extraText;

	protected final String keyUid;

	/**
	 * Delivered on the posting thread, so nothing in here touches views directly.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onOrderPickEvent(OrderPickEvent event) {
		String result = event.getResult();
		if (result == null) {
			return;
		}

		String status = JSONAnalysis.getInstance().getJsonObjectData(result,
				"status");
		String date = JSONAnalysis.getInstance().getJsonObjectData(result,
				"date");
		// A missing, empty or literal "null" status is ignored; any other non-numeric value throws
		// from parseInt.
		if (status == null || status.equals("") || status.equals("null")) {
			return;
		}
		int stts = Integer.parseInt(status);
		// Status 3 and above ends polling: both the queued message 33 and the poll task are
		// dropped before the result is handled, so neither fires again afterwards.
		if (stts >= 3) {

			try {
				uiHandler2.removeMessages(33);
			} catch (Exception e) {
			}
			try {
				uiHandler2.removeCallbacks(orderPollTask);
			} catch (Exception e) {
			}
			getResult(date, true, true);
		}

	};

	Handler uiHandler2;

	Runnable orderPollTask;
	Runnable pollRunnable;
	boolean isOrderActive;
	private BroadcastReceiver carReceiver;
	private ActionHandler dialogHelper;

	/**
	 * Saves nothing and does not call super, so a recreated fragment starts without saved view
	 * state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPauseView() {
		onPauseMap();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResumeView() {
		onResumeMap();
		if (homeSearchEdit != null) {
			homeSearchEdit.setFocusable(true);
			homeSearchEdit.setFocusableInTouchMode(true);
			homeSearchEdit.requestFocus();
			homeSearchEdit.requestFocusFromTouch();
		}
		MobclickAgent.onPageEnd("MainScreen");
		MobclickAgent.onResume(getActivity());
		updateLoginState();
	}

	/**
	 * Sticky, so a refresh posted before registration is still delivered. It is removed at the end
	 * so the next registration does not replay it.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onSwipeRefreshEvent(AllServicesEvent event) {

		if (event.isSuccess()) {
			serviceRadioGroup.removeAllViews();
			serviceRadioGroup.setCityServices(MyApplication.cityServices);
			serviceRadioGroup.initButtons();
			serviceAdapter.setServices(MyApplication.cityServices);
			serviceAdapter.refresh();
		}
		// Posted so the scroll runs after the rebuilt buttons are laid out. The scroll to the top
		// happens even when the refresh failed.
		scrollView.post(new Runnable() {
			@Override
			public void run() {

				if (Build.VERSION.SDK_INT >= 8) {
					scrollView.smoothScrollTo(0, 0);
				} else {
					scrollView.scrollTo(0, 0);
				}
			}
		});
		// The event is removed after handling it, so the same event is not delivered again.
		EventBus.getDefault().removeStickyEvent(event);
	}

	public PopupWindow pop() {
		return addressPopup;
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("android.intent.category.MessageReceiver");// 消息频道
		// 1000 is the highest ordered-broadcast priority apps normally use, so this receiver sees
		// the message before lower-priority ones. A failed registration is ignored.
		myIntentFilter.setPriority(1000);
		try {
			getActivity().registerReceiver(carReceiver, myIntentFilter);
		} catch (Exception e) {
		}

	}

	public void showQxDialog() {
		// Car type 1 gets confirm dialog 3; every other type gets dialog 2.
		if (carType == 1) {
			showConfirmDialog(3, dialogHelper, null, null, null, null);
		} else {
			showConfirmDialog(2, dialogHelper, null, null, null, null);
		}
	}

	public void showQxxDialog() {
		// Only one hint dialog exists at a time; any earlier one is closed before it is replaced.
		if (hintDialog != null) {
			hintDialog.dismiss();
		}
		hintDialog = new AlertDialog.Builder(getActivity(), R.style.MyDialog)
				.create();
		View dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_view, null);
		TextView infoText = (TextView) dialogView
				.findViewById(R.id.tv_dialog_prompt_info);
		TextView okText = (TextView) dialogView
				.findViewById(R.id.tv_dialog_prompt_ok);
		TextView cannelText = (TextView) dialogView
				.findViewById(R.id.tv_dialog_prompt_cannel);
		infoText.setText("您当前有未完成的订单，是否继续操作？");
		okText.setText("继续操作");
		cannelText.setText("取消");
		okText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hintDialog.dismiss();

			}
		});
		// The cancel label leads on to the cancel-confirm dialog, while "continue" only closes
		// this one.
		cannelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hintDialog.dismiss();
				showQxDialog();
			}
		});
		hintDialog.setCanceledOnTouchOutside(false);
		hintDialog.show();
		// The content view is set after show(), once the dialog's window has been created.
		hintDialog.getWindow().setContentView(dialogView);
	}

	public ImageView textview() {
		return ivShortcut;
	}

	/**
	 * Only acts when the response status is "1". Any JSON or parse failure inside the try drops
	 * the rest of the update silently and keeps whatever was already changed.
	 */
	public void toPayFeeInfo(String driverDate) {
		if (driverDate!=null) {
			String status2=JSONAnalysis.getInstance().getjsonStatus(driverDate);
			if (status2.equals("1")) {
				dismissCancelDialog();
				locationType = 2;
				if (orderDialog != null && orderDialog.isShowing()) {
					orderDialog.dismiss();
				}
				
				showPanels();
				
				waitScLayout.setTag(driverDate);
				resetWaitingViews();
				uiHandler2.removeCallbacks(orderPollTask);
				
				updateCarPoolOptions(driverDate);
				try {
					SharedPreferences sp = getActivity().getSharedPreferences(
							"orRecord", Context.MODE_PRIVATE);
					cancelTripText.setTag(sp.getString("orderReRecord", null));
					waitScLayout.setTag(sp.getString("orderReRecord", null));
					String driverInfo=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "driver_info");
					String date=JSONAnalysis.getInstance().getJsonObjectData(driverInfo, "date");
					
					String type=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "type");
					// the stored order gets type 1 unless the response names one
					int typeValue = 1;
					if (null!=type&&!type.equals("")) {
						typeValue=Integer.parseInt(type);
						carType=typeValue;
					}
					String orderId=JSONAnalysis.getInstance().getJsonObjectData(date, "oid");
					if (null!=orderId&&!orderId.equals("")) {
						HomeFragment.this.orderId=orderId;
					}
					// The stored record is the response with its top-level "date" replaced by
					// driver_info's "date" object. That object gets a numeric type, and oid is
					// added at the top level.
					JSONObject driverInfoJsonO=new JSONObject(driverDate);
					JSONObject dateJsonO=new JSONObject(date);
					dateJsonO.remove("type");
					dateJsonO.put("type", typeValue);
					
					driverInfoJsonO.remove("date");
					driverInfoJsonO.put("date", dateJsonO);
					driverInfoJsonO.put("oid", orderId);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("orderReRecord", driverInfoJsonO.toString());
					// Marked as not yet boarded here; set to true below only when payment is
					// opened.
					editor.putBoolean("orderIsGetOn", false);
					editor.commit();
					JSONObject jsonObject = new JSONObject(date);

					String haopin = jsonObject.getString("haopin");
					String name = jsonObject.getString("name");
					String xinghao = jsonObject.getString("carName");
					final String phone = jsonObject.getString("phone");
					String license_plate = jsonObject.getString("license_plate");
					String oc = jsonObject.getString("oc");

					driverNameText.setText(name);
					driverPlateText.setText(license_plate + " · " + xinghao);
					// haopin must be an integer string. A value such as "4.5" throws, and the rest
					// of the panel setup is skipped.
					driverRatingBar.setRating(Integer.parseInt(haopin));
					driverPhoneText.setText(phone);
					driverTotalOrderText.setText(oc
							+ getStringById(R.string.text_order_unit));
					String orderExt=type;
					if (orderExt.equals(String.valueOf(1))) {
						driverMeetText
								.setText(getStringById(R.string.text_driver_meet_emperor));
					} else if (orderExt.equals(String.valueOf(2))
							|| orderExt.equals(String.valueOf(3))
							|| orderExt.equals(String.valueOf(4))||isSpecialType(orderExt)) {
						driverMeetText
								.setText(getStringById(R.string.text_driver_meet_emperor_special));
					} else if (orderExt.equals(String.valueOf(7))) {
						driverMeetText
								.setText(getStringById(R.string.text_driver_meet_emperor_designated));
					}

					
					driverPhoneButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
						}
					});
					refreshDriverPanel();
					lastTargetPoint = null;
					carMarker = null;
					// Resets the car tracking state, so the route and marker are rebuilt for this
					// driver.
					mapMode = 1;
					hasCarRoute = false;
					routeSegments = new ArrayList<>();
					isOrderActive = true;
					if(status2.equals("1")){
						String onstatus=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "status");
						// Trip statuses 1 and 2 stop car polling and move to payment.
						if (onstatus.equals("1")||onstatus.equals("2")) {
							SharedPreferences sp1 = getActivity().getSharedPreferences(
									"orRecord", Context.MODE_PRIVATE);
							// Read after the commit above, so this is the record that was just
							// rebuilt.
							String re = sp1.getString("orderReRecord", null);
							SharedPreferences.Editor edit = sp1.edit();
							String couponserNum=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "coupons");
							String couponsRecord=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "coupons_description");
							String couponsSimple=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "coupons_simple");
							String couponsStandard=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "coupons_standard");
							String couponsVersion=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "coupons_version");
							String budgetPrice=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "budget_price");
							String kimsSecurities=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "likemoney");
							String balance=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "balance"); 
							String giveMoney=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "givemoney");
							String useTime=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "usetime");
							String tipD=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "tip");
							String driverInfo1=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "driver_info");
							String starLevel=JSONAnalysis.getInstance().getJsonObjectData(driverInfo1, "haopin");
							String orderNumber=JSONAnalysis.getInstance().getJsonObjectData(driverInfo1, "oc");
						
							uiHandler2.removeCallbacks(pollRunnable);
							hasCarRoute = true;
							getCarInfo(0);
							if (re != null) {
								Intent intent = new Intent(getActivity(),WXPayEntryActivity.class);
								Bundle payBid = new Bundle();
								// Types 2, 3, 4, 7 and the special types also carry a fare
								// breakdown: distance, time, their amounts and "et". These go into
								// both the preferences and the payment bundle.
								if(carType==2||carType==3||carType==4||isSpecialType(String.valueOf(carType))||carType==7){
									String speMoneyBill=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "money");
									String speDistanceBill=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "length");
									String speDistanceBillMoney=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "nmoney");
									String speOtimeBill=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "otime");
									String speOtimeBillMoney=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "tmoney");
									String endThePrici=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "et");     
									edit.putString("endThePrici", endThePrici);
									edit.putString("speMoneyBill", speMoneyBill);
									edit.putString("speDistanceBill", speDistanceBill);
									edit.putString("speDistanceBillMoney", speDistanceBillMoney);
									edit.putString("speOtimeBill", speOtimeBill);
									edit.putString("speOtimeBillMoney", speOtimeBillMoney);
									payBid.putString("endThePrici", endThePrici);
									payBid.putString("speMoneyBill", speMoneyBill);
									payBid.putString("speDistanceBill", speDistanceBill);
									payBid.putString("speDistanceBillMoney", speDistanceBillMoney);
									payBid.putString("speOtimeBill", speOtimeBill);
									payBid.putString("speOtimeBillMoney", speOtimeBillMoney);
								}
								// Every value passed to the payment screen is also kept in
								// preferences under the same key.
								edit.putBoolean("orderIsGetOn", true);
								edit.putString("couponsNum",couponserNum);
								edit.putString("couponsDes",couponsRecord);
								edit.putString("couponsSimple", couponsSimple);
								edit.putString("couponsStandard", couponsStandard);
								edit.putString("couponsVersion", couponsVersion);
								edit.putString("budgetPrice", budgetPrice);
								edit.putString("balance", balance);
								edit.putString("kimsSecurities",kimsSecurities);
								edit.putString("giveMoney",giveMoney);
								edit.putString("usetime",useTime);
								edit.putString("tipD", tipD);
								edit.putString("starLevel", starLevel);
								edit.putString("orderNumber", orderNumber);
								edit.commit();
								payBid.putString("orderReRecord", re);
								payBid.putString("couponsNum", couponserNum);         //优惠券个数
								payBid.putString("couponsDes", couponsRecord);        //优惠券描述
								payBid.putString("couponsSimple", couponsSimple);
								payBid.putString("couponsStandard", couponsStandard);
								payBid.putString("couponsVersion", couponsVersion);
								payBid.putString("budgetPrice", budgetPrice);         //预算金额
								payBid.putString("balance", balance);                 //余额
								payBid.putString("kimsSecurities",kimsSecurities);
								payBid.putString("giveMoney",giveMoney);   				//赠送金额
								payBid.putString("usetime",useTime);
								payBid.putString("tipD", tipD);							//订单上的小费
								payBid.putString("starLevel", starLevel);				//订单上司机评星
								payBid.putString("orderNumber", orderNumber);			//订单上司机的订单总数
								
								intent.putExtra("onCarCall", payBid);
								startPayActivity(intent);
							}
							updateOrderPanel(2);
						}
						String message=JSONAnalysis.getInstance().getMessage(driverDate);
						if (message!=null) {							
							showMessage(message);
						}
						updateSubscribeText(0);
						// Cleared again once status handling is done, so it is only true while
						// this method is running.
						isOrderActive = false;
					}
					
				} catch (Exception e) {
				}
			}
		}
		
	}
}
