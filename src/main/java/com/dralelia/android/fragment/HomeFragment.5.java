package com.dralelia.android.fragment;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.RouteSearch;
import com.draratra.taxi96568.R;
import com.dralelia.android.adapter.CityServiceAdapter;
import com.dralelia.android.view.CountTimeView;
import com.dralelia.android.view.MyRadioGroupe;
import com.dralelia.android.view.MyScrollView;
import com.dralelia.android.view.SharePopupWindow;
import com.dralelia.control.util.CacheManager;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.control.widget.AdvertClickListener;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class HomeFragment extends HomePageFragment {
	private TextView destinationText;
	private ImageView carTypeIcon;
	private ImageView carIcon2;
	private TextView carTypeText;
	private TextView seatText;
	private TextView designatedDriverDdText;
	ImageView centerMarkerView;
	private TextView czcText;
	private TextView priceText;
	private TextView designatedDriverClickText;
	private TextView estimateText;
	private ImageView carImage;
	private ImageView hintImage;
	private EditText homeSearchEdit;
	private AdvertClickListener clickHandler;
	private View.OnClickListener clickListener;
	TextView cancelTripText;
	private TextView loginText;

	Button typeButton1;
	Button typeButton2;
	Button confirmButton2;

	private RelativeLayout startLayout;

	Button typeButton3;
	Button typeButton5;

	/**
	 * Static, so one dialog is shared by every instance of this fragment.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * These static views are shared across instances. Each setupChildView call overwrites them
	 * with the newest layout's views.
	 */
	static LinearLayout bottomLayout2;

	static RelativeLayout driverInfoLayout;

	private LinearLayout fareLayout;
	LinearLayout bottomLayout;
	private ImageButton backButton;
	private RelativeLayout endLayout;
	private RelativeLayout priceLayout;

	private RelativeLayout orderLayout;
	private RelativeLayout confirmLayout;

	RelativeLayout allServicesLayout;

	private ImageButton menuButton;
	private ImageButton callButton;
	private ImageButton btnRightTop;

	private static LinearLayout bottomBarLayout;
	private static RelativeLayout ddXzXfLayout;
	static RelativeLayout cancelLayout;
	static RelativeLayout ddBtnLayout;

	private TextView carTypeText2;

	private TextView estimateText2;

	private ImageView ivShortcut;

	private ImageView cancelImage;
	private ImageView dispatchImage;
	private TextView rateText;
	private TextView contractTypeText;

	private TextView durationText;
	private GeocodeSearch geocodeSearch2;

	private TextView tvCarClass;
	GridView serviceGrid;
	private ImageButton closeAllServiceButton;

	public SendSbFragment sendSbFragment;

	private RouteSearch routeSearch2;

	private LinearLayout promptLayout;

	TextView addressText;

	private ImageView shareImage;

	protected final String appKey;

	protected final String kimssContentKey;

	private FrameLayout fragmentContainer;

	private TopMenuBaseFragment taxiFragment;
	TopMenuBaseFragment areaCarFragment;
	private TopMenuBaseFragment appointmentFragment;
	private TopMenuBaseFragment generationFragment;

	PickSbUpFragment pickSbUpFragment;
	private double distanceMeters;
	Map<String, TopMenuBaseFragment> fragmentMap = new HashMap<String, TopMenuBaseFragment>();
	MyScrollView scrollView;
	MyRadioGroupe serviceRadioGroup;

	boolean autoLocateEnabled = true;
	private Fragment currentFragment;

	int awardStatus;

	private TextView distanceLabel;
	Handler uiHandler2;
	CityServiceAdapter serviceAdapter;

	Runnable refreshRunnable;

	SharePopupWindow customDialog;
	ImageButton btnLocate;
	MyRadioGroupe orderTypeGroup;

	private ActionHandler dialogHelper;

	/**
	 * This puts the bottom panel into its dispatching state. It hides the call, tip and fare
	 * layouts, shows the order and cancel layouts, and zeroes the counters. Type 1 uses the taxi
	 * look with the bottom bar shown. Types 2 to 4, or a special type, use the other look with the
	 * bar hidden. -1 reuses carType. Any other value keeps the previous icons and colours but
	 * still changes the visibilities.
	 */
	private void createRotateAnim(int type) {
		Resources res = getActivity().getResources();
		Drawable main1 = res.getDrawable(R.drawable.taxi_car_normal);
		Drawable main2 = res.getDrawable(R.drawable.xuanzhe_icon);
		Drawable main3 = res.getDrawable(R.drawable.business_car_normal);

		updateBroadcastVisibility(View.VISIBLE);
		setInfoWindowVisible(false);
		setConfirmVisible(false);
		callLayout.setVisibility(View.GONE);
		callSpecialLayout.setVisibility(View.GONE);
		callDesignatedLayout.setVisibility(View.GONE);
		tipProspectLayout.setVisibility(View.GONE);
		fareLayout.setVisibility(View.GONE);
		ddBtnLayout.setVisibility(View.VISIBLE);
		cancelLayout.setVisibility(View.VISIBLE);
		centerLocationLayout.setVisibility(View.GONE);
		clearSelection();

		// Reset so figures from an earlier request are not shown.
		timeText.setText("0");
		carNumberText.setText("0");

		if (type == 1) {
			cancelImage.setBackgroundDrawable(main1);
			dispatchImage.setBackgroundDrawable(main2);
			rateText.setTextColor(getActivity().getResources()
					.getColor(R.color.green));
			contractTypeText.setTextColor(getActivity().getResources()
					.getColor(R.color.gray));
			carTypeText2.setText("公里范围内的出租车");
			bottomBarLayout.setVisibility(View.VISIBLE);
		} else if (type == 2 || type == 3 || type == 4 || isSpecialType(String.valueOf(type))) {
			bottomBarLayout.setVisibility(View.GONE);
			cancelImage.setBackgroundDrawable(main2);
			dispatchImage.setBackgroundDrawable(main3);
			rateText.setTextColor(getActivity().getResources()
					.getColor(R.color.gray));
			contractTypeText.setTextColor(getActivity().getResources()
					.getColor(R.color.green));
			carTypeText2.setText("公里范围内的租约车");
		} else if(type == -1){
			// -1: keep the currently selected car type
			if(carType == 1){
				cancelImage.setBackgroundDrawable(main1);
				dispatchImage.setBackgroundDrawable(main2);
				rateText.setTextColor(getActivity().getResources()
						.getColor(R.color.green));
				contractTypeText.setTextColor(getActivity().getResources()
						.getColor(R.color.gray));
				carTypeText2.setText("公里范围内的出租车");
				bottomBarLayout.setVisibility(View.VISIBLE);
			} else if (carType == 2 || carType == 3 || carType == 4 || isSpecialType(String.valueOf(carType))) {
				bottomBarLayout.setVisibility(View.GONE);
				cancelImage.setBackgroundDrawable(main2);
				dispatchImage.setBackgroundDrawable(main3);
				rateText.setTextColor(getActivity().getResources()
						.getColor(R.color.gray));
				contractTypeText.setTextColor(getActivity().getResources()
						.getColor(R.color.green));
				carTypeText2.setText("公里范围内的租约车");
			}
		}

		// setOnClickListener replaces the previous listener, so repeated calls do not stack
		// handlers.
		typeButton1.setOnClickListener(clickListener);
		typeButton2.setOnClickListener(clickListener);
		confirmButton2.setOnClickListener(clickListener);
		typeButton3.setOnClickListener(clickListener);
		typeButton5.setOnClickListener(clickListener);

		durationText.setOnClickListener(clickListener);

		// Runs last so it sees all the visibility changes above.
		refreshLayout();
	}

	/**
	 * th is both the message lookup key and the tag the click listener reads back. It must be
	 * numeric or empty, since Integer.parseInt throws on anything else. A null message shows no
	 * toast.
	 */
	private void showUnableEstimate(String th) {
		addressText.setVisibility(View.VISIBLE);
		String stateString = JSONAnalysis.getInstance().getMessage(th);
		if (stateString != null)
			showToast(stateString);
		estimateText.setText("0");
		tvCarClass.setText(getEstimateTypeHint());
		// The tag and listener are replaced on every call, so a click acts on the latest type.
		// Only type 2 goes on to set a destination.
		confirmLayout.setTag(th);
		confirmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String serviceType = (String) view.getTag();
				if (!TextUtils.isEmpty(serviceType)) {
					switch (Integer.parseInt(serviceType)) {
					case 2:// 预约用车
						setDestinationInGaodeMap();
						break;
					default:
						showToast("请在预约界面点击预估");
						break;
					}
				}
			}
		});
	}

	public RelativeLayout DD_DingBu() {
		return ddBtnLayout;
	}

	public RelativeLayout DingBu() {

		return startLayout;

	}

	/**
	 * Dismisses only when the dialog exists and is showing, so repeated calls are harmless.
	 */
	public void DisProDialog() {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public TextView Login_tv() {
		return loginText;
	}

	public void Qx_Dialog() {
		showDialog(1, dialogHelper,
				null, null, null, null);

	}

	// 点击显示主页面内容
	public void XianShi() {
		titleLayout.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.VISIBLE);
		//主页面的地址栏
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(44.0F));
		params2.addRule(RelativeLayout.BELOW,R.id.z_biaoti_blank);
		headToView.setLayoutParams(params2);

		// Each top menu fragment resets its own destination text.
		for (TopMenuBaseFragment f : topMenuFragments) {
			f.restTvDestination();
		}
		carIcon2.setVisibility(View.VISIBLE);
		estimateText2.setVisibility(View.VISIBLE);
		// Returns the locate button to its resting position.
		btnLocate.setTranslationY(0);

		callLayout.setVisibility(View.GONE);
		callSpecialLayout.setVisibility(View.GONE);
		callDesignatedLayout.setVisibility(View.GONE);
		tipProspectLayout.setVisibility(View.GONE);
		qrLayout.setVisibility(View.GONE);
		setConfirmVisible(false);
		updateBroadcastVisibility(View.VISIBLE);
		setInfoWindowVisible(false);
		fareLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		ddBtnLayout.setVisibility(View.GONE);
		cancelLayout.setVisibility(View.GONE);
		driverInfoLayout.setVisibility(View.GONE);

		requestLimit.setVisibility(View.GONE);
		waitCompleteLayout.setVisibility(View.GONE);
		bottomLayout2.setVisibility(View.GONE);
		showHomeView();
		refreshLayout();

	}

	@Override
	protected void handleTouch(final MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:

			searchIdle = true;
			// On drag, the countdown restarts only from statuses 0, 2 or 4.
			if (countTimeView.getStatue() == 0
					|| countTimeView.getStatue() == 2
					|| countTimeView.getStatue() == 4) {
				countTimeView.startCount();
			}
			carIcon2.setBackgroundResource(R.drawable.ic_home_locate);
			break;
		case MotionEvent.ACTION_UP:
			if (countTimeView.getStatue() == 1
					|| countTimeView.getStatue() == 3) {
				// Removing before posting debounces the refresh. A burst of gestures ends in one
				// refresh 1200 ms after the last lift, not one per lift.
				uiHandler2.removeCallbacks(refreshRunnable);
				uiHandler2.postDelayed(refreshRunnable, 1200);
			}
			break;
		}
	}

	@Override
	protected void setupChildView(View v) {

		homeSearchEdit = (EditText) v.findViewById(R.id.et_home_fragment);
		endLayout = (RelativeLayout) v.findViewById(R.id.z_qidian_rl);
		startLayout = (RelativeLayout) v.findViewById(R.id.z_dibu_rl);
		carIcon2 = (ImageView) v.findViewById(R.id.location_iv);
		czcText = (TextView) v.findViewById(R.id.czc_tv);
		priceText = (TextView) v.findViewById(R.id.zc_tv);
		designatedDriverClickText = (TextView) v
				.findViewById(R.id.tv_designated_driver_click);
		carImage = (ImageView) v.findViewById(R.id.zhongxin_iv);
		hintImage = (ImageView) v.findViewById(R.id.set_qd_iv);
		carIcon2.setVisibility(View.VISIBLE);
		cancelTripText = (TextView) v
				.findViewById(R.id.name_headerview_right);
		ImageView leftNavImage = (ImageView) v.findViewById(R.id.left_nor_iv);
		backButton = (ImageButton) v.findViewById(R.id.id_headerback);
		carTypeIcon = (ImageView) v.findViewById(R.id.taxi_iv);
		shareImage = (ImageView) v.findViewById(R.id.xuanzhe_iv_one);
		carTypeText = (TextView) v.findViewById(R.id.taxi_tv);
		seatText = (TextView) v.findViewById(R.id.zcar_tv);
		designatedDriverDdText = (TextView) v
				.findViewById(R.id.tv_designated_driver_dd);
		fareLayout = (LinearLayout) v.findViewById(R.id.hj_zhongdian_rl);
		promptLayout = (LinearLayout) v.findViewById(R.id.ll_xian_view);
		bottomLayout = (LinearLayout) v.findViewById(R.id.hj_qb_ll);
		confirmLayout = (RelativeLayout) v.findViewById(R.id.ygjg_ll);
		tvCarClass = (TextView) v.findViewById(R.id.zx_tv);
		estimateText = (TextView) v.findViewById(R.id.jg_tv);

		addressText = (TextView) v
				.findViewById(R.id.tv_unable_estimate_price);
		priceLayout = (RelativeLayout) v.findViewById(R.id.qidian_rl);
		orderLayout = (RelativeLayout) v.findViewById(R.id.zhongdian_rl);

		infoWindowText = (TextView) v.findViewById(R.id.qddz_tv1);
		title = (TextView) v.findViewById(R.id.qddz_tv);

		ddBtnLayout = (RelativeLayout) v.findViewById(R.id.dd_bt_rl);
		cancelLayout = (RelativeLayout) v.findViewById(R.id.dd_tz_rl);
		ddXzXfLayout = (RelativeLayout) v.findViewById(R.id.dd_xz_xf_rl);
		bottomBarLayout = (LinearLayout) v.findViewById(R.id.ll_tip_btn);

		cancelImage = (ImageView) v.findViewById(R.id.dd_taxi_iv);
		dispatchImage = (ImageView) v.findViewById(R.id.dd_xuanzhe_iv);
		rateText = (TextView) v.findViewById(R.id.dd_textView2);
		contractTypeText = (TextView) v.findViewById(R.id.dd_textView3);
		carTypeText2 = (TextView) v.findViewById(R.id.car_type_tv);

		typeButton1 = (Button) v.findViewById(R.id.xf1_btn);
		typeButton2 = (Button) v.findViewById(R.id.xf2_btn);
		confirmButton2 = (Button) v.findViewById(R.id.xf3_btn);
		typeButton3 = (Button) v.findViewById(R.id.xf4_btn);
		typeButton5 = (Button) v.findViewById(R.id.xf5_btn);

		durationText = (TextView) v.findViewById(R.id.qxyc_tv);
		ivShortcut = (ImageView) v.findViewById(R.id.tv_lateral_spreads);

		loginText = (TextView) v.findViewById(R.id.login_tv);
		estimateText2 = (TextView) v.findViewById(R.id.tv_prompt_bottom);

		driverInfoLayout = (RelativeLayout) v.findViewById(R.id.wait_bt_rl);
		bottomLayout2 = (LinearLayout) v.findViewById(R.id.wait_sj_xx_rl);
		TextView xf_jy_btn = (TextView) v.findViewById(R.id.yuyue_tv);
		TextView jd_sh_btn = (TextView) v.findViewById(R.id.yongche_tv);
		destinationText = (TextView) v.findViewById(R.id.zddz_tv);
		FrameLayout homeFrameLayout = (FrameLayout) v.findViewById(R.id.bmap_frame);

		xf_jy_btn.setOnClickListener(this);
		jd_sh_btn.setOnClickListener(this);
		endLayout.setOnClickListener(this);
		leftNavImage.setOnClickListener(clickHandler);
		czcText.setOnClickListener(this);
		priceText.setOnClickListener(this);
		designatedDriverClickText.setOnClickListener(this);

		routeSearch2 = new RouteSearch(getActivity());

		serviceRadioGroup = (MyRadioGroupe) v.findViewById(R.id.rg_top_menu);
		fragmentContainer = (FrameLayout) v
				.findViewById(R.id.fl_content_top_menu);
		scrollView = (MyScrollView) v.findViewById(R.id.sv_top_menu);

		centerMarkerView = (ImageView) v.findViewById(R.id.iv_phonecall_taxi);
		centerMarkerView.setOnClickListener(this);
		FragmentManager fragmentManager = HomeFragment.this.getFragmentManager();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();

		// reuse the appointment fragment if it is still attached
		if (fragmentManager.findFragmentByTag("appointmentFragmenttag") != null) {
			appointmentFragment = (TopMenuBaseFragment) fragmentManager
					.findFragmentByTag("appointmentFragmenttag");
		} else {
			appointmentFragment = new AppointmentTaxiFragment();
			transaction.add(R.id.fl_content_top_menu, appointmentFragment,
					"appointmentFragmenttag");
			transaction.b(appointmentFragment);
		}
		// Unlike the appointment fragment, these are always created new and added under fixed
		// tags.
		taxiFragment = new TaxiFragment();
		areaCarFragment = new AreaCarFragment();
		areaCarFragment.setObj(this);
		pickSbUpFragment = new PickSbUpFragment();
		sendSbFragment = new SendSbFragment();
		generationFragment = new GenerationTaxiFragment();
		
		transaction.add(R.id.fl_content_top_menu, areaCarFragment,
				"areaCarFragment");
		transaction.b(areaCarFragment);
		transaction.add(R.id.fl_content_top_menu, generationFragment,
				"generationFragmenttag");
		transaction.b(generationFragment);
		transaction.add(R.id.fl_content_top_menu, pickSbUpFragment,
				"pickSbUpFragmenttag");
		transaction.b(pickSbUpFragment);
		transaction.add(R.id.fl_content_top_menu, sendSbFragment,
				"sendSbFragmenttag");
		transaction.b(sendSbFragment);
		transaction.add(R.id.fl_content_top_menu, taxiFragment,
				"taxiFragmenttag");
		transaction.a();

		
		// The list order is the order in which XianShi resets the fragments. The taxi fragment
		// starts as current.
		topMenuFragments.add(taxiFragment);
		topMenuFragments.add(appointmentFragment);
		topMenuFragments.add(generationFragment);
		topMenuFragments.add(pickSbUpFragment);
		topMenuFragments.add(sendSbFragment);
		topMenuFragments.add(areaCarFragment);
		currentFragment = taxiFragment;

		// Keys 1, 2, 3, 5, 6 and 7 are the radio button tags looked up in onCheckedChanged. There
		// is no key 4, so a button tagged 4 switches nothing.
		fragmentMap.put(String.valueOf(1), taxiFragment);
		fragmentMap.put(String.valueOf(2),
				appointmentFragment);
		fragmentMap.put(String.valueOf(3), areaCarFragment);
		fragmentMap.put(String.valueOf(5),
				generationFragment);
		fragmentMap.put(String.valueOf(6),
				pickSbUpFragment);
		fragmentMap.put(String.valueOf(7), sendSbFragment);
		scrollView.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// The tag must be an Integer, because unboxing throws on any other type or on
					// null. Only the checked event acts, so the button being unchecked does not
					// start a second transaction.
					int type = (Integer) buttonView.getTag();
					FragmentTransaction switchTransaction = getFragmentManager()
							.beginTransaction();
					// Types with no map entry leave the visible fragment and currentFragment
					// unchanged.
					Fragment f = fragmentMap.get(String.valueOf(type));
					if (f != null) {
						if (currentFragment != null) {
							switchTransaction.b(currentFragment);
						}
						switchTransaction.c(f);
						switchTransaction.a();
						currentFragment = f;
					}
				}
			}
		});

		menuButton = (ImageButton) v.findViewById(R.id.iv_menu_down);
		allServicesLayout = (RelativeLayout) v
				.findViewById(R.id.rl_all_services);
		serviceGrid = (GridView) v.findViewById(R.id.gv_service_content);
		closeAllServiceButton = (ImageButton) v
				.findViewById(R.id.iv_close_all_service);
		// This uses the same id as serviceRadioGroup, so both fields point to one view.
		orderTypeGroup = (MyRadioGroupe) v
				.findViewById(R.id.rg_top_menu);

		// The adapter data comes from the "cityservice" cache entry.
		serviceAdapter = new CityServiceAdapter(getActivity(), null,
				serviceGrid);
		serviceAdapter.setData((List) CacheManager
				.get("cityservice"));
		serviceAdapter.refresh();

		serviceGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		serviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				allServicesLayout.setVisibility(View.GONE);
			}
		});
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				allServicesLayout.setVisibility(View.VISIBLE);
			}
		});
		closeAllServiceButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						allServicesLayout.setVisibility(View.GONE);
					}
				});

		countTimeView = (CountTimeView) v.findViewById(R.id.ct_arrive_time);
		countTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// A tap refreshes at once and drops any pending delayed run, so the refresh does
				// not fire a second time.
				uiHandler2.removeCallbacks(refreshRunnable);
				uiHandler2.post(refreshRunnable);
			}
		});
		btnLocate = (ImageButton) v.findViewById(R.id.iv_traffic_status);
		// The button starts selected, and each click flips that state.
		btnLocate.setSelected(true);
		btnLocate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnLocate.setSelected(!btnLocate.isSelected());
			}
		});
		// This is looked up inside driverInfoLayout, so driverInfoLayout must be assigned first.
		distanceLabel = (TextView) driverInfoLayout.findViewById(R.id.name_headerview);
		callButton = (ImageButton) v.findViewById(R.id.ib_share_tour);
		btnRightTop = (ImageButton) v.findViewById(R.id.ib_emergency_help);
		customDialog = new SharePopupWindow(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, null,getActivity());
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				customDialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			}
		});

		btnRightTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), IllegalComplaintActivity.class);
				// Request code 1000 identifies this launch when the result comes back.
				startActivityForResult(intent, 1000);
			}
		});

		// Sent 500 ms after setup through uiHandler2.
		uiHandler2.sendEmptyMessageDelayed(0x24, 500);

		// 适配状态栏
		View v1 = v.findViewById(R.id.z_biaoti_blank);
		View v2 = v.findViewById( R.id.view_home_head_map );
		View v3 = v.findViewById( R.id.hj_qr_rl );

		// Below KITKAT, the paddings kept for the status bar are removed. v1 is fixed at 45 dp,
		// and v2 grows by 23 dp on top of its current height. For example, 200 dp becomes 223 dp.
		// Running this twice on the same views adds the 23 dp twice.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			titleLayout.setPadding(0, 0, 0, 0);
			v3.setPadding(0, 0, 0, 0);
			ddBtnLayout.setPadding(0, 0, 0, 0);
			driverInfoLayout.setPadding(0, 0, 0, 0);

			RelativeLayout.LayoutParams params = null;
			params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();



			ViewGroup.LayoutParams v1LayoutParams = v1.getLayoutParams();
			v1LayoutParams.height = DensityUtil.dp2px(45.0F);

			ViewGroup.LayoutParams v2LayoutParams = v2.getLayoutParams();
			int v2NewHeight = v2LayoutParams.height + DensityUtil.dp2px(23.0F);
			v2LayoutParams.height = v2NewHeight;

			v1.setLayoutParams(v1LayoutParams);
			v2.setLayoutParams(v2LayoutParams);
		}

		geocodeSearch2 = new GeocodeSearch(getActivity());
		geocodeSearch2.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				// 1000 is the AMap search success code. Any other code, or a null result, shows
				// the no-estimate state for service type "1".
				if(result == null || rCode != 1000){
					showUnableEstimate(String.valueOf(1));
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {

			}
		});
	}

	@Override
	protected void handleCameraMove(CameraPosition position) {

	}

	@Override
	protected void drawDriveRoute(DrivePath path, LatLonPoint leftPoint, LatLonPoint rightPoint) {
		distanceMeters = path.getDistance();
		long timeSeconds = path.getDuration();
		// A budget is requested only when both points exist, the distance is non-zero and
		// defaultCity is non-empty. defaultCity goes through Integer.parseInt, so it must be
		// numeric here. distanceMeters is stored even when no request is made.
		if(leftPoint!=null&&rightPoint!=null&&distanceMeters != 0.0 && defaultCity != null && !defaultCity.equals("") && !defaultCity.equals(1)) {
			requestBudget(null, distanceMeters, Integer.parseInt(defaultCity), soundPlayed,true,timeSeconds);
		}
	}

	@Override
	protected void showNoOperationDialog(String statusString, DismissCallback callback) {
		super.showNoOperationDialog(statusString, callback);
	}

	@Override
	protected void onAddressResolved(String addressString, String cityCode, double latitude, double longitude) {

	}
}
