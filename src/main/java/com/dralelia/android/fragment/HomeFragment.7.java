package com.dralelia.android.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.draratra.taxi96568.R;
import com.dralelia.android.activity.SearchAddressActivity;
import com.dralelia.android.activity.SearchAddressEnd;
import com.dralelia.android.view.MyScrollView;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.control.widget.AdvertClickListener;
import com.dralelia.model.entity.DriverCancleOrderEvent;
import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.entity.DriverReachEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class HomeFragment extends HomePageFragment {
	static RelativeLayout ddBtnLayout;
	static RelativeLayout cancelLayout;
	static RelativeLayout driverInfoLayout;
	static LinearLayout bottomLayout2;
	private TopMenuBaseFragment taxiFragment;
	private TopMenuBaseFragment appointmentFragment;
	private TopMenuBaseFragment generationFragment;
	PickSbUpFragment pickSbUpFragment;
	MyScrollView scrollView;
	private ImageButton callButton;
	private ImageButton btnRightTop;
	ImageButton btnLocate;
	RelativeLayout allServicesLayout;// 全部服务的布局
	View popupView;
	TextView cancelTripText;
	private ImageView carIcon2;// 车
	private RequestQueue requestQueue;
	private TextView loginText;
	private ImageView ivShortcut;
	LinearLayout orderActionLayout;
	private TextView tvCarClass;// 车型
	private RelativeLayout startLayout;
	private ImageButton backButton;
	private TextView estimateText;// 预估价格
	private TextView carPriceText;
	TextView addressText;
	private SharedPreferences cityPrefs;
	private SharedPreferences.Editor cityPrefsEditor;
	String cityName2;
	public SendSbFragment sendSbFragment;
	boolean isFirstLoad = true;
	String homeAddress;
	String workAddress;
	String commonAddress;
	String homeCoordinate;
	String workCoordinate;
	String commonCoordinate;
	int addressState;
	private View.OnTouchListener touchListener;
	private AdvertClickListener clickHandler;
	private View.OnClickListener shortcutClickListener;
	double currentDistance;
	int currentIndex;
	int previousIndex;
	long estimateTimestamp;
	String lastOrderId;
	long lastOrderTime;
	private BroadcastReceiver carReceiver;
	Handler uiHandler2;
	Runnable pollRunnable;
	boolean isRefreshing;
	protected final String fragmentTag;
	protected final String requestTag;
	protected final String eventTag;

	public void hideAllserVice() {
		// This slides the layout up by its own height over 400 ms. Before layout, getHeight is 0,
		// so it does not move.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
				-allServicesLayout.getHeight());
		animation.setDuration(400);
		animation.setInterpolator(new AccelerateInterpolator());
		allServicesLayout.startAnimation(animation);
		// The layout is hidden right away so it stays hidden after the animation ends.
		allServicesLayout.setVisibility(View.INVISIBLE);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startRotating();
			}
		});
	}

	protected void startRotating() {
		scrollView.setVisibility(View.VISIBLE);
		btnLocate.setTranslationY(0);
	}

	@Override
	public void init() {
		// onLocationInfoEvent writes through cityPrefsEditor, so this must run before locations
		// arrive.
		requestQueue = Volley.newRequestQueue(getActivity());
		cityPrefs = getActivity().getSharedPreferences("cityInfo", 0);
		cityPrefsEditor = cityPrefs.edit();
		requestUserInfo(false);
	}

	@Override
	public void initData() {
		registerBoradcastReceiver();
		handleStatusAction(3);
		initCityData();
		onLocateClick();
	}

	@Override
	public void initListener() {
		startLayout.setOnTouchListener(touchListener);
		orderInfoBar.setOnClickListener(clickHandler);
		cancelTripText.setOnClickListener(clickHandler);
		backButton.setOnClickListener(clickHandler);
		ddBtnLayout.setOnTouchListener(touchListener);
		titleLayout.setOnTouchListener(touchListener);
		cancelLayout.setOnTouchListener(touchListener);
		// onLocationInfoEvent is sticky, so registering here delivers the last posted location at
		// once. The views it touches must already exist at this point.
		EventBus.getDefault().register(this);
	}

	/**
	 * This is true only when both views exist and the driver info layout is visible.
	 */
	public boolean isToOrderPage() {
		return driverInfoLayout != null && orderInfoBar != null
				&& driverInfoLayout.getVisibility() == View.VISIBLE ? true
				: false;
	}

	@Override
	public void onActivityResult(int RequestCode, int resultCode, Intent data) {
		super.onActivityResult(RequestCode, resultCode, data);
		// This request returns early, so none of the resultCode branches below run for it.
		if(RequestCode == 65281) {
			if(resultCode == Activity.RESULT_OK) {
				onCancleOrderSuccessful();
			}
			return;
		}
		if (RequestCode == 150) {
			if (resultCode == 155) {
				if (data == null || data.getStringExtra("type") == null
						|| data.getStringExtra("type").equals("")) {
					// Returning here also skips every later branch in this method.
					return;
				}
				 RelativeLayout rl=(RelativeLayout)
				 popupView.findViewById(R.id.huijia_rl);
				 RelativeLayout rl2=(RelativeLayout)
				 popupView.findViewById(R.id.shangban_rl);
				 RelativeLayout rl3=(RelativeLayout)
				 popupView.findViewById(R.id.changyong_rl);
				String carType = data.getStringExtra("type");
				// Only "1", "2" and "3" change anything: home, work and common address
				// respectively. The rows are looked up first, so popupView must already exist.
				if (carType.equals("1")) {
					 homeAddress=data.getStringExtra("addr");
					 homeCoordinate=data.getStringExtra("coordinateAddr");
					 rl.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.iconfont_yuan));
				} else if (carType.equals("2")) {
					 workAddress=data.getStringExtra("addr");
					 workCoordinate=data.getStringExtra("coordinateAddr");
					 rl2.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.iconfont_yuan)); 
				} else if (carType.equals("3")) {
					 commonAddress=data.getStringExtra("addr");
					 commonCoordinate=data.getStringExtra("coordinateAddr");
					 rl3.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.iconfont_yuan)); 
				}
			}
		} else if (RequestCode == 159) {
			if (resultCode == 160) {
				cancelRouteSearch();
			}
		} else if (RequestCode == 219) {
			if (resultCode == 220) {
				if (data == null || data.getStringExtra("typeCar") == null
						|| data.getStringExtra("typeCar").equals("")) {
					return;
				}
				carTypeCode = data.getStringExtra("typeCar");
				tvCarClass.setText(data.getStringExtra("carClass"));
				carPriceText.setText(data.getStringExtra("carPrice"));
				// A price of exactly "0" shows addressText; any other text hides it.
				if (carPriceText.getText().toString().trim().equals("0")) {
					addressText.setVisibility(View.VISIBLE);
				} else {
					addressText.setVisibility(View.GONE);
				}
			}
		}
		// These checks look only at resultCode, so a result of 121, 122 or 123 is handled whatever
		// request produced it. Only the request 65281 return and the empty "type"/"typeCar"
		// returns skip them.
		if (resultCode == 121) {
			handleAddressResult(data);
		} else if (resultCode == 122) {
			addressPending = false;
			carIcon2.setVisibility(View.GONE);
			estimateText.setVisibility(View.GONE);
			// Result 122 needs a non-null intent. The chosen start text goes to every ordering
			// fragment, and to the pickup fragment only for carType 1 with serviceType 100.
			infoWindowText.setText(data.getStringExtra("neirong"));
			titleText.setText(data.getStringExtra("neirong"));
			taxiFragment.setTvStartAddress(data.getStringExtra("neirong"));
			appointmentFragment.setTvStartAddress(data.getStringExtra("neirong"));
			generationFragment.setTvStartAddress(data.getStringExtra("neirong"));
			if(carType == 1 && serviceType == 100){
				pickSbUpFragment.setTvStartAddress(data.getStringExtra("neirong")); // 接人起点
			}
			sendSbFragment.setTvStartAddress(data.getStringExtra("neirong")); // 送人起点
			String latitude2 = data.getStringExtra("latitude");
			String longitude2 = data.getStringExtra("longitude");
			if (latitude2 != null && longitude2 != null) {
				final String[] array2 = new String[] { latitude2, longitude2 };

				if (carType == 1 && serviceType == 100) {
					pickSbUpFragment.tvStartAddress.setTag(array2);
				}

				// The string "0" in either coordinate counts as unset, so the camera stays put.
				// The move is posted, so it runs after this method returns, when the tags below
				// are already set.
				if (array2 != null && array2.length == 2 && array2[0] != null
						&& array2[1] != null && !array2[0].equals("0")
						&& !array2[1].equals("0")) {
					uiHandler2.post(new Runnable() {
						@Override
						public void run() {
							moveCameraTo(new LatLng(Double.parseDouble(array2[0]),
									Double.parseDouble(array2[1])));
						}
					});
				}

				infoWindowText.setTag(array2);
				titleText.setTag(array2);
				getCarInfo(1);
			}
		} else if (resultCode == 123) {
			carIcon2.setVisibility(View.GONE);
			estimateText.setVisibility(View.GONE);
			loginText.setVisibility(View.GONE);
			ivShortcut.setVisibility(View.VISIBLE);
			ivShortcut.setOnClickListener(shortcutClickListener);
		}

		// noteType 0 updates only the note button. noteType 1 updates the waiting-state button and
		// also submits the note, with null sent as "".
		if (RequestCode == 50 && resultCode == 51) {
			String notes = data.getStringExtra("notesStr");
			int statusAction = data.getIntExtra("noteType", 0);
			if(statusAction == 0) {
				updateNoteView(notes, carNoteButton);
			} else if(statusAction == 1) {
				updateNoteView(notes, carNoteButtonWait);
				submitTip(771, notes == null ? "" : notes);
			}
		} else if(RequestCode == 120 && resultCode == 171) {
			if(data != null) {
				String tvHomeAddr = data.getStringExtra("tvHomeAddr");
				String tvWorkAddr = data.getStringExtra("tvWorkAddr");
				String tvCommonAddr = data.getStringExtra("tvCommonAddr");
				String coordinateHome = data.getStringExtra("coordinateHome");
				String coordinateWork = data.getStringExtra("coordinateWork");
				String coordinateComm = data.getStringExtra("coordinateComm");
				// This timestamp identifies the estimate being requested. It is stored on the call
				// buttons' tags below, and the click handler refuses the order if
				// estimateTimestamp no longer matches it.
				long predictingType = data.getLongExtra("timestamp", 0);
				boolean isEndAddr = data.getBooleanExtra("isEndAddr", false);
				int addrType = data.getIntExtra("addrType", 0);
				// A null extra keeps the value already held. An empty string still overwrites it.
				if(tvHomeAddr != null) {
					homeAddress = tvHomeAddr;
				}
				if(tvWorkAddr != null) {
					workAddress = tvWorkAddr;
				}
				if(tvCommonAddr != null) {
					commonAddress = tvCommonAddr;
				}
				if(coordinateHome != null) {
					homeCoordinate = coordinateHome;
				}
				if(coordinateWork != null) {
					workCoordinate = coordinateWork;
				}
				if(coordinateComm != null) {
					commonCoordinate = coordinateComm;
				}
				// 地址和坐标都存在时才使用所选的常用地址
				String addressResult = null;
				String coordinateAddr = null;
				// A saved address is chosen only when both its text and its coordinate came back
				// in this result. Values kept from earlier results are not used here. An addrType
				// other than 1, 2 or 3 selects nothing.
				switch(addrType) {
				case 1:
					if (tvHomeAddr != null && coordinateHome != null) {
						addressResult = tvHomeAddr;
						coordinateAddr = coordinateHome;
					}
					break;
				case 2:
					if (tvWorkAddr != null && coordinateWork != null) {
						addressResult = tvWorkAddr;
						coordinateAddr = coordinateWork;
					}
					break;
				case 3:
					if (tvCommonAddr != null && coordinateComm != null) {
						addressResult = tvCommonAddr;
						coordinateAddr = coordinateComm;
					}
					break;
				default:
					break;
				}
				// For a destination pick, only the button matching the car type gets the timestamp
				// tag. Other car types get no tag.
				if(isEndAddr) {
					if(addressResult != null && !addressResult.equals("") && coordinateAddr != null && !coordinateAddr.equals("")) {
						showOrderDetail(addressResult, coordinateAddr, false, true, false, predictingType);
						if (carType == 2 || carType == 3
								|| carType == 4 || isSpecialType(String.valueOf(carType))) {
							showEstimateLoading(1);
							callSpecialButton.setTag(predictingType);
							confirmButton.setTag(predictingType);
						} else if (carType == 7) {
							showEstimateLoading(1);
							callDesignatedButton.setTag(predictingType);
						}
					}
				} else if(addressResult != null && !addressResult.equals("") && coordinateAddr != null && !coordinateAddr.equals("")) {
					// The coordinate string has the form "lat_lng", e.g. "38.47_106.27" gives
					// LatLng(38.47, 106.27). The camera moves only for exactly two parts, neither
					// equal to "0", but the split parts are stored as tags either way.
					String[] addrInfo = coordinateAddr.split("_");
					if (addrInfo != null && addrInfo.length == 2 && addrInfo[0] != null
							&& addrInfo[1] != null && !addrInfo[0].equals("0")
							&& !addrInfo[1].equals("0")) {
						LatLng mLatLng = new LatLng(Double.parseDouble(addrInfo[0]),
								Double.parseDouble(addrInfo[1]));
						moveCameraTo(mLatLng);
					}
					titleText.setText(addressResult);
					titleText.setTag(addrInfo);
					infoWindowText.setText(addressResult);
					infoWindowText.setTag(addrInfo);
				}
				// This reverse-geocodes whatever start coordinates the title holds, whether set
				// just now or by an earlier location fix.
				if (titleText.getTag() != null) {
					String[] mTags = (String[]) titleText.getTag();
					if (mTags[0] != null && mTags[1] != null) {
						final String latitude = mTags[0];
						final String longitude = mTags[1];
						String[] coordinates = new String[] { latitude, longitude };
						if (coordinates != null && coordinates.length == 2
								&& coordinates[0] != null && coordinates[1] != null
								&& !coordinates[0].equals("0")
								&& !coordinates[1].equals("0")) {
							uiHandler2.post(new Runnable() {
								@Override
								public void run() {
									LatLng mLatLng = new LatLng(Double.parseDouble(latitude),
											Double.parseDouble(longitude));
									searchLocation(mLatLng, false, null);
								}
							});
						}
					}
				}
				getCarInfo(1);
			}
		} else if(RequestCode == 8738 && resultCode == 8739) {
			String parmas = data.getStringExtra("toPayFeeResult");
			if (parmas != null && !parmas.equals("")) {
				toPayFeeInfo(parmas);
			}
		}
	}

	/*
	 * 取消订单成功之后的回调接口
	 */
	public void onCancleOrderSuccessful() {
		// This resets the map and panels to the pre-order state after the passenger or the driver
		// cancels.
		driverArrived = false;// 刷新司机到达
		waitingForDriver = false;// 刷新等待最短
		isRefreshing = true;// 刷新司机信息
		arrivalHandled = false;
		hideRadar();
		clearAllMarkers();
		SharedPreferences prefs = getActivity().getSharedPreferences("orRecord",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// A null value removes the stored order record. commit writes it synchronously.
		editor.putString("orderReRecord", null);
		editor.commit();
		updateBroadcastVisibility(1);
		scrollView.setVisibility(View.VISIBLE);
		driverInfoLayout.setVisibility(View.GONE);
		orderInfoBar.setVisibility(View.GONE);
		waitCompleteLayout.setVisibility(View.GONE);
		bottomLayout2.setVisibility(View.GONE);
		callButton.setVisibility(View.GONE);
		btnRightTop.setVisibility(View.GONE);
		ddBtnLayout.setVisibility(View.GONE);
		cancelLayout.setVisibility(View.GONE);
		orderActionLayout.setVisibility(View.GONE);
		titleLayout.setVisibility(View.VISIBLE);
		btnLocate.setTranslationY(0);
		scrollView.setVisibility(View.VISIBLE);
		// This restores the header to 44dp, placed below the blank view.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dipToPx(44.0F));
		layoutParams.addRule(RelativeLayout.BELOW,
				R.id.z_biaoti_blank);
		headToView.setLayoutParams(layoutParams);
		if (carMarker != null) {
			carMarker.remove();
		}
		for (TopMenuBaseFragment f : topMenuFragments) { // to reset tvDestination of all fragments
			f.restTvDestination();
		}
		centerLocationLayout.setVisibility(View.VISIBLE);
		resetSearch();
		// Stopping the poll keeps order-status refreshes from running after the cancel.
		uiHandler2.removeCallbacks(pollRunnable);
		hasCarRoute = true;
		getCarInfo(0);
		setCarPoolMode(0);
		moveCameraTo(new LatLng(originLat, originLng));
	}

	/*
	 * 点击的事件监听
	 */
	@Override
	public void onClickListener(View view) {
		Resources resources = getActivity().getResources();
		Drawable drawable_normal = resources
				.getDrawable(R.drawable.taxi_car_normal);
		Drawable drawable_normal2 = resources
				.getDrawable(R.drawable.xuanzhe_icon);
		Drawable drawable_normal3 = resources
				.getDrawable(R.drawable.business_car_normal);
		Drawable drawable_normal4 = resources
				.getDrawable(R.drawable.icon_designated_driver);
		switch (view.getId()) {
		case R.id.rl_home_here_on_car: {
			infoWindowClicking = false;
			int[] array = new int[2];
			view.getLocationOnScreen(array);
			int n = view.getWidth();
			int n2 = view.getHeight();
			final int n3 = array[0];
			// The anchor point is the horizontal centre of the view's bottom edge in screen
			// pixels. A view at (100, 500) that is 200 by 60 gives (200, 560).
			array[0] = n3 + ( n / 2);
			final int n4 = array[1];
			array[1] = n4 + n2;
			LatLng latLngFromPixelLocation = screenToLatLng2(
					Math.round((float) array[0]), Math.round((float) array[1]),
					true);
			selectedLatitude = latLngFromPixelLocation.latitude;
			selectedLongitude = latLngFromPixelLocation.longitude;
			searchLocation(latLngFromPixelLocation, false, null);
			break;
		}
		case R.id.btn_call_special_car:
			addressState = 0;
			if (carType == 2 || carType == 3
					|| carType == 4 || isSpecialType(String.valueOf(carType))) {
				// The tag must hold the timestamp set in onActivityResult. If a newer estimate has
				// replaced estimateTimestamp since then, the order is refused with a toast instead
				// of being submitted.
				long predictingType11 = Long.parseLong(callSpecialButton.getTag().toString());
				if(estimateTimestamp != predictingType11) {
					Resources res = getActivity().getResources();
					showToast(res.getString(R.string.estimates_of_failure));
					return;
				}
			}
			selectedTip = 0;
			submitOrder2(-1, false, null, null, null, null, null, null, lastOrderId, lastOrderTime);
			break;
		case R.id.btn_call_designated_driver:
			addressState = 0;
			if (carType == 7) {
				long predictingType12 = Long.parseLong(callDesignatedButton.getTag().toString());
				if(estimateTimestamp != predictingType12) {
					Resources res = getActivity().getResources();
					showToast(res.getString(R.string.estimates_of_failure));
					return;
				}
			}
			selectedTip = 0;
			submitOrder2(-1, false, null, null, null, null, null, null, lastOrderId, lastOrderTime);
			break;
		case R.id.zc_tv:
			setPickupState(drawable_normal2, drawable_normal3, drawable_normal4,
					true);
			break;
		case R.id.czc_tv:
			selectTaxiTab(drawable_normal, drawable_normal2, drawable_normal4,
					true);
			break;
		case R.id.tv_designated_driver_click:
			setProxyDriverState(drawable_normal2, drawable_normal3,
					drawable_normal4, true);
			break;
		case R.id.hj_taxi_btn:
			addressState = 0;
			selectedTip = 0;
			submitOrder2(-1, false, null, null, null, null, null, null, lastOrderId, lastOrderTime);
			break;
		case R.id.login_tv:
			uiHandler2.sendEmptyMessage(4);
			break;
		case R.id.yongche_tv: {
			if (getActivity() != null) {
				((MainActivity) getActivity()).checkVersionAgain();
			}
			resetPageState();
			SharedPreferences sp = getActivity().getSharedPreferences("user_id",
					Context.MODE_PRIVATE);
			// A missing or empty uid means no logged-in user, so message 5 is sent instead of
			// opening the search.
			String loadUidFromPrefs = sp.getString("uid", null);
			if (loadUidFromPrefs == null || loadUidFromPrefs.equals("")) {
				uiHandler2.sendEmptyMessage(5);
				return;
			}
			Intent intent = new Intent(getActivity(), SearchAddressEnd.class);
			intent.putExtra("City", cityName);
			intent.putExtra("Type", carType + "");
			intent.putExtra("tvHomeAddr", homeAddress);
			intent.putExtra("tvWorkAddr", workAddress);
			intent.putExtra("tvCommonAddr", commonAddress);
			intent.putExtra("coordinateHome", homeCoordinate);
			intent.putExtra("coordinateWork", workCoordinate);
			intent.putExtra("coordinateComm", commonCoordinate);
			// Both address searches use request 120 and are handled in the 171 branch of
			// onActivityResult.
			startActivityForResult(intent, 120);
			break;
		}
		case R.id.z_qidian_rl: {
			Intent intent = new Intent(getActivity(), SearchAddressActivity.class);
			intent.putExtra("City", cityName);
			intent.putExtra("Type", carType + "");
			intent.putExtra("tvHomeAddr", homeAddress);
			intent.putExtra("tvWorkAddr", workAddress);
			intent.putExtra("tvCommonAddr", commonAddress);
			intent.putExtra("coordinateHome", homeCoordinate);
			intent.putExtra("coordinateWork", workCoordinate);
			intent.putExtra("coordinateComm", commonCoordinate);
			startActivityForResult(intent, 120);
			break;
		}
		case R.id.tv_lateral_spreads:
			((HomeActivityHost) getActivity()).openSpreads();
			break;
		case R.id.iv_phonecall_taxi:
		case R.id.yuyue_tv: {
			// ACTION_CALL dials without user confirmation and needs the CALL_PHONE permission.
			Intent intent2 = new Intent(Intent.ACTION_CALL,
					Uri.parse("" + getString(R.string.ningxia_96166)));
			startActivity(intent2);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		MobclickAgent.onPageStart("MainScreen");
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		// unregisterReceiver throws if the receiver was never registered. That throw is swallowed
		// here.
		try {
			getActivity().unregisterReceiver(carReceiver);
		} catch (Exception e) {
		}
		if (mapView != null) {
			mapView.onDestroy();
		}
		super.onDestroyView();
	}

	/**
	 * 司机信息事件
	 * @param incomeEvent
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onDriveInfoEvent(DriverInfoEvent incomeEvent) {
		// POSTING runs on the thread that posted the event, unlike the other handlers, which run
		// on the main thread.
		handleDriverEvent(1, incomeEvent);
	}

	/**
	 * 司机到达事件
	 * @param incomeEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDriveReachEvent(DriverReachEvent incomeEvent) {
		this.arrivalHandled = incomeEvent.isReached();
	}
	
	/**
	 * 司机取消订单 事件发送
	 * @param incomeEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDriverCancleOrder(DriverCancleOrderEvent incomeEvent) {
		String msg = null;
		try {
			// The cause must be JSON with a "msg" field. If parsing fails, order state is not
			// reset and no dialog is shown.
			JSONObject jsonObject = new JSONObject(incomeEvent.getCancleOrderCause());
			msg = jsonObject.getString("msg");
			onCancleOrderSuccessful();
			showNoOperationDialog(msg, (DialogCallback) null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onLocationInfoChange(AMapLocation incomeEvent) {
	}

	/**
	 * 监听定位事件，拿到gps数据
	 * 
	 * @param incomeEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onLocationInfoEvent(AMapLocation incomeEvent) {
		// A non-zero error code means the fix failed, and such fixes are ignored.
		if (incomeEvent == null || incomeEvent.getErrorCode() != 0) {
			return;
		}
		locationEnabled = false;
		String locationAddress = incomeEvent.getAddress(); // 地址
		double picLatitude = incomeEvent.getLatitude(); // 纬度
		double picLongitude = incomeEvent.getLongitude(); // 经度
		String province2 = incomeEvent.getProvince();
		String city2 = incomeEvent.getCity();
		incomeEvent.getDistrict();
		// The province, the region name and then the city are stripped from the front of the
		// address. replaceFirst treats each argument as a regular expression.
		locationAddress = locationAddress.replaceFirst(province2, "");
		locationAddress = locationAddress.replaceFirst(getString(R.string.ningxia_hui_autonomous_region), "");
		if (city2 != null && locationAddress.contains(city2)) {
			locationAddress = locationAddress.replaceFirst(city2, "");
		}
		// Value 1 means the fix was requested: reverse-geocode it and reset to 0. Value 0 ignores
		// the fix. Any other value goes on without geocoding.
		if (locationType == 1) { // 判断定位来源
			locationType = 0; // reset to initial state
			LatLng localLatLng = new LatLng(picLatitude, picLongitude);
			searchLocation(localLatLng, true, null);
			if (locationAddress != null && !locationAddress.equals("")
					&& incomeEvent.getCity() != null
					&& !incomeEvent.getCity().equals("")) {
				locationType = 0;
			}
		} else if (locationType == 0) {
			return;
		}
		carIcon2.setBackgroundResource(R.drawable.icon_location_normal);

		originLat = incomeEvent.getLatitude();
		originLng = incomeEvent.getLongitude();
		if (incomeEvent.getCity() != null
				&& !incomeEvent.getCity().equals("")) {
			cityName = incomeEvent.getCity();
		}

		// The tag is set only when both coordinates are non-zero, and is cleared otherwise.
		if (!(originLat == 0 || originLng == 0)) {
			String[] array1 = new String[] { String.valueOf(originLat),
					String.valueOf(originLng) };
			infoWindowText.setTag(array1); // 存储经纬度
		} else {
			infoWindowText.setTag(null);
		}
		// The city is written only when it differs, so an unchanged city causes no preference
		// write.
		String citypp = cityPrefs.getString("crruCity", "");
		if (!citypp.equals(cityName)) {
			cityPrefsEditor.putString("crruCity", cityName);
			cityPrefsEditor.commit();
		}
		refreshMapCenter(new LatLng(originLat, originLng));
		updateLocation(incomeEvent);
		// When locationType is 2, the car info is not fetched for this fix.
		if (locationType != 2) {
			getCarInfo(0);
		}
	}
}
