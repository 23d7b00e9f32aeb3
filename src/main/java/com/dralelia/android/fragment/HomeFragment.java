/*
 * Drives the passenger home screen of a ride-hailing app, from choosing the start and destination
 * to following an accepted order and opening payment. It works from map camera events, sticky AMap
 * location events, EventBus driver and order events, and activity results. A fix or a map drag
 * fills the start, whose coordinates are kept as String[]{lat, lon} in infoWindowText's tag. A
 * destination from the search screens (request code 120) leads through a route search to a fare
 * request, and submitOrder sends the order. When a reply shows a driver, getResult stores the
 * order JSON under "orRecord"/"orderReRecord", fills the driver panel and starts pollRunnable on
 * uiHandler2, and updateSubscribeText then moves the car and draws the trip. Each cancel or finish
 * path clears that record, stops polling and restores the idle layout, so carType, typeCar and the
 * view tags are shared state every path must reset.
 */
package com.dralelia.android.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.android.volley.RequestQueue;
import com.draratra.taxi96568.R;
import com.dralelia.android.adapter.CityServiceAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.MyRadioGroupe;
import com.dralelia.android.view.MyScrollView;
import com.dralelia.android.view.SharePopupWindow;
import com.dralelia.control.widget.AdvertClickListener;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import android.view.animation.TranslateAnimation;
import com.calsaren.dralelia.service.MqttService;
import com.dralelia.android.activity.SearchAddressActivity;
import com.dralelia.android.activity.SearchAddressEnd;
import com.dralelia.control.util.CommonUtils;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.entity.CarType;
import java.io.File;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.WalkRouteResult;
import org.json.JSONObject;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.DrivePath;
import com.dralelia.android.view.CountTimeView;
import com.dralelia.control.util.CacheManager;
import android.text.Html;
import com.draratra.taxi96568.wxapi.WXPayEntryActivity;
import com.dralelia.android.activity.WaitingDriverActivity;
import com.dralelia.model.entity.ShareInfo;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.app.Activity;
import android.net.Uri;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import com.amap.api.location.AMapLocation;
import com.android.volley.toolbox.Volley;
import com.dralelia.model.entity.DriverCancleOrderEvent;
import com.dralelia.model.entity.DriverReachEvent;
import com.umeng.analytics.MobclickAgent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;
import com.dralelia.model.entity.AllServicesEvent;
import com.dralelia.model.entity.OrderPickEvent;

/**
 * 首页
 * Home screen fragment that tracks the passenger's current order: it stops polling once the order
 * reaches status 3 or higher, stores the driver record in the "orRecord" preferences, and opens
 * payment once the trip status allows it.
 */
@TargetApi(16)
public class HomeFragment extends HomePageFragment {
    /**
     * Tags under which setupChildView adds the top-menu children. setupChildView writes the same
     * strings as literals and looks up the appointment child by its tag, so that child is reused
     * when it is still attached.
     */
    public static final String APPOINTMENT_FRAGMENTTAG = "appointmentFragmenttag";
    public static final String AREACARFRAGMENT = "areaCarFragment";
    public static final String GENERATION_FRAGMENTTAG = "generationFragmenttag";
    public static final String PICK_SB_UP_FRAGMENTTAG = "pickSbUpFragmenttag";
    public static final String SEND_SB_FRAGMENTTAG = "sendSbFragmenttag";
    public static final String TAXI_FRAGMENTTAG = "taxiFragmenttag";
    /**
     * These static view fields are shared by every instance and are set again in setupChildView,
     * so the newest view always replaces the previous one.
     */
    static RelativeLayout ddBtnLayout;
    static RelativeLayout cancelLayout;
    private static RelativeLayout ddXzXfLayout;
    static RelativeLayout driverInfoLayout;
    static LinearLayout bottomLayout2;
    private static LinearLayout bottomBarLayout;
    private static ProgressDialog progressDialog;
    static String currentOrderStatus;
    private FrameLayout fragmentContainer;
    /**
     * The six top-menu children are created in setupChildView. handleAddressResult and
     * showOrderDetail write the destination into them without null checks, so they must exist
     * before either runs.
     */
    private TopMenuBaseFragment taxiFragment;
    TopMenuBaseFragment appointmentFragment;
    private TopMenuBaseFragment generationFragment;
    TopMenuBaseFragment areaCarFragment;
    PickSbUpFragment pickSbUpFragment;
    MyRadioGroupe serviceRadioGroup;
    MyScrollView scrollView;
    /**
     * The child now showing in the top-menu container. Switching hides it, shows the next child
     * and then stores that child here.
     */
    private Fragment currentFragment;
    private ImageButton menuButton;
    private ImageButton btnRightTop;
    private ImageButton homeButton;
    // 定位到我的位置
    ImageButton btnLocate;
    /**
     * The centre pin. It is hidden while the order panels are up and shown again by the reset
     * paths. Its click dials the phone number from the resources, through onClickListener.
     */
    ImageView centerMarkerView;
    RelativeLayout serviceLayout;
    GridView serviceGridView;
    private ImageButton smsButton;
    MyRadioGroupe typeRadioGroup;
    float scaleFactor;
    CityServiceAdapter serviceAdapter;
    private ImageView shareImage;
    private ImageView dispatchImage;
    PopupWindow addressPopup;
    View popupView;
    TextView addressText;
    private TextView companyText;
    private TextView durationText;
    private TextView distanceText;
    TextView addressText2;
    // 车
    private ImageView carIcon2;
    private ImageView hintImage;
    private ImageView cancelImage;
    private RequestQueue mQueue;
    private TextView loginText;// 请登录
    private ImageView ivShortcut;// 快捷按钮
    private LinearLayout promptLayout;
    private ImageView carImage;
    private ImageView promptClickButton;
    private TextView carTypeText;
    private TextView seatText;
    LinearLayout bottomLayout;
    private RelativeLayout promptView;
    private TextView promptText;
    private RouteSearch routeSearch;
    private RelativeLayout startLayout;// 起点
    private RelativeLayout endLayout;// 终点
    private EditText homeSearchEdit;
    private ImageButton backButton;
    private TextView rateText;
    private LinearLayout fareLayout;
    Button typeButton1;
    Button typeButton2;
    Button typeButton3;
    Button confirmButton2;
    Button typeButton5;
    RelativeLayout confirmLayout;
    private RelativeLayout numberSelectLayout;
    private TextView estimateText2;
    private TextView estimateText3;
    private TextView estimateText4;
    // 预估价格
    private TextView estimateText;
    /**
     * Closed through dismissCancelDialog when getResult or toPayFeeInfo moves to the
     * accepted-order view.
     */
    private AlertDialog cancelDialog;
    private TextView promptText2;
    String driverPhone;
    private TextView carTypeText3;
    TextView timeText2;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    AlertDialog hintDialog;
    SharePopupWindow customDialog;
    private TextView typeText;
    private GeocodeSearch geocodeSearch;
    AlertDialog orderDialog;
    private LatLonPoint startPoint2;
    private LatLonPoint startPoint3;
    AlertDialog cancelDialog2;
    String cityName;
    String adCode;
    public SendSbFragment sendSbFragment;
    /**
     * Holds the service tabs' children. fragmentMap maps a tab's type, as a string, to the child
     * it shows: "1" taxi, "2" appointment, "3" area car, "5" generation, "6" pick-up and "7"
     * send-off.
     */
    private List<Fragment> fragments = new ArrayList<>();
    Map<String, TopMenuBaseFragment> fragmentMap = new HashMap<>();
    /**
     * When true, planDriveRoute starts the next route at the order's start point and then clears
     * the flag. Later routes start at the car. The cancel paths set it back to true.
     */
    boolean isRefreshing = true;
    private final int maxCount = 120;
    private double cameraLatitude = -1.0;
    private double cameraLongitude = -1.0;
    /** 用户ID */
    private String userId = null;
    /**
     * These are loaded from the "getuserInfoAddr" preferences in addAddress. They are sent as
     * extras to every address search screen and are replaced by values that come back with result
     * code 171.
     */
    String homeAddress = "", workAddress = "", commonAddress = "";// 地址
    String homeCoordinate = "", workCoordinate = "", commonCoordinate = "";// 坐标
    /**
     * onActivityResult reads a saved-address reply as request code 150 with result code 155.
     */
    final private int homeRequestCode = 150;// 回家
    final private int workRequestCode = 155;// 上班
    private String price = null;
    int childViewIndex = 0;
    /**
     * When this is set and addressState is 1, submitOrder2 first switches the selector back to the
     * special-car tab and clears the flag.
     */
    private boolean isMapMoving = false;
    boolean isFirstLocate = true;

    /**
     * Returns true for every event, so the views it is attached to (start bar, header, order
     * buttons, cancel panel and popup content) consume touches and nothing behind them receives
     * them.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * Click handling for the drawer button, the waiting panel, the header's right text and the
     * back button.
     */
    private AdvertClickListener clickHandler = new AdvertClickListener() {
        @Override
        protected void onViewClick(View src) {
            switch (src.getId()) {
            case R.id.left_nor_iv:
                ((HomeActivityHost) getActivity()).openLeftDrawer(0);
                break;
            case R.id.name_headerview_right:
                // On board the header reads 投诉 and opens the complaint screen, as the help icon
                // beside it does; before that it cancels the stored order.
                if ("投诉".equals(cancelTripText.getText().toString())) {
                    btnRightTop.performClick();
                } else {
                    // With status "3", updateOrderStatus sends nothing. It takes the order id from
                    // the stored record's date.oid and opens the cancel dialog.
                    updateOrderStatus(getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE)
                            .getString("orderReRecord", null), "3");
                }
                break;
            }
        }
    };

    /**
     * Listener for the destination row, the cancel text and the five tip buttons. handleCallStatus
     * and handleAddressResult attach it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.zhongdian_rl:
                    new HomeFragment$42(HomeFragment.this).onClick(v);
                    break;
                case R.id.qxyc_tv:
                    // The cancel-trip text opens confirm dialog type 1 through Qx_Dialog.
                    dialog();
                    break;
                case R.id.xf1_btn:
                case R.id.xf2_btn:
                case R.id.xf3_btn:
                case R.id.xf4_btn:
                case R.id.xf5_btn:
                    // a tip for the waiting order: the button's tag is the amount
                    submitTip(notifyCodeA, v.getTag().toString());
                    break;
            }
        }
    };

    /**
     * Receives the reply to the status "1" update that updateOrderStatus sends, for example when
     * the driver reports arrival.
     */
    private AjaxCallBack addressCallback = new HomeFragment$34(this);

    /**
     * Shared by the saved-address popup's rows, close area and buttons. Each of them carries the
     * popup's content view as its tag for this listener.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new HomeFragment$13(HomeFragment.this).onClick(v);
        }
    };

    private AjaxCallBack<String> userInfoCallback = new AjaxCallBack<String>() {
    };

    /**
     * Award settings from the last reply read by parseAwardInfo. resetAwardFields sets them all to
     * zero, and submitOrder calls it before each request.
     */
    int awardWay = 0;
    int awardRuleTime = 0;
    double awardPrice = 0.0;
    int awardRule = 0;
    int awardStatus = 0;
    int awardTime = 0;

    private AjaxCallBack<String> priceCallback = new AjaxCallBack<String>() {
    };
    /**
     * Receives the getUserInfo reply to requestUserInfo.
     */
    private AjaxCallBack driverCallback = new HomeFragment$14(this);
    private AjaxCallBack<String> orderStatusCallback = new AjaxCallBack<String>() {
    };

    long firstCallTime = 0L;
    protected String lastOrderId = null;
    long timecount = 0L;

    private AjaxCallBack<String> cancelOrderCallback = new AjaxCallBack<String>() {
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Main-looper handler shared by the poll, refresh and timer tasks. This class sends it
     * messages 4, 5 and 0x24 and removes message 7. onDestroy clears everything queued on it.
     */
    Handler uiHandler2 = new HomeFragment$23(this, Looper.getMainLooper());

    /**
     * orderCallback receives the reply to an immediate order. orderListCallback receives the
     * listerorder reply that handleDriverEvent asks for.
     */
    AjaxCallBack orderCallback = new HomeFragment$17(this);
    AjaxCallBack orderListCallback = new HomeFragment$25(this);

    /**
     * Removed from uiHandler2 when an order is accepted, reset or reaches status 3. pollRunnable
     * is removed separately on its own paths.
     */
    Runnable orderPollTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    AjaxCallBack pollCallback = new HomeFragment$24(this);

    boolean canPoll = true;

    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    private AjaxCallBack<String> callTaxiCallback = new AjaxCallBack<String>() {
    };

    // 行程阶段：1-载客中 2-已到达目的地
    private int lastTripStage = 0;
    boolean isFirstLoad = true;
    /**
     * planDriveRoute reuses this point as the route start and overwrites its coordinates on each
     * call.
     */
    private LatLonPoint fromPoint = new LatLonPoint(0.0, 0.0);
    private LatLonPoint toPoint = new LatLonPoint(0.0, 0.0);

    AjaxCallBack<String> evaluateCallback = new AjaxCallBack<String>() {
    };
    private AjaxCallBack<String> payCallback = new AjaxCallBack<String>() {
    };

    protected final String keyPaySucceedDataCash = "paySucceedDataCash";
    protected final String keyPaySucceed = "paySucceed";
    protected final String keyPaySucceedLp = "paySucceedLp";
    protected final String keyPaySucceedCarName = "paySucceedCarName";
    protected final String keyPaySucceedName = "paySucceedName";
    protected final String keyPaySucceedPhone = "paySucceedPhone";
    protected final String keyPaySucceedMoney = "paySucceedMoney";
    protected final String keyPaySucceedKimss = "paySucceedKimss";
    protected final String keyPaySucceedEvaluation = "PaySucceedEvaluation";
    protected final String keyPaySucceedOrderCount = "PaySucceedOrderCount";
    protected final String keyPaySucceedOrderId = "PaySucceedOrderId";
    protected final String keyPaySucceedKimssContent = "paySucceedKimssContent";
    protected final String keyPaySucceedMode = "paySucceedMode";
    protected final String keyPaySucceedCarType = "PaySucceedCarType";

    private AjaxCallBack<String> paySucceedCallback = new AjaxCallBack<String>() {
    };
    private AjaxCallBack<String> routeCallback = new AjaxCallBack<String>() {
    };

    private double distance = 0.0;

    Runnable locateTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Set on the car icon once the map has moved away from the origin.
     */
    private View.OnClickListener locateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new HomeFragment$40(HomeFragment.this).onClick(v);
        }
    };

    private HomeFragmentCallback homeCallback = new HomeFragmentCallback() {
    };

    AjaxCallBack<String> carInfoCallback = new AjaxCallBack<String>() {
    };

    /**
     * Does nothing when no cancel dialog has been built or it is already hidden.
     */
    private void dismissCancelDialog() {
        if (null != cancelDialog && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
    }

    /**
     * 分享
     */
    final void sharedOrder() {
        // The loading dialog is hidden first. The share request then sends orderId as or_id, and
        // HomeFragment$2 receives the reply. The share button in the driver panel calls this
        // method.
        hideLoadingDialog();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("or_id", orderId);
        requestGetWithParams("https://service.example/xxx/index.php/General/index/shares", ajaxParams,
                new HomeFragment$2(this));
    }

    /**
     * 填写地址
     */
    @SuppressLint("InflateParams")
    final void addAddress() {
        // Without a stored user id, message 5 goes to uiHandler2 and no popup is shown. Otherwise
        // the full-screen saved-address popup is built and each row shows whether its address is
        // set.
        String userId = getUserId();
        if (userId == null || userId.equals("")) {
            uiHandler2.sendEmptyMessage(5);
            return;
        }
        popupView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popupwindow, null);
        RelativeLayout relativeLayout = (RelativeLayout) popupView
                .findViewById(R.id.popbackground_rl);
        RelativeLayout homeRow = (RelativeLayout) popupView
                .findViewById(R.id.huijia_rl);
        RelativeLayout workRow = (RelativeLayout) popupView
                .findViewById(R.id.shangban_rl);
        RelativeLayout commonRow = (RelativeLayout) popupView
                .findViewById(R.id.changyong_rl);
        View contentView = popupView
                .findViewById(R.id.include_dialog_custom_confirm);
        TextView popupCancel = (TextView) popupView
                .findViewById(R.id.btn_quick_release_cancel);
        TextView popupConfirm = (TextView) popupView
                .findViewById(R.id.btn_quick_release_confim);
        // The rows and both buttons carry the inner content view as their tag, so the shared
        // popupClickListener can reach it from the clicked view.
        homeRow.setTag(contentView);
        workRow.setTag(contentView);
        commonRow.setTag(contentView);

        popupCancel.setTag(contentView);
        popupConfirm.setTag(R.id.tag_one, contentView);
        // The confirm button also starts with 0 under tag_two, next to the content view under
        // tag_one.
        popupConfirm.setTag(R.id.tag_two, 0);

        SharedPreferences sharedPreferences = getActivity()
                .getSharedPreferences("getuserInfoAddr", Context.MODE_PRIVATE);
        String homeAddr2 = sharedPreferences.getString("homeAddr", null);
        String workAddr2 = sharedPreferences.getString("workAddr", null);
        String commonAddr2 = sharedPreferences.getString("commonAddr", null);
        homeCoordinate = sharedPreferences.getString("coordinateHome", null);
        workCoordinate = sharedPreferences.getString("coordinateWork", null);
        commonCoordinate = sharedPreferences.getString("coordinateComm", null);
        // The fields take the stored values as they are, null included. The checks below count
        // null, "", "null" and "96166" as no address and give such a row the unchecked icon.
        homeAddress = homeAddr2;
        workAddress = workAddr2;
        commonAddress = commonAddr2;
        if (homeAddress != null && !homeAddress.equals("")
                && !homeAddress.equals("96166") && !homeAddress.equals("null")) {
            homeRow.setBackgroundDrawable(getActivity().getResources().getDrawable(
                    R.drawable.icon_comm_home_ic_cheked));
        } else {
            homeRow.setBackgroundDrawable(getActivity().getResources().getDrawable(
                    R.drawable.icon_comm_home_ic_uncheked));
        }

        if (workAddress != null && !workAddress.equals("")
                && !workAddress.equals("96166") && !workAddress.equals("null")) {
            workRow.setBackgroundDrawable(getActivity().getResources().getDrawable(
                    R.drawable.icon_comm_company_ic_checked));
        } else {
            workRow.setBackgroundDrawable(getActivity().getResources().getDrawable(
                    R.drawable.icon_comm_company_ic_unchecked));
        }
        if (commonAddress != null && !commonAddress.equals("")
                && !commonAddress.equals("96166") && !commonAddress.equals("null")) {
            commonRow.setBackgroundDrawable(getActivity().getResources().getDrawable(
                    R.drawable.icon_comm_common_ic_checked));
        } else {
            commonRow.setBackgroundDrawable(getActivity().getResources().getDrawable(
                    R.drawable.icon_comm_common_ic_unchecked));
        }

        // An alpha of 245 out of 255 leaves the popup backdrop slightly see-through.
        relativeLayout.getBackground().setAlpha(245);
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        // The window is created without focus. It is shown as a drop-down of its own content and
        // made touchable and focusable afterwards.
        addressPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);

        RelativeLayout closePop = (RelativeLayout) popupView
                .findViewById(R.id.guanbi_rl);
        addressPopup.showAsDropDown(popupView);
        addressPopup.update();
        addressPopup.setTouchable(true);
        addressPopup.setFocusable(true);
        closePop.setOnClickListener(popupClickListener);
        homeRow.setOnClickListener(popupClickListener);
        workRow.setOnClickListener(popupClickListener);
        commonRow.setOnClickListener(popupClickListener);
        popupCancel.setOnClickListener(popupClickListener);
        popupConfirm.setOnClickListener(popupClickListener);
        contentView.setOnTouchListener(this.touchListener);
        // 本地地址不全时重新获取用户信息
        if (homeAddress == null || homeAddress.equals("")
                || homeAddress.equals("null") || workAddress == null
                || workAddress.equals("null") || commonAddress == null
                || commonAddress.equals("null") || homeCoordinate == null
                || workCoordinate == null || commonCoordinate == null) {
            // Any null address or coordinate, an empty home address, or the string "null" fetches
            // the user info again with the loading dialog shown. An empty work or common address
            // alone does not.
            requestUserInfo(true);
        }

    }

    /**
     * Called from initData, so the screen locates the user once during setup.
     */
    private void onLocateClick() {
        clickLocationBtn();
    }

    void resetLocateState() {
    }

    /**
     * A stored uid, even an empty one, counts as logged in and shows the shortcut and gift-bag
     * icons. No uid shows the login text instead. The fragment itself is the click listener, and
     * onClickListener handles login_tv and tv_lateral_spreads.
     */
    private void updateLoginState() {
        userId = getActivity()
                .getSharedPreferences("user_id",
                        Context.MODE_PRIVATE).getString("uid",
                        null);
        if (userId == null) { // 请登录
            loginText.setVisibility(View.VISIBLE);
            ivShortcut.setVisibility(View.GONE);
            giftBagImage.setVisibility(View.GONE);
            loginText.setOnClickListener(this);

        } else { // 快捷按钮
            loginText.setVisibility(View.GONE);
            ivShortcut.setVisibility(View.VISIBLE);
            giftBagImage.setVisibility(View.VISIBLE);
            ivShortcut.setOnClickListener(this);

        }
    }

    /**
     * 即时用车 显示原来首页
     */
    final void showOriginalHome() {
        // Restores the idle home layout. The header row returns to 44 dp, every child's
        // destination is cleared, the ordering panels are hidden and the tip and car-pool choices
        // are reset. The map gets scroll and zoom back.
        resetWaitingViews();
        titleLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(44.0F));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.z_biaoti_blank);
        headToView.setLayoutParams(layoutParams);
        centerMarkerView.setVisibility(View.VISIBLE);
        for (TopMenuBaseFragment fragment : topMenuFragments) {
            fragment.restTvDestination();
        }
        for (TopMenuBaseFragment fragment : topMenuFragments) {
            fragment.restTvDestination();
        }
        carIcon2.setVisibility(View.VISIBLE);
        estimateText.setVisibility(View.VISIBLE);
        btnLocate.setTranslationY(0.0F);
        centerLocationLayout.setVisibility(View.VISIBLE);
        showPanels();
        fareLayout.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        callSpecialLayout.setVisibility(View.GONE);
        callDesignatedLayout.setVisibility(View.GONE);
        tipProspectLayout.setVisibility(View.GONE);
        setConfirmVisible(false);
        updateBroadcastVisibility(1);
        setInfoWindowVisible(false);

        bottomLayout.setVisibility(View.GONE);
        clearGroup(tipOptionGroup);
        clearGroup(carPoolGroup);
        updateGroupText(tipOptionGroup, tipButton, getStringById(R.string.text_home_tip));
        updateGroupText(carPoolGroup, carPoolButton, getStringById(R.string.text_home_car_pool));

        resetSubscribe(carSubscribeButton, carNoteButton);
        // 移动中心点为当前位置
        if (MyApplication.getInstance().latitude != 0.0 && MyApplication.getInstance().longitude != 0.0) {
            // Reached only when both coordinates are non-zero. A 0.0 in either one leaves the
            // camera where it is.
            moveCameraTo(new LatLng(
                    MyApplication.getInstance().latitude, MyApplication.getInstance().longitude));
        }

        resetWaitingViews();
        // Mark 0 makes getCarInfo ignore the start tag and search around originLat and originLng.
        getCarInfo(0);
    }

    /**
     * Re-enters the accepted-order view when the stored record's status is "11" and returns true.
     * getResult gets searchNearby true, so its own status check passes. No record, any other
     * status or a parse failure returns false.
     */
    private boolean restoreOrderIfPending() {
        try {
            String order = this
                    .getActivity()
                    .getSharedPreferences("orRecord",
                            Context.MODE_PRIVATE)
                    .getString("orderReRecord", null);

            if (order != null && !order.equals("")) {
                String status = JSONAnalysis.getInstance().getjsonStatus(order);
                if (status.equals("11")) {
                    getResult(order, true, false);
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * True only when an order record is stored and orderIsGetOn is set. toPayFeeInfo sets the flag
     * when the trip reaches a payable state, and getResult clears it. Any exception reads as
     * false.
     */
    private boolean isOrderOnBoard() {
        boolean isGetOn = false;

        try {
            SharedPreferences preferences = this.getActivity()
                    .getSharedPreferences("orRecord",
                            Context.MODE_PRIVATE);
            String order = preferences.getString("orderReRecord", null);
            isGetOn = preferences.getBoolean("orderIsGetOn", false);
            if (order != null && isGetOn) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Supplies the car-class text for showUnableEstimate.
     */
    private String getEstimateTypeHint()
    {
        String hint = null;
        // This maps typeCar "2", "3" and "4" to hint strings. Any other value returns null,
        // so callers must handle null. typeCar itself must not be null, or equals throws
        // here.
        if (typeCar.equals(String.valueOf(2)))
        {
            hint=this.getActivity().getString(R.string.tv_estimate_type_hint1);
        }
        else if(typeCar.equals(String.valueOf(3)))
        {
            hint=this.getActivity().getString(R.string.tv_estimate_type_hint3);
        }
        else if(typeCar.equals(String.valueOf(4)))
        {
            hint=this.getActivity().getString(R.string.tv_estimate_type_hint4);
        }
        return hint;
    }

    /**
     * Resets the five tip buttons so that only the first one looks selected (mark_normal, green)
     * and the rest are grey. A detached fragment throws on getActivity(), and the catch ignores
     * that.
     */
    final void updateTypeButtons()
    {
        try
        {
            Resources res=this.getActivity().getResources();
            Drawable checked=res.getDrawable(R.drawable.mark_normal);
            Drawable unckecked=res.getDrawable(R.drawable.mark_disable);

            typeButton1.setBackgroundDrawable(checked);
            typeButton2.setBackgroundDrawable(unckecked);
            confirmButton2.setBackgroundDrawable(unckecked);
            typeButton3.setBackgroundDrawable(unckecked);
            typeButton5.setBackgroundDrawable(unckecked);

            typeButton1.setTextColor(this.getActivity().getResources().getColor(R.color.green));
            typeButton2.setTextColor(this.getActivity().getResources().getColor(R.color.gray));
            confirmButton2.setTextColor(this.getActivity().getResources().getColor(R.color.gray));
            typeButton3.setTextColor(this.getActivity().getResources().getColor(R.color.gray));
            typeButton5.setTextColor(this.getActivity().getResources().getColor(R.color.gray));

        }catch(Exception e)
        {
        }
    }

    /**
     * 搜索目的地
     */
    final void showSearchView() {
        // Shows the search layout much as showOriginalHome does. It leaves the centre pin, the map
        // gestures, the tip choices and the camera as they are, and it fetches no cars.
        titleLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(44.0F));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.z_biaoti_blank);
        headToView.setLayoutParams(layoutParams);
        for (TopMenuBaseFragment fragment : topMenuFragments) {
            fragment.restTvDestination();
        }
        carIcon2.setVisibility(View.VISIBLE);
        estimateText.setVisibility(View.VISIBLE);
        btnLocate.setTranslationY(0.0F);

        fareLayout.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        callSpecialLayout.setVisibility(View.GONE);
        callDesignatedLayout.setVisibility(View.GONE);
        tipProspectLayout.setVisibility(View.GONE);
        setConfirmVisible(false);
        updateBroadcastVisibility(1);
        setInfoWindowVisible(false);
        bottomLayout.setVisibility(View.GONE);

        resetWaitingViews();
    }

    /**
     * 初始订单操作界面
     */
    final void clearOrderState() {
        // Reached through resetSelectedMarker. It starts with clearUserSession, which also removes
        // the stored login, before it clears the order parameters and returns to the idle layout.
        clearUserSession();

        Editor editor = this
                .getActivity()
                .getSharedPreferences("orRecord",
                        Context.MODE_PRIVATE).edit();
        editor.putString("orRecordPar", null);
        editor.commit();
        // Only pending runs of orderPollTask are dropped here. pollRunnable is not touched.
        uiHandler2.removeCallbacks(orderPollTask);

        ddBtnLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        titleLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(44.0F));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.z_biaoti_blank);
        headToView.setLayoutParams(layoutParams);
        for (TopMenuBaseFragment fragment : topMenuFragments) {
            fragment.restTvDestination();
        }
        centerLocationLayout.setVisibility(View.VISIBLE);
        showPanels();
    }

    /** 通过屏幕点换算地图上的经纬度，首次调用只做标记 */
    private LatLng screenToLatLng(final int x, final int y, boolean isGPS) {
        // Any exception from the projection gives null.
        LatLng result = null;
        try {
            // The first call only sets mapReady and returns null, so the first idle camera event
            // never starts an address lookup.
            if (!mapReady) {
                mapReady = true;
            } else {
                LatLng ll = aMap.getProjection().fromScreenLocation(new Point(x, y));
                // Once the camera is off the origin and the call does not come from GPS, the car
                // icon is shown again and becomes clickable to relocate.
                if ((cameraLongitude != originLng || cameraLatitude != originLat) && !isGPS) {
                    carIcon2.setVisibility(View.VISIBLE);
                    estimateText.setVisibility(View.VISIBLE);
                    carIcon2.setOnClickListener(locateClickListener);
                }
                // While searchPaused is set, no address lookup is made and null is returned,
                // even though the point was computed.
                if (!searchPaused) {
                    // The reverse conversion uses the computed point, and only then is the point
                    // returned.
                    addrReverseConversion(
                            ll.latitude, ll.longitude);
                    result = ll;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /** 处理司机消息 */
    synchronized private void handleDriverEvent(int action, DriverInfoEvent event) {
        // Action 1 comes from onDriveInfoEvent. When an order is stored and the driver panel is
        // not gone, the message goes to updateSubscribeText as a position update. Otherwise a
        // message with flag "1" asks listerorder for its or_id. Action 0 comes from onTipCleared:
        // it toasts success and returns to the idle map. The method is synchronized because
        // POSTING delivery runs on whichever thread posted the event.
        if (action == 1) {
            try {
                String orderRecord = getActivity()
                        .getSharedPreferences("orRecord",
                                Context.MODE_PRIVATE).getString("orderReRecord", null);

                if (orderRecord != null && driverInfoLayout.getVisibility() != View.GONE) {
                    String driverInfo = event.getDriverInfo();
                    if (event != null && !event.equals("")) {
                        String jsonData = JSONAnalysis.getInstance().getJsonObjectData(driverInfo,
                                "data");
                        JSONAnalysis.getInstance().getJsonObjectData(
                                jsonData, "type");
                        getToken();
                        getUserId();
                        // The whole message goes to updateSubscribeText, which reads status and
                        // data itself.
                        updateSubscribeText(event.getDriverInfo());
                    }
                } else {
                    if (event != null && event.getDriverInfo() != null) {
                        String driverInfo = event.getDriverInfo();
                        String status = JSONAnalysis.getInstance()
                                .getJsonObjectData(driverInfo,
                                        "flag");
                        if (status != null && status.equals("1")) {
                            String orderId = JSONAnalysis.getInstance()
                                    .getJsonObjectData(driverInfo,
                                            "or_id");
                            if (orderId == null) {
                                // A message without or_id is still sent, with an empty oid.
                                orderId = "";
                            }
                            AjaxParams ajaxParams = new AjaxParams();
                            ajaxParams.put("oid", orderId);
                            // Every listerorder request made here sends way "0". orderListCallback
                            // handles the reply.
                            ajaxParams.put("way", "0");
                            requestGetWithParams("https://service.example/xxx/index.php/sectionpa/order/listerorder",
                                    ajaxParams, orderListCallback);
                        }
                    }
                }

            } catch (Exception e) {
            }
        } else if (action == 0) {
            ToastUtil.show(getContext(), getString(R.string.text_make_succeed),
                    Toast.LENGTH_LONG);
            // checkOrderStatus clears the stored order, turns off MQTT requests and fetches cars
            // around the origin.
            checkOrderStatus();
        }
    }

    /**
     * 查询附近司机
     *
     * @param type 回调中区分请求用途
     * @param lat  纬度
     * @param lon  经度
     */
    private void requestNearbyDrivers(final int type, String lat, String lon) {
        // Nothing is sent without a network, so the current markers stay.
        if (NetworkChecker.getInstance(getActivity())
                .isAvailable()) {
            AjaxParams ajaxParams = new AjaxParams();
            ajaxParams.put("fPLat", "" + lat);
            ajaxParams.put("fPLon", "" + lon);
            // The request goes through requestRepeatedly rather than a single GET. The callback
            // receives type, and handleCarsResponse takes a car type the same way.
            requestRepeatedly("https://service.example/xxx/index.php/Sectionpa/index/getDrivers",
                    ajaxParams, new HomeFragment$15(this, type));
        }
    }

	/**
	 * The selector icon's tag "1", "2" or "3" records which tab it rests on: taxi, special car or
	 * designated driver. The tab methods read it to pick the slide direction and to skip a switch
	 * to the tab already showing.
	 */
	private ImageView carTypeIcon;
	/** 终点地址文本 */
	private TextView destinationText;
	private RelativeLayout startAddressLayout;
	private RelativeLayout orderLayout;
	private TextView designatedDriverDdText;
	boolean autoLocateEnabled = true;

	/** 语音文件路径：终点为语音输入时的音频文件路径 */
	private String audioPath;
	/**
	 * showOrderDetail sets this to 1. A destination pick and each order button set it to 0, and
	 * requestBudget sets it from isSpecial. submitOrder2 reads it.
	 */
	int addressState;
	private AjaxCallBack pushCallback = new HomeFragment$12(this);
	/**
	 * parseAwardInfo stores the award's id here, and resetAwardFields sets it to 0.
	 */
	int retryCount;
	/**
	 * Receives the reply to a subscribe order sent by submitOrder.
	 */
	private AjaxCallBack statusCallback = new HomeFragment$18(this);
	/**
	 * Copied from autoCommit when showOrderDetail resets, and cleared after each destination pick.
	 */
	boolean autoSubmit;
	/**
	 * Reset to 0 by each order button and by showOrderDetail before an order is built.
	 */
	int selectedTip;
	/**
	 * Reset to 0 by each new destination. The order buttons pass it to submitOrder2 as mBillID,
	 * and submitOrder sends it as "time".
	 */
	long lastOrderTime;
	Runnable pollRunnable;
	protected String appKey;
	protected String dispatchTagB;
	protected String keyQ;
	protected String keyX;
	protected String carTypeKey;

	/**
	 * Sends a type "4" push for order id orderType, with art_failure set to isPostPhone. Only
	 * pushType 0 sends anything. The cancel dialog's confirm calls it with 0 and false. Without a
	 * user id or token, empty strings are sent.
	 */
	void sendPushMessage(int pushType, String orderType, boolean isPostPhone) {
		AjaxParams params = new AjaxParams();
		params.put("type", "4");
		params.put("id", orderType);
		params.put("art_failure", String.valueOf(isPostPhone));
		params.put("p_id", getUserId() == null ? "" : getUserId());
		params.put("token", getToken() == null ? "" : CAVPHandler.getInstance().encryptionAlgorithm(getToken()));
		if (pushType == 0) {
			requestGetWithParams("https://api.taxi-service.example/xxx/index.php/Sectionpa/push/push", params, pushCallback);
		}
	}

	private String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Moves the tab selector to a car type number. Special types and types 2 to 4 use the
	 * special-car tab, 1 the taxi tab and 7 the designated-driver tab. isReset is passed to the
	 * tab methods and decides whether cars are fetched again and the map zoomed. Nothing happens
	 * once the fragment is detached.
	 */
	void setCarType(int carType, boolean isReset) {
		if (getActivity() != null) {
			@SuppressWarnings("deprecation")
			Resources res = getActivity().getResources();
			res.getDrawable(R.drawable.taxi_car_normal);
			Drawable pickUp = res.getDrawable(R.drawable.xuanzhe_icon);
			Drawable proxyDriver = res.getDrawable(R.drawable.business_car_normal);
			Drawable proxyDriver2 = res.getDrawable(R.drawable.icon_designated_driver);
			String carTypeStr = String.valueOf(carType);
			// Special types are checked before the switch so they take the pickup state and store
			// their own number as carType.
			if (isSpecialType(carTypeStr)) {
				setPickupState(pickUp, proxyDriver, proxyDriver2, isReset);
				this.carType = carType;
				return;
			}
			switch (carType) {
				case 1:
					selectTaxiTab(proxyDriver, pickUp, proxyDriver2, isReset);
					break;
				case 2:
					setPickupState(pickUp, proxyDriver, proxyDriver2, isReset);
					this.carType = 2;
					break;
				case 3:
					setPickupState(pickUp, proxyDriver, proxyDriver2, isReset);
					this.carType = 3;
					break;
				case 4:
					setPickupState(pickUp, proxyDriver, proxyDriver2, isReset);
					this.carType = 4;
					break;
				// Type 7 takes its car type from setProxyDriverState. Unlisted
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
		// otherwise the else branch just closes the loading dialog and nothing is sent.
		if (NetworkChecker.getInstance(getActivity()).isNetworkAvailable() && MqttService.isConnected()) {
			// The nearby-car poll stops and the car-route flag is cleared while the order is
			// built.
			uiHandler2.removeCallbacks(pollRunnable);
			hasCarRoute = false;
			String hint = null;
			String hint2 = null;
			try {
				hint = getActivity().getResources().getString(R.string.is_to_get_the_address);
				hint2 = getActivity().getResources().getString(R.string.is_to_get_the_address_1);
			} catch (Exception e) {
			}
			// This fallback is used when the resource is missing or blank. A start text that
			// begins with hint2 counts as an address still being looked up.
			if (hint2 == null || hint2.equals("")) {
				hint2 = "正在获取";
			}
			String[] startCoord;
			String[] endCoord;
			// Explicit texts are used only when both start and end are given. Otherwise both texts
			// and their coordinate tags come from the views, where a tag is String[]{lat, lon} or
			// null.
			if (startText != null && !startText.equals("")
					&& endText != null && !endText.equals("")) {
				startCoord = new String[]{startLat, startLon};
				endCoord = new String[]{endLat, endLon};
			} else {
				startText = infoWindowText.getText().toString();
				endText = destinationText.getText().toString();
				startCoord = (String[]) infoWindowText.getTag();
				endCoord = (String[]) destinationText.getTag();
			}

			// A missing or unresolved start opens the start search with request code 120 and ends
			// the submission. Both dialogs are closed because no request is sent.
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
				hideLoadingDialog();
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
				hideLoadingDialog();
				DisProDialog();
			} else if (typeCar == null || typeCar.equals("")) {// 没有车型相关的数据
				showToast(getString(R.string.estimate_the_price_hint));
				hideLoadingDialog();
				DisProDialog();
			} else {
				SharedPreferences sp = getActivity().getSharedPreferences(
						"user_id", Context.MODE_PRIVATE);
				userId = getUserId();
				String number = "";

				String token = sp.getString("token", null);
				if (type == 2 || type == 3 || type == 4 || isSpecialType(String.valueOf(type))) {
					number = String.valueOf(type);
				} else {
					number = String.valueOf(type);
				}
				estimateText2.setText("");
				estimateText2.setVisibility(View.GONE);
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("uid", userId);
				ajaxParams.put("p_id", userId);
				ajaxParams.put("o_type", String.valueOf(type));
				// type sets the request's "type": 1 gives "8", the special-car types give "7" and
				// 7 gives "9". o_type starts as the numeric type. A special car's CarType tag then
				// sets its own type and may add its number.
				if (type == 1) {
					ajaxParams.put("type", "8");
				} else if (type == 2 || type == 3 || type == 4 || isSpecialType(String.valueOf(type))) {
					ajaxParams.put("type", "7");
					if (commonCarTypeText != null) {
						Object carTypeTag = commonCarTypeText.getTag();
						if (carTypeTag != null) {
							CarType zhuanCheType = (CarType) carTypeTag;
							String typeName = zhuanCheType.getNubmer();
							ajaxParams.put("o_type", zhuanCheType.getType());
							if (typeName != null && !typeName.trim().equals("")) {
								ajaxParams.put("number", typeName);
							}
						}
					}
					// The rider's phone as shown: the user's own, one picked from the contacts or
					// one typed in. A blank phone or "0" counts as no phone, so toPhone is left out.
					Object toPhone = othersPhoneEdit.getText();
					if (toPhone != null && !toPhone.toString().trim().equals("")
							&& !toPhone.toString().equals("0")) {
						ajaxParams.put("toPhone", toPhone.toString().trim());
					}
				} else if (type == 7) {
					ajaxParams.put("type", "9");
				}
				startLat = startCoord[0];
				startLon = startCoord[1];
				// A voice destination has no coordinates.
				if (endCoord != null) {
					endLat = endCoord[0];
					endLon = endCoord[1];
				}
				// 接送页填写的上车地址优先作为起点
				if (type == 1 && serviceType == 100 && pickSbUpFragment != null) {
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
					// For taxi pick-up service (100), a start text and a two-element coordinate
					// tag are both needed. Without them the start search opens with mark 100 and
					// no order is sent.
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
						hideLoadingDialog();
						DisProDialog();
						return;
					} else {
						startLat = airportStartCoord[0];
						startLon = airportStartCoord[1];
					}
				}
				ajaxParams.put("typeCar", typeCar);
				// The start is sent under both "strat_addr" and "start_addr".
				ajaxParams.put("strat_addr", startText);// 起点
				ajaxParams.put("start_addr", startText);
				// The cityCode argument is sent as "distance". submitOrder2 fills it from its
				// dispatchPhone argument, which the order buttons give as lastOrderId.
				ajaxParams.put("distance", cityCode);// 距离

				ajaxParams.put("time", String.valueOf(subscribeTime));
				ajaxParams.put("cityid", String.valueOf(MyApplication.getInstance().cityId));// 城市ID
				ajaxParams.put("sys_version",
						"Android   " + CommonUtils.getOsVersion());
				// Each coordinate pair is sent under two key sets, start_lat/start_lon with
				// fPLat/fPLon and end_lat/end_lon with ePLat/ePLon. A pair is sent only when its
				// array holds two non-null entries.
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
				// A voice destination sends the audio file as end_voice instead of end_addr. When
				// the file is missing, a toast is shown and the order still goes out with no
				// destination field.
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
				String tip = null;
				String carPoolCount = null;
				Object noteTag = null;
				String watchText = null;
				String waitingText = null;
				// An immediate order reads the tip, car-pool count, booking time and notes from
				// the home panel. A subscribe order reads them from the waiting panel's controls.
				if (subscribe == false) {
					tip = getCheckedTag(tipOptionGroup);
					carPoolCount = getCheckedTag(carPoolGroup);
					timeTag = carSubscribeButton.getTag();
					noteTag = carNoteButton.getTag();
					if (noteCheckOne.isChecked()) {
						watchText = noteCheckOne.getText().toString().trim();
					}
					if (noteCheckTwo.isChecked()) {
						waitingText = noteCheckTwo.getText().toString().trim();
					}
				} else {
					tip = getSelectedTip();
					carPoolCount = getSelectedCarPoolCount();
					timeTag = carSubscribeButtonWait.getTag();
					noteTag = carNoteButtonWait.getTag();
					if (noteRadioOneWait.isChecked()) {
						watchText = noteRadioOneWait.getText().toString().trim();
					}
					if (noteRadioTwoWait.isChecked()) {
						waitingText = noteRadioTwoWait.getText().toString().trim();
					}
				}

				// With no booking-time tag, yytime is sent as "0".
				String yubiStr = timeTag == null ? "0" : timeTag.toString();
				String contentStr = "";
				if (noteTag == null) {
					contentStr = "";
				} else {
					contentStr = noteTag.toString();
				}
				if (contentStr != null) {
					contentStr = contentStr.trim();
				}
				String watch = "";
				if (watchText == null) {
					watch = "";
				} else {
					if (watchText != null) {
						watch = watchText;
					}
				}
				if (contentStr != null) {
					contentStr = contentStr.trim();
				}
				if (waitingText == null) {
					waitingText = "";
				} else {
					if (waitingText == null) {
						waitingText = "";
					}
				}
				String saymoreStr = contentStr != null ? contentStr.trim() : contentStr;

				// Missing values go out as empty strings, so no parameter is null.
				ajaxParams.put("tip", nullToEmpty(tip));
				ajaxParams.put("number", nullToEmpty(carPoolCount));
				ajaxParams.put("yytime", yubiStr);
				ajaxParams.put("saymore", nullToEmpty(saymoreStr));
				ajaxParams.put("watch", String.valueOf(watch));
				ajaxParams.put("waiting", String.valueOf(waitingText));

				// Pick-up service (100) adds the flight text in upper case as air_id, with
				// chartered_bus "3". Service 101 adds chartered_bus "4".
				if (serviceType == 100 && pickSbUpFragment != null) {
					TextView tv = pickSbUpFragment.tvShiftLocation;
					String flightNumber = tv.getText() != null ? tv.getText().toString() : "";
					ajaxParams.put("air_id", flightNumber.toUpperCase());
					ajaxParams.put("chartered_bus", "3");
				} else if (serviceType == 101) {
					ajaxParams.put("chartered_bus", "4");
				}
				// The time view's tag goes back to "0" before the request is sent.
				if (timeText != null) {
					timeText.setTag("0");
				}

				// The award values are set to zero and the peak-fee hint hidden before the order
				// goes out.
				resetAwardFields();

				// p_id and token are put again. This time the token is the encrypted form of an
				// empty string when none is stored.
				ajaxParams.put("p_id", getUserId() == null ? "" : getUserId());
				ajaxParams.put("token", CAVPHandler.getInstance().encryptionAlgorithm(getToken() == null ? "" : getToken()));
				// Both kinds go to the same push endpoint. Only the callback differs:
				// orderCallback for an immediate order and statusCallback for a subscribe one.
				if (!subscribe) {
					requestGetWithParams("https://api.taxi-service.example/xxx/index.php/Sectionpa/push/push", ajaxParams, orderCallback);
				} else {
					requestGetWithParams("https://api.taxi-service.example/xxx/index.php/Sectionpa/push/push", ajaxParams, statusCallback);
				}
			}
		} else {
			// When offline or when MQTT is down, only hideLoadingDialog runs. The progress dialog
			// is left as it is.
			hideLoadingDialog();
		}
	}


	/**
	 * 处理地址搜索结果：
	 * - 填充终点文本与坐标；
	 * - 根据 carType 切换不同车型的 UI；
	 * - 起终点坐标齐全时规划路线。
	 */
	void handleAddressResult(Intent intent) {

		// A new destination pick starts addressState at 0 again.
		addressState = 0;
		// The old start text and tag are saved before the views are reset and are written back to
		// infoWindowText below, so picking a destination never changes the start.
		String old_start = infoWindowText.getText().toString();
		Object old_start_tag = infoWindowText.getTag();

		centerLocationLayout.setVisibility(View.GONE);// 气泡
		scrollView.setVisibility(View.GONE);
		// A height of 0 collapses the header row under the status-bar blank while the order panel
		// is up.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
		params.addRule(RelativeLayout.BELOW, R.id.z_biaoti_blank);
		headToView.setLayoutParams(params);
		endLayout.setVisibility(View.GONE);
		startLayout.setVisibility(View.GONE);
		carIcon2.setVisibility(View.GONE);
		estimateText.setVisibility(View.GONE);
		centerMarkerView.setVisibility(View.GONE);
		updateBroadcastVisibility(View.VISIBLE);
		setInfoWindowVisible(true);

		String new_endAddr;
		String[] start_lat_lon;
		long timeMillis = intent.getLongExtra("timestamp", 0L);//获得选择的地点的时间戳
		String start_addr_filepath = intent.getStringExtra("audioPath");//是否语音
		// An audioPath extra means the destination was spoken. Only taxi (carType 1) keeps the
		// audio path and shows the voice label. Other types take the neirong text, and in both
		// voice cases there are no coordinates.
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
		} else if (carType == 1) {//语音输入且是打车类型
			new_endAddr = getActivity().getString(
					R.string.destination_address_voice);
			audioPath = start_addr_filepath;
			start_lat_lon = null;
		} else {
			new_endAddr = intent.getStringExtra("neirong");//获得内容
			start_lat_lon = null;
		}

		if (old_start_tag == null)
			infoWindowText.setTag(null);
		else {
			infoWindowText.setTag(old_start_tag);
		}

		destinationText.setText(new_endAddr);

		if (start_lat_lon != null) {
			destinationText.setTag(start_lat_lon);
		} else {
			destinationText.setTag(null);
		}

		// Taxi shows the tip, notes, car-pool and booking controls and the call layout, and the
		// pick timestamp goes on the call button's tag. A route is searched only when both the
		// saved start tag and the new coordinates exist.
		if (carType == 1) {

			tipProspectLayout.setVisibility(View.VISIBLE);
			noteCheckOne.setVisibility(View.VISIBLE);
			noteCheckTwo.setVisibility(View.VISIBLE);
			carPoolLayout.setVisibility(View.VISIBLE);
			carSubscribeButton.setVisibility(View.VISIBLE);
			confirmLayout.setVisibility(View.GONE);
			priceLayout.setVisibility(View.GONE);
			setConfirmVisible(false);
			callDesignatedLayout.setVisibility(View.GONE);
			callLayout.setVisibility(View.VISIBLE);

			callTaxiButton.setTag(Long.valueOf(timeMillis));
			lastOrderTime = 0L;
			typeCar = String.valueOf(carType);
			autoSubmit = false;
			if (old_start_tag != null) {
				if (start_lat_lon != null) {
					String myLatitude = ((String[]) old_start_tag)[0];
					String myLongitude = ((String[]) old_start_tag)[1];

					String start_lat = start_lat_lon[0];
					String start_lon = start_lat_lon[1];
					// Coordinates are stored as strings and parsed here. A tag that is not numeric
					// throws out of this method.
					LatLonPoint myPoint = new LatLonPoint(Double.parseDouble(myLatitude),
							Double.parseDouble(myLongitude));
					LatLonPoint startPoint = new LatLonPoint(Double.parseDouble(start_lat),
							Double.parseDouble(start_lon));
					// For pick-up service (100), the route starts at the pick-up address when that
					// address's tag holds two positive coordinates.
					if (serviceType == 100) {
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
		} else if (carType == 2 || carType == 3 || carType == 4 || carType == 7
				|| isSpecialType(String.valueOf(carType))) {
			showEstimateLoading(1);
			typeCar = String.valueOf(2);
			if (carType == 7) {
				tipProspectLayout.setVisibility(View.GONE);
			} else {
				tipProspectLayout.setVisibility(View.VISIBLE);
			}
			noteCheckOne.setVisibility(View.GONE);
			noteCheckTwo.setVisibility(View.GONE);
			carPoolLayout.setVisibility(View.GONE);
			carSubscribeButton.setVisibility(View.GONE);

			if (old_start_tag != null && start_lat_lon != null) {//如果起点和终点坐标都不为空
				String oldLat = ((String[]) old_start_tag)[0];
				String oldLon = ((String[]) old_start_tag)[1];
				String newLat = start_lat_lon[0];
				String newLon = start_lat_lon[1];
				LatLonPoint startPoint = new LatLonPoint(Double.parseDouble(oldLat), Double.parseDouble(oldLon));
				LatLonPoint endPoint = new LatLonPoint(Double.parseDouble(newLat), Double.parseDouble(newLon));
				lastOrderTime = 0L;
				typeCar = String.valueOf(carType);
				autoSubmit = false;
			} else {
				// Without both points, no fare can be asked for, so the loading state changes to 2
				// and the no-estimate state is shown for this car type.
				showEstimateLoading(2);
				showUnableEstimate(null);
				updateSpecialCarUi(carType);
			}
			setInfoWindowVisible(true);

			if (carType == 2 || carType == 3 || carType == 4
					|| isSpecialType(String.valueOf(carType))) {
				priceLayout.setVisibility(View.GONE);
				setConfirmVisible(true);
				callDesignatedLayout.setVisibility(View.GONE);
				callLayout.setVisibility(View.GONE);
				// Both call buttons carry the pick timestamp. requestBudget reads it back as the
				// bill id, and the click handlers compare it with estimateTimestamp before
				// ordering.
				callSpecialButton.setTag(Long.valueOf(timeMillis));
				confirmButton.setTag(Long.valueOf(timeMillis));
			} else if (carType == 7) {
				priceLayout.setVisibility(View.GONE);
				setConfirmVisible(false);
				callDesignatedLayout.setVisibility(View.VISIBLE);
				callLayout.setVisibility(View.GONE);
				callDesignatedButton.setTag(Long.valueOf(timeMillis));
			}
			if (old_start_tag != null) {
				if (start_lat_lon != null) {
					String startLatitude = ((String[]) old_start_tag)[0];
					String startLongitude = ((String[]) old_start_tag)[1];
					String start_lat = start_lat_lon[0];
					String start_lon = start_lat_lon[1];
					LatLonPoint oldStartPoint = new LatLonPoint(Double.parseDouble(startLatitude), Double.parseDouble(startLongitude));
					LatLonPoint newStartPoint = new LatLonPoint(Double.parseDouble(start_lat), Double.parseDouble(start_lon));
					searchDriveRoute(oldStartPoint, newStartPoint);
				}
			}
		}

		// The start view gets its saved text back, and each top-menu child shows the new
		// destination.
		startLayout.setOnClickListener(clickListener);
		orderLayout.setOnClickListener(clickListener);
		infoWindowText.setText(old_start);
		taxiFragment.setTvDestinationAddress(new_endAddr);
		appointmentFragment.setTvDestinationAddress(new_endAddr);
		pickSbUpFragment.setTvDestinationAddress(new_endAddr);
		sendSbFragment.setTvDestinationAddress(new_endAddr);
		generationFragment.setTvDestinationAddress(new_endAddr);
		areaCarFragment.setTvDestinationAddress(new_endAddr);

		btnLocate.getLayoutParams();
		// The locate button is lifted by 80 dp. Each reset path sets its translation back to 0.
		btnLocate.setTranslationY(-DensityUtil.dip2px(80.0F));
		centerLocationLayout.setVisibility(View.GONE);
		resetWaitingViews();
		pauseSearch();
	}

	/**
	 * 切换到出租车选项，图标从原位置平移回来
	 **/
	private void selectTaxiTab(Drawable taxi, Drawable pickUp, Drawable proxyDriver,
							   boolean reloadData) {
		// A missing tag is read as "", which matches no tab.
		String iconTag = carTypeIcon.getTag() == null ? "" : carTypeIcon.getTag().toString();
		// When the icon already rests on the taxi tab, nothing changes.
		if (iconTag != null && iconTag.equals("1")) {
			return;
		}
		carType = 1;
		carTypeIcon.setImageDrawable(taxi);
		carTypeText.setTextColor(getActivity().getResources().getColor(R.color.green));
		seatText.setTextColor(getActivity().getResources().getColor(R.color.gray));
		designatedDriverDdText.setTextColor(getActivity().getResources().getColor(R.color.gray));
		TranslateAnimation translateAnimation = null;
		// The icon slides back from -80 dp when it was on the special-car tab and from +80 dp when
		// it was on the designated-driver tab. With no tag, the method returns after the recolour,
		// without setting the tag or fetching again.
		if (iconTag != null && iconTag.equals("2")) {
			translateAnimation = new TranslateAnimation(
					-CommonUtils.dpToPx(getActivity(), 80.0F),
					0.0F, 0.0F, 0.0F);
		} else if (iconTag != null && iconTag.equals("3")) {
			translateAnimation = new TranslateAnimation(
					CommonUtils.dpToPx(getActivity(), 80.0F),
					0.0F, 0.0F, 0.0F);
		} else {
			return;
		}
		carTypeIcon.setTag("1");
		translateAnimation.setDuration(500L);
		translateAnimation.setFillBefore(true);
		translateAnimation.setFillAfter(true);
		carTypeIcon.startAnimation(translateAnimation);
		// reloadData stops the car poll, fetches cars around the origin, zooms to 16 and calls
		// isFunctionEnabled(1).
		if (reloadData) {
			uiHandler2.removeCallbacks(pollRunnable);
			hasCarRoute = false;
			getCarInfo(0);//获取司机位置信息
			zoomTo(16.0F);
			isFunctionEnabled(1);
		}
	}

	static String cityName3;
	private ImageButton callButton;
	/**
	 * The header's right text. Its label, "取消行程" or "投诉", decides what clickHandler does with a
	 * tap.
	 */
	TextView cancelTripText;
	/**
	 * Route searcher for the trip in progress, used by planDriveRoute. cancelRouteSearch detaches
	 * its listener.
	 */
	private RouteSearch routeSearch2;
	RelativeLayout titleLayout;
	Button submitButton;
	String cityName2;
	private AjaxCallBack budgetCallback = new HomeFragment$21(this);
	int routeStatus;
	String taxiMode;
	/**
	 * planDriveRoute reuses this point as the route end.
	 */
	private LatLonPoint endPoint4 = new LatLonPoint(0.0, 0.0);
	protected String dispatchTagC;
	protected String dispatchTagD;

	/**
	 * Asks the budget endpoint for a fare, and budgetCallback receives the reply. Nothing is sent
	 * unless isCashPayAvailable() allows it. The timestamp argument is sent as "time", and the
	 * bill id taken from a button tag is sent as "timestamp". o_type is added only for types
	 * outside the special-car set.
	 */
	private void requestBudget(String destAddress, double distance, int carType, boolean isSpecial,
							   boolean isSelect, long timestamp) {
		if (!isCashPayAvailable()) {
			return;
		}
		estimatesInfoText.setTag("0");
		showEstimateLoading(1);
		long billId = 0;
		if (carType == 2 || carType == 3 || carType == 4 || isSpecialType(String.valueOf(carType))) {
			// The tag must be a numeric string, or parseLong throws. The pick and order-detail
			// paths set it to the search timestamp.
			if (confirmButton.getTag() != null && confirmButton.getTag().toString() != null) {
				billId = Long.parseLong(confirmButton.getTag().toString());
			}
		} else if (carType == 7) {
			if (callDesignatedButton.getTag() != null && callDesignatedButton.getTag().toString() != null) {
				billId = Long.parseLong(callDesignatedButton.getTag().toString());
			}
		}
		resetSpecialCar();
		String startAddr = infoWindowText.getText().toString();
		AjaxParams params = new AjaxParams();
		params.put("uid", getUserId() == null ? "" : getUserId());
		params.put("strat_addr", startAddr);
		params.put("end_addr", destAddress);
		params.put("time", String.valueOf(timestamp));
		params.put("cityid", String.valueOf(MyApplication.getInstance().cityId));
		params.put("timestamp", String.valueOf(billId));
		params.put("typeCar", String.valueOf(carType));
		if (carType != 2 && carType != 3 && carType != 4 && !isSpecialType(String.valueOf(carType))) {
			params.put("o_type", String.valueOf(carType));
		}
		// A zero distance sends no distance and shows the no-estimate state, but the request is
		// still sent.
		if (distance != 0) {
			params.put("distance", String.valueOf(distance));
		} else {
			showUnableEstimate(null);
			updateSpecialCarUi(this.carType);
		}
		addressState = isSpecial ? 1 : 0;
		requestGetWithParams("https://taxi.example/xxx/index.php/Sectionpa/order/budget", params, budgetCallback);
	}

	/**
	 * Draws the cars in one nearby-driver reply for carType. Status "0" and "-1" only show a
	 * toast. Status "1" reads the taxi, zhuan, daijia and section arrays, draws the one that
	 * matches carType with its icon and updates the distance with that kind's cached route points.
	 * Special types share cache key 2. Errors are ignored.
	 */
	void handleCarsResponse(String jsonStr, int carType) {
		try {
			JSONAnalysis parser = JSONAnalysis.getInstance();
			String status = parser.getjsonStatus(jsonStr);
			if (status.equals("0")) {
				showToast("查询异常");
			} else if (status.equals("-1")) {
				showToast("很抱歉，附近一辆车都没有");
			} else if (status.equals("1")) {
				String[] taxiArray = parser.getJsonArrData(jsonStr, "taxi");
				String[] zhuanCarArray = parser.getJsonArrData(jsonStr, "zhuan");
				String[] daijiaArray = parser.getJsonArrData(jsonStr, "daijia");
				String[] taiYueArray = parser.getJsonArrData(jsonStr, "section");
				clearMarkers();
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

	// fromLat and toLat are "latitude,longitude" strings; startAddress is the car type, startLatLng
	// the car, endAddress, fromAddrInfo and leaveType the fare and its parts, endTag the booking time
	private void planDriveRoute(String fromLat, String toLat, //
			final String startAddress, final double[] startLatLng, final String endAddress, //
			final String fromAddrInfo, final String leaveType, final String endTag) {
		// 342 marks the search as pending. Only a drive result with errorCode 1000 overwrites it,
		// so a failed search leaves 342 in place. A found route shows the trip on the map with its
		// distance (km) and drive time (minutes): from the pick-up point for the trip's first route,
		// from the car for each later one.
		routeStatus = 342;
		// The listener is replaced on every call. A search still running from an earlier call
		// reports to the newest listener, with that listener's values.
		routeSearch2.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
			@Override
			public void onBusRouteSearched(BusRouteResult result, int errorCode) {
			}

			@Override
			public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
				if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
					routeStatus = errorCode;
					DrivePath path = result.getPaths().get(0);
					// startAddress carries the car type as a string. Type 1 uses the taxi icon and
					// any other type the business-car icon.
					int type = Integer.parseInt(startAddress);
					showBookingInfo(new LatLng(startLatLng[0], startLatLng[1]), type == 1 ? carIcon : businessCarIcon,
							type, true, endAddress, fromAddrInfo, leaveType,
							kilometresText(path.getDistance()),
							String.valueOf((int) Math.ceil(path.getDuration() / 60.0)), false, endTag);
				}
			}

			@Override
			public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
			}
		});
		// fromLat and toLat must contain a comma, with each side parsed as a double. For example,
		// "30.5,120.1" gives 30.5 and 120.1. Without a comma, indexOf returns -1 and substring
		// throws.
		double startPointLat = Double.parseDouble(fromLat.substring(0, fromLat.indexOf(',')));
		double startPointLong = Double.parseDouble(fromLat.substring(fromLat.indexOf(',') + 1));
		double endPointLat = Double.parseDouble(toLat.substring(0, toLat.indexOf(',')));
		double endPointLong = Double.parseDouble(toLat.substring(toLat.indexOf(',') + 1));

		if (!isRefreshing) {
			fromPoint.setLatitude(startLatLng[0]);
			fromPoint.setLongitude(startLatLng[1]);
		} else {
			fromPoint.setLatitude(startPointLat);
			fromPoint.setLongitude(startPointLong);
			isRefreshing = false;
		}
		endPoint4.setLatitude(endPointLat);
		endPoint4.setLongitude(endPointLong);
		RouteSearch.FromAndTo fromToPoints = new RouteSearch.FromAndTo(fromPoint, endPoint4);
		// Default driving mode, with no waypoints, avoid areas or avoid roads.
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromToPoints, RouteSearch.DrivingDefault,
				null, null, "");
		routeSearch2.calculateDriveRouteAsyn(query);// 异步路径规划
	}

	/**
	 * Switches to the confirm-order view for endAddr. extLocAddressInfo holds "lat_lon" and
	 * becomes the destination tag, unless isNotShowViewBQ keeps the current destination. isReset
	 * stores the car type in typeCar and copies autoCommit. With autoCommit and both addresses
	 * present, a taxi order is submitted at once.
	 */
	void showOrderDetail(String endAddr, String extLocAddressInfo, boolean isNotShowViewBQ, //
			boolean isReset, boolean autoCommit, long timeStamp) {
		final String startAddress = infoWindowText.getText().toString();
		final Object startAddrinfo = infoWindowText.getTag();
		// 1 marks the order-detail view. submitOrder2 checks this together with isMapMoving.
		addressState = 1;
		resetSpecialCar();
		titleLayout.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams markParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0);
		markParam.addRule(RelativeLayout.BELOW, R.id.z_biaoti_blank);
		headToView.setLayoutParams(markParam);
		carIcon2.setVisibility(View.GONE);
		estimateText.setVisibility(View.GONE);
		// INVISIBLE instead of GONE keeps the pin's space in the layout.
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
		if (!isNotShowViewBQ) {
			destinationText.setText(endAddr);
			if (extLocAddressInfo != null) {
				// The coordinate string is split on '_', so "30.5_120.1" gives {"30.5", "120.1"}.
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
			carSubscribeButton.setVisibility(View.VISIBLE);
			confirmLayout.setVisibility(View.GONE);
			callLayout.setVisibility(View.VISIBLE);
			callSpecialLayout.setVisibility(View.GONE);
			setConfirmVisible(false);
			callDesignatedLayout.setVisibility(View.GONE);
			callTaxiButton.setTag(timeStamp);

			// isReset clears the last order time and stores the chosen type in typeCar, and
			// autoSubmit takes autoCommit.
			if (isReset) {
				lastOrderTime = 0;
				typeCar = String.valueOf(carType);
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
				// For pick-up service (100), the route starts at the pick-up address when its tag
				// holds two positive coordinates.
				if (serviceType == 100 && pickSbUpFragment != null //
						&& pickSbUpFragment.tvStartAddress != null //
						&& pickSbUpFragment.tvStartAddress.getText() != null
						&& pickSbUpFragment.tvStartAddress.getText().toString().trim() != null //
						&& pickSbUpFragment.tvStartAddress.getTag() != null) {

					String[] pickUpCoords = (String[]) pickSbUpFragment.tvStartAddress.getTag();
					if (pickUpCoords[0] != null //
							&& pickUpCoords[1] != null
							&& Double.parseDouble(pickUpCoords[0]) > 0
							&& Double.parseDouble(pickUpCoords[1]) > 0) {
						startPoint.setLatitude(Double.parseDouble(pickUpCoords[0]));
						startPoint.setLongitude(Double.parseDouble(pickUpCoords[1]));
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
				carSubscribeButton.setVisibility(View.GONE);
				callSpecialLayout.setVisibility(View.GONE);
				setConfirmVisible(true);

				callDesignatedLayout.setVisibility(View.GONE);
				callLayout.setVisibility(View.GONE);
				// A zero timestamp leaves the tags the buttons already have.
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

			setInfoWindowVisible(true);

			if (startAddrinfo != null && (extLocAddressInfo != null //
					|| destinationText.getTag() != null)) {
				String[] startCoords = (String[]) startAddrinfo;
				Object endTag = destinationText.getTag();
				// A non-empty extLocAddressInfo wins over the view tag. The result only decides
				// whether the isReset updates run.
				String[] endDes = extLocAddressInfo != null && !extLocAddressInfo.equals("")
						? extLocAddressInfo.split("_")
						: endTag != null ? (String[]) endTag : null;
				if (endDes != null && isReset) {
					lastOrderTime = 0;
					typeCar = String.valueOf(carType);
					this.autoSubmit = autoCommit;
				}

			} else {
				showEstimateLoading(2);
				showUnableEstimate(null);
				updateSpecialCarUi(carType);
			}

			// 解析坐标
			if (startAddrinfo != null && destinationText.getTag() != null) {
				String[] startCoords = (String[]) startAddrinfo;
				String[] endCoords = (String[]) destinationText.getTag();
				String startPointlat = startCoords[0];
				String startPointlng = startCoords[1];
				String endPointlat = endCoords[0];
				String endPointlng = endCoords[1];
				searchDriveRoute(new LatLonPoint(//
						Double.parseDouble(startPointlat), Double.parseDouble(startPointlng)),
						new LatLonPoint( //
								Double.parseDouble(endPointlat), Double.parseDouble(endPointlng)));
			}

		}
		centerLocationLayout.setVisibility(View.GONE);
		pauseSearch();
		// The tip choice is reset to none for the new view.
		selectedTip = 0;
		if (startAddrinfo != null) {
			String[] startCoords = (String[]) startAddrinfo;
			LatLng startLatLng = new LatLng(Double.parseDouble(startCoords[0]), Double.parseDouble(startCoords[1]));
			moveCameraTo(startLatLng);
		}
		// Only taxi orders are submitted automatically. Other types need their confirm button even
		// when autoCommit is set.
		if (autoCommit) {
			if (startAddress == null || startAddress.equals("")
					|| endAddr == null || endAddr.equals("")) {
				showToast(getActivity().getString(R.string.tv_info_addr_incomplete_hint));
			} else {
				if (carType == 1) {
					// -1 tells submitOrder2 to use carType and read the addresses from the views.
					submitOrder2(-1, false, null, null, null, null, null, null, null, 0);
				}
			}
		}
	}

	/**
	 * Reads an award reply. A status other than "1" clears everything. An award for this car type
	 * stores rule, way and price: rule 1 shows a peak-fee text with the price (way 1 with the yuan
	 * unit, way 2 with another unit), and rule 2 stores ruletime and hides the text. A missing key
	 * throws JSONException, which the catch ignores, so the values set before it stay.
	 */
	void parseAwardInfo(JSONObject jsonObject) {
		try {
			String number = jsonObject.getString("status");
			if (number == null || !number.equals("1")) {
				resetAwardFields();
				return;
			}
			JSONObject award = jsonObject.getJSONObject("award");
			String type = award.getString("typeid");
			int id = award.getInt("id");
			// typeid must equal carType as a string, for example "2" for carType 2.
			if (type == null || type.equals(String.valueOf(carType))) {
				if (award != null) {
					int rule = award.getInt("rule");
					int way = award.getInt("way");
					double price = award.getDouble("price");
					awardRule = rule;
					awardWay = way;
					awardPrice = price;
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
					// Only status "1" gets this far, so awardStatus always ends up 1 here.
					awardStatus = (number != null && !number.equals("")) ? Integer.parseInt(number) : 0;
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

	/**
	 * Builds marker positions from the JSON car strings, using their latitude and longitude keys.
	 * Without car strings it copies routePoints2, and with neither it caches null for type. A
	 * coordinate that does not parse throws to the caller, and handleCarsResponse catches it.
	 */
	private void showCarMarkers(//
			String[] carPoints, List<LatLng> routePoints2, int type, BitmapDescriptor icon) {
		List<LatLng> routePoints = null;
		clearMarkers();
		List<LatLng> strs = new ArrayList<LatLng>();
		if (carPoints != null && carPoints.length > 0) {
			for (int i = 0; i < carPoints.length; i++) {
				JSONAnalysis parser = JSONAnalysis.getInstance();
				String latitude = parser.getJsonObjectData(carPoints[i], "latitude");
				String longitude = parser.getJsonObjectData(carPoints[i], "longitude");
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
		// Only the current car type is cached and drawn, with special types under key 2. Markers
		// appear only while the title bar is not gone, and an empty result clears them.
		if (carType == type) {
			if (routePoints != null && routePoints.size() > 0) {
				if (type == 2 || type == 3 || type == 4 || isSpecialType(String.valueOf(type))) {
					routePointCache.put(2, routePoints);
				} else {
					routePointCache.put(type, routePoints);
				}

				if (getTitle().getVisibility() != View.GONE) {
					addMarkers(routePoints, icon);
				}
			}
			if (routePoints == null || routePoints.size() == 0) {
				clearMarkers();
			}
		}
	}

	/**
	 * Handles a refused or failed order. It starts with clearUserSession, which also removes the
	 * stored login, then clears the record and restores the idle layout without a route overlay.
	 */
	final void resetOrderState() {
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
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(44.0F));
		markParam.addRule(RelativeLayout.BELOW, R.id.z_biaoti_blank);
		headToView.setLayoutParams(markParam);
		for (TopMenuBaseFragment frg : topMenuFragments) {
			frg.restTvDestination();
		}
		centerLocationLayout.setVisibility(View.VISIBLE);
		removeRouteOverlay();
		showPanels();
	}

	/**
	 * Clears the stored login (uid, phone, password check, nickname, token), the three saved
	 * addresses and the order record in three preference files, then refreshes the login views.
	 * Saved address coordinates are kept. startRotating first shows the service tabs again.
	 */
	final void clearUserSession() {
		startRotating();
		SharedPreferences oSharedPreferences = getActivity().getSharedPreferences("user_id",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor oEditor = oSharedPreferences.edit();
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
	 * Shows the radar and locks map scrolling and zooming. showPanels undoes both.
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

	/**
	 * Unlike the type-mismatch branch of parseAwardInfo, this also hides the peak-fee hint.
	 */
	private void resetAwardFields() {
		awardWay = 0;
		awardPrice = 0;
		awardRuleTime = 0;
		awardRule = 0;
		awardStatus = 0;
		retryCount = 0;
		awardPeakFeeText.setVisibility(View.GONE);
	}

	/**
	 * Leaves trip mode when payment returns result 160. The header label goes back to "取消行程", the
	 * next route will start from the pick-up point, and the route listener, car marker and overlay
	 * are removed.
	 */
	final void cancelRouteSearch() {
		updateBroadcastVisibility(1);
		cancelTripText.setText("取消行程");
		isRefreshing = true;
		routeSearch2.setRouteSearchListener(null);// 取消监听
		if (carMarker != null) {
			carMarker.remove();
		}
		btnLocate.setTranslationY(0);// 重置
		removeRouteOverlay();
		callButton.setVisibility(View.GONE);
		btnRightTop.setVisibility(View.GONE);
		titleLayout.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams markParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(44.0F));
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

		// The stored order and its on-board flag are cleared, polling stops, and the user is
		// located again with location type 1.
		showPanels();
		SharedPreferences oSharedPreferences = getActivity().getSharedPreferences("orRecord",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor oEditor = oSharedPreferences.edit();
		oEditor.putString("orderReRecord", null);
		oEditor.putBoolean("orderIsGetOn", false);
		oEditor.putString("orRecordPar", null);
		oEditor.commit();
		uiHandler2.removeCallbacks(pollRunnable);
		hasCarRoute = false;
		// The distance display is refreshed with the cached points for the current car type.
		updateDriverDistance(false, null, carType, routePointCache.get(carType));
		setLocationType(1);
		clickLocationBtn();
	}

	/*
	 * 获取经纬度
	 */
	private LatLng screenToLatLng2(int x, int y, boolean isLongClick) {//
		// Converts a screen point to a map point. Unlike screenToLatLng, it has no first-call flag
		// and starts no lookup, and isLongClick true skips enabling the car icon again. It returns
		// null while searches are paused or when the projection throws.
		LatLng point;
		try {
			point = aMap.getProjection().fromScreenLocation(new Point(x, y));
			if (cameraLongitude != originLng || cameraLatitude != originLat) {
				if (!isLongClick) {
					carIcon2.setVisibility(View.VISIBLE);// 移动后图标设置可以点击
					estimateText.setVisibility(View.VISIBLE);
					carIcon2.setOnClickListener(locateClickListener);
				}
			}
			if (!searchPaused) {
				return point;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Entry point for the order buttons. orderType -1 means: use carType and read the addresses
	 * from the views. Any other value passes the address arguments on by position: dispatchPhone
	 * becomes submitOrder's cityCode and mBillID its subscribeTime. Nothing happens when offline
	 * or when MQTT is down.
	 */
	final void submitOrder2(int orderType//
			, boolean isSpecial, String mTmptarget, String mTmptargetInfo, //
			String extLocAddress, String extLocAddressInfo, //
			String leaveType2, String destinationTag, String dispatchPhone, long mBillID) {//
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

			if (orderType == -1) {
				submitOrder(carType, isSpecial, null, null, null, null, null, null, dispatchPhone,
						mBillID);
			} else {
				submitOrder(orderType, isSpecial, mTmptarget, mTmptargetInfo, extLocAddress,
						extLocAddressInfo, leaveType2, destinationTag, dispatchPhone, mBillID);
			}
		}
	}

	private TextView distanceLabel;
	String cCode;
	int firstClick;
	boolean isOrderActive;
	protected String serviceTag;

	/**
	 * Switches the selector to the special-car tab: carType 2, the business-car icon and a green
	 * seat label. On the tab already, nothing happens. With no tag, it recolours and returns
	 * without animating, tagging or fetching.
	 */
	private void setPickupState(Drawable drawable, Drawable pCImage,
								Drawable dDImage, boolean needGetCarInfo) {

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
				// Coming from taxi, the icon slides from 0 to -89 dp. Coming from designated
				// driver, it slides from 80 to -89 dp.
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
				return;
			}
			carTypeIcon.setTag("2");
			mAnimation.setDuration(500);
			mAnimation.setFillBefore(true);
			mAnimation.setFillAfter(true);
			carTypeIcon.startAnimation(mAnimation);

			// needGetCarInfo stops the car poll, fetches cars around the origin, zooms to 16.5 and
			// calls isFunctionEnabled(0).
			if (needGetCarInfo) {
				uiHandler2.removeCallbacks(pollRunnable);
				hasCarRoute = false;
				getCarInfo(0);
				zoomTo(16.5f);
				isFunctionEnabled(0);
			}
		}
	}

	/**
	 * Fills the fare estimate from a budget reply for car type cType. Only the first entry of the
	 * "price" array is used.
	 */
	void showPriceEstimate(String xml, int cType) {
		addressText.setVisibility(View.GONE);

		String[] priceInfos = JSONAnalysis.getInstance().getJsonArrData(xml, "price");
		String distanceValue = JSONAnalysis.getInstance().getJsonObjectData(xml, "distanceNum");
		String est = JSONAnalysis.getInstance().getJsonObjectData(xml, "time");

		// distanceNum is cut to an int, divided by 100 as an integer, and that result is divided
		// by 10.0. So 12345 gives 123 and then 12.3.
		float actualDisVal = (float) ((int) Double.parseDouble(distanceValue) / 100 / 10.0);
		// time "0" gives 0. Any other value is divided by 60 as an integer, so 150 gives 2. A
		// value that is not numeric throws.
		long actualWaitTime = est.equals("0") ? 0 : Long.parseLong(est) / 60;

		if (cType == 2
				|| cType == 3
				|| cType == 4
				|| isSpecialType(String.valueOf(cType))) {

			// A null price array shows the no-price layout and sets typeCar to "2". An
			// empty array changes nothing.
			if (priceInfos == null) {
				estimatesSucceedLayout.setVisibility(View.GONE);
				estimatesFailLayout.setVisibility(View.VISIBLE);

				estimatesInfoText.setTag("0");

				typeCar = "2";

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

				estimatesFailLayout.setVisibility(View.GONE);
				estimatesSucceedLayout.setVisibility(View.VISIBLE);
				estimatesFailLayout.setVisibility(View.GONE);

				// The whole reply is kept as the estimate text's tag. The no-price branch stores
				// "0" there instead.
				estimatesInfoText.setTag(xml);

			}
		} else if (cType == 7) {
			// Designated driver shows the money through updatePrice. A null array or a blank money
			// shows the no-price state for this type.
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

				if (money != null && !money.equals("")) {
					updatePrice(money, priceParams);
				} else {
					updateSpecialCarUi(cType);
				}

			}

		}

	}

	/**
	 * otherText is a stored order record, and the oid inside its "date" object is the order id.
	 * Nothing happens unless isCashPayAvailable() allows it. A missing record or oid shows the
	 * incomplete-info toast.
	 */
	void updateOrderStatus(String otherText, String status) {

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

					// Only status "1" is sent to the server. Any other status opens the cancel
					// dialog, whose confirm cancels the order.
					if (status.equals("1")) {
						showLoadingDialog();
						// p_id and token are put again, with p_id sent even when empty, and cityid
						// is added from the app.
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
						showCancelDialog(otherInfo);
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

		// Switches the selector to the designated-driver tab: carType 7 and a green designated
		// label. From taxi the icon slides from 0 to 90 dp, from special car from -80 to 90 dp.
		// With no tag, it recolours and returns without animating or fetching.
		String animPosition = carTypeIcon.getTag() == null ? "" : carTypeIcon.getTag().toString();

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
				return;
			}

			carTypeIcon.setTag("3");
			mAnimation.setDuration(500);
			mAnimation.setFillBefore(true);
			mAnimation.setFillAfter(true);
			carTypeIcon.startAnimation(mAnimation);
			// needGetCarInfo stops the car poll, fetches cars again, zooms to 15.5 and calls
			// isFunctionEnabled(2).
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
	void requestUserInfo(boolean show) {
		// Needs a network and a non-empty stored uid, or nothing is sent. show decides whether the
		// loading dialog appears during the request.
		NetworkChecker networkChecker = NetworkChecker.getInstance(getActivity());
		if (networkChecker.isNetworkAvailable()) {
			String unisited_id = getActivity().getSharedPreferences("user_id",
					Context.MODE_PRIVATE).getString("uid", null);
			if (unisited_id != null && !unisited_id.equals("")) {

				String token = getToken();
				AjaxParams ajaxText = new AjaxParams();

				ajaxText.put("uid", unisited_id);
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

	/**
	 * Moves to the accepted-order view. It hides every ordering panel, stops center-point searches
	 * and shows the driver panels. equalPrice is the order reply, and waitCompleteLayout is shown
	 * only when its isyy is "1".
	 */
	private void updateCarPoolOptions(String equalPrice) {
		titleLayout.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 0);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.z_biaoti_blank);
		headToView.setLayoutParams(layoutParams);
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
		pauseSearch();

		driverInfoLayout.setVisibility(View.VISIBLE);
		String isyy = JSONAnalysis.getInstance().getJsonObjectData(equalPrice, "isyy");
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
		showPanels();
	}

	//服务实时位置
	void updateSubscribeText(String xml) {
		// Only status "1" with lat and lon in data updates the trip. Status "-1" ends it: polling
		// stops, cars are fetched, the error is shown as a toast and resetOrderState runs. Parse
		// errors are printed and ignored.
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
						// A cancelled order ("-1") runs the cancel cleanup, and the rest of this
						// method still runs with the same message.
						if (cancleStatus != null && cancleStatus.equals("-1")) {// 单已取消
							onCancleOrderSuccessful();
						}
						if (driverInfoLayout.getVisibility() == View.GONE) {
							driverInfoLayout.setVisibility(View.VISIBLE);
						}
						if (orderStatus != null && orderStatus.equals("1")) {// 乘客上车
							// lastTripStage keeps the on-board header from being set up again on
							// each update in the same stage.
							if (lastTripStage != 1) {
								lastTripStage = 1;
								waitCompleteLayout.setVisibility(View.GONE);
								cancelTripText.setText("投诉");
								int typeVal = 1;
								// A missing or "0" type counts as taxi. "2" to "4" and the special
								// types show "约租车", and "7" shows "代驾".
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

						// A type of "0" becomes taxi in both carType and the local string. A
						// missing type becomes "111".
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
						// Drawing needs a stored order. For taxi, a positive "start" value draws
						// the trip from start_lonlat to end_lonlat through planDriveRoute.
						// Otherwise only the car is shown, with mapStatus 341.
						if (orderInfoText != null) {

							String otherInfo = JSONAnalysis.getInstance()
									.getJsonObjectData(dateXml, "start");

							if (carType.equals(String.valueOf(1))) {
								mapStatus = 341;
								if (otherInfo != null && !otherInfo.equals("")&& !otherInfo.equals("0")) {
									if (Integer.parseInt(otherInfo) > 0) {
										planDriveRoute(startLatLon, endLatLon, String.valueOf(1), currentCar, null, null, null, yyTime);
									}
								} else {
									showBookingInfo(new LatLng(currentCar[0], currentCar[1]), carIcon, carType != null && !carType.equals("") && !carType.equals("0") ? Integer.parseInt(carType) : 1, false, "0", "0", "0", "0", "0", false, yyTime);
								}
							} else if (carType.equals(String.valueOf(2)) || carType.equals(String.valueOf(3)) || carType.equals(String.valueOf(4)) || isSpecialType(carType) || carType.equals(String.valueOf(7))) {

								// For special cars and designated driver, start "1" or "2" draws
								// the route with the fare parts and fills the fare details through
								// setMileInfo. start null or "0" shows only the car.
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
								// Type "10" always shows only the car. A positive start passes
								// true as the last flag.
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
						// p_status "2" plays the arrival sound once and sends the status "1"
						// update for the stored order. The method then returns, so the camera does
						// not follow the car for this message.
						if (orderStatus != null && orderStatus.equals("2")) {// 到达目的地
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
									return;
								}
							}

						}
						if(lat != null && lon != null){
							if(isOrderActive){
								// While an accepted order is being followed, the camera moves to
								// the car on each update.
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

	/**
	 * Builds a new cancel dialog for order code after dismissing any earlier one. The rule link,
	 * the confirm and the cancel each act on it, and a tap outside does not close it.
	 */
	private void showCancelDialog(final String code) {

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
				new HomeFragment$36(HomeFragment.this, code).onClick(v);

			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The passenger cancels the order, as the waiting screen's confirm does.
				cancelDialog2.dismiss();
				sendPushMessage(0, code, false);
			}
		});
		cannel.setOnClickListener(new HomeFragment$37(this));
		cancelDialog2.setCanceledOnTouchOutside(false);
		try {
			cancelDialog2.show();
			// The content is set after show(), so the custom layout replaces the one the dialog
			// installs when it is shown. Any exception while showing is ignored.
			cancelDialog2.getWindow().setContentView(dialogView);
		} catch (Exception e) {

		}

	}

	private TextView czcText;
	private TextView priceText;
	private TextView designatedDriverClickText;
	RelativeLayout priceLayout;

	// 全部服务的布局
	RelativeLayout allServicesLayout;

	private TextView carTypeText2;

	private TextView contractTypeText;

	/**
	 * Reverse geocoder set up in setupChildView. A failed search shows the no-estimate state.
	 */
	private GeocodeSearch geocodeSearch2;

	// 车型
	private TextView tvCarClass;
	GridView serviceGrid;
	private ImageButton closeAllServiceButton;

	protected String kimssContentKey;

	/**
	 * The last route distance, stored by drawDriveRoute or callBackRoute even when no fare request
	 * is made.
	 */
	private double distanceMeters;

	/**
	 * Posted 1200 ms after a drag ends, or at once when the arrival counter is tapped.
	 */
	Runnable refreshRunnable = new HomeFragment$39(this);
	Runnable waitTimerRunnable = new HomeFragment$26(this);
	AjaxCallBack refreshCallback = new HomeFragment$46(this);

	/**
	 * Bound to the same view id as serviceRadioGroup.
	 */
	MyRadioGroupe orderTypeGroup;

	/**
	 * Passed to showConfirmDialog, where it handles the dialog's buttons.
	 */
	private ActionHandler dialogHelper = new HomeFragment$45(this);

	/**
	 * Shows the waiting-for-driver panel after an order is placed. Ordering panels are hidden, the
	 * tip buttons and cancel text are shown and wired to clickListener, and the time and car
	 * counters are set to "0". type picks the taxi or special-car look, -1 uses carType, and any
	 * other value keeps the current icons.
	 */
	void handleCallStatus(int type) {
		Resources res = getActivity().getResources();
		Drawable taxiIcon = res.getDrawable(R.drawable.taxi_car_normal);
		Drawable selectedIcon = res.getDrawable(R.drawable.xuanzhe_icon);
		Drawable businessIcon = res.getDrawable(R.drawable.business_car_normal);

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
		pauseSearch();

		timeText.setText("0");
		carNumberText.setText("0");

		if (type == 1) {
			cancelImage.setBackgroundDrawable(taxiIcon);
			dispatchImage.setBackgroundDrawable(selectedIcon);
			rateText.setTextColor(getActivity().getResources()
					.getColor(R.color.green));
			contractTypeText.setTextColor(getActivity().getResources()
					.getColor(R.color.gray));
			carTypeText2.setText("公里范围内的出租车");
			bottomBarLayout.setVisibility(View.VISIBLE);
		} else if (type == 2 || type == 3 || type == 4 || isSpecialType(String.valueOf(type))) {
			bottomBarLayout.setVisibility(View.GONE);
			cancelImage.setBackgroundDrawable(selectedIcon);
			dispatchImage.setBackgroundDrawable(businessIcon);
			rateText.setTextColor(getActivity().getResources()
					.getColor(R.color.gray));
			contractTypeText.setTextColor(getActivity().getResources()
					.getColor(R.color.green));
			carTypeText2.setText("公里范围内的租约车");
		} else if(type == -1){
			// -1: keep the currently selected car type
			if(carType == 1){
				cancelImage.setBackgroundDrawable(taxiIcon);
				dispatchImage.setBackgroundDrawable(selectedIcon);
				rateText.setTextColor(getActivity().getResources()
						.getColor(R.color.green));
				contractTypeText.setTextColor(getActivity().getResources()
						.getColor(R.color.gray));
				carTypeText2.setText("公里范围内的出租车");
				bottomBarLayout.setVisibility(View.VISIBLE);
			} else if (carType == 2 || carType == 3 || carType == 4 || isSpecialType(String.valueOf(carType))) {
				bottomBarLayout.setVisibility(View.GONE);
				cancelImage.setBackgroundDrawable(selectedIcon);
				dispatchImage.setBackgroundDrawable(businessIcon);
				rateText.setTextColor(getActivity().getResources()
						.getColor(R.color.gray));
				contractTypeText.setTextColor(getActivity().getResources()
						.getColor(R.color.green));
				carTypeText2.setText("公里范围内的租约车");
			}
		}

		typeButton1.setOnClickListener(clickListener);
		typeButton2.setOnClickListener(clickListener);
		confirmButton2.setOnClickListener(clickListener);
		typeButton3.setOnClickListener(clickListener);
		typeButton5.setOnClickListener(clickListener);

		durationText.setOnClickListener(clickListener);

		// The tips are reset so only the first button looks selected.
		updateTypeButtons();
	}

	/**
	 * response is both the message lookup key and the tag the click listener reads back. It must
	 * be numeric or empty, since Integer.parseInt throws on anything else. A null message shows no
	 * toast.
	 */
	void showUnableEstimate(String response) {
		// The estimate shows "0". estimateText and carPriceText are the same view, and
		// onActivityResult shows the no-estimate note for a "0" price.
		addressText.setVisibility(View.VISIBLE);
		String stateString = JSONAnalysis.getInstance().getMessage(response);
		if (stateString != null)
			showToast(stateString);
		estimateText.setText("0");
		tvCarClass.setText(getEstimateTypeHint());
		confirmLayout.setTag(response);
		confirmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String serviceType = (String) view.getTag();
				if (!TextUtils.isEmpty(serviceType)) {
					// Only type 2 opens the destination search, with mark 0. Any other numeric
					// type shows a toast asking the user to estimate from the booking screen.
					switch (Integer.parseInt(serviceType)) {
					case 2:// 预约用车
						getDestinationAddressActivity(carType, 0);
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

	public void DisProDialog() {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public TextView Login_tv() {
		return loginText;
	}

	/**
	 * Opens confirm dialog type 1, and dialogHelper handles its buttons.
	 */
	public void Qx_Dialog() {
		showConfirmDialog(1, dialogHelper,
				null, null, null, null);

	}

	// 点击显示主页面内容
	public void XianShi() {
		// Hides every order and driver panel and the QR layout, then lets showOriginalHome finish
		// the reset and updateTypeButtons reset the tips.
		titleLayout.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.VISIBLE);
		//主页面的地址栏
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(44.0F));
		layoutParams.addRule(RelativeLayout.BELOW,R.id.z_biaoti_blank);
		headToView.setLayoutParams(layoutParams);

		for (TopMenuBaseFragment f : topMenuFragments) {
			f.restTvDestination();
		}
		carIcon2.setVisibility(View.VISIBLE);
		estimateText2.setVisibility(View.VISIBLE);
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

		waitScLayout.setVisibility(View.GONE);
		waitCompleteLayout.setVisibility(View.GONE);
		bottomLayout2.setVisibility(View.GONE);
		showOriginalHome();
		updateTypeButtons();

	}

	/**
	 * A drag marks searches idle and starts the arrival counter when it is in state 0, 2 or 4.
	 * Lifting the finger in state 1 or 3 schedules refreshRunnable in 1200 ms, dropping any
	 * earlier schedule, so a series of drags refreshes only once.
	 */
	@Override
	protected void handleTouch(final MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:

			searchIdle = true;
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
				uiHandler2.removeCallbacks(refreshRunnable);
				uiHandler2.postDelayed(refreshRunnable, 1200);
			}
			break;
		}
	}

	/**
	 * Binds the views and creates the six top-menu children in one transaction, with only the taxi
	 * child left showing. It also sets up listeners, the route searcher, the reverse geocoder and
	 * the pre-KitKat layout. It must run once per view, because it also fills the static view
	 * fields.
	 */
	@Override
	protected void setupChildView(View v) {

		titleLayout = z_biaoti_rl;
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
		confirmLayout.setOnClickListener(new HomeFragment$41(this));
		tvCarClass = (TextView) v.findViewById(R.id.zx_tv);
		// estimateText and carPriceText are assigned the same view.
		carPriceText = estimateText = (TextView) v.findViewById(R.id.jg_tv);

		addressText = (TextView) v
				.findViewById(R.id.tv_unable_estimate_price);
		priceLayout = (RelativeLayout) v.findViewById(R.id.qidian_rl);
		orderLayout = (RelativeLayout) v.findViewById(R.id.zhongdian_rl);

		infoWindowText = (TextView) v.findViewById(R.id.qddz_tv1);
		titleText = (TextView) v.findViewById(R.id.qddz_tv);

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
		locationProgressBar = new ProgressBar(getActivity());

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
			transaction.hide(appointmentFragment);
		}
		// These five children are always new. Each is added under its tag and hidden, except taxi,
		// which is added last and left showing.
		taxiFragment = new TaxiFragment();
		areaCarFragment = new AreaCarFragment();
		areaCarFragment.setObj(this);
		pickSbUpFragment = new PickSbUpFragment();
		sendSbFragment = new SendSbFragment();
		generationFragment = new GenerationTaxiFragment();
		
		transaction.add(R.id.fl_content_top_menu, areaCarFragment,
				"areaCarFragment");
		transaction.hide(areaCarFragment);
		transaction.add(R.id.fl_content_top_menu, generationFragment,
				"generationFragmenttag");
		transaction.hide(generationFragment);
		transaction.add(R.id.fl_content_top_menu, pickSbUpFragment,
				"pickSbUpFragmenttag");
		transaction.hide(pickSbUpFragment);
		transaction.add(R.id.fl_content_top_menu, sendSbFragment,
				"sendSbFragmenttag");
		transaction.hide(sendSbFragment);
		transaction.add(R.id.fl_content_top_menu, taxiFragment,
				"taxiFragmenttag");
		transaction.commit();

		
		// topMenuFragments is the list the reset paths walk through to clear each child's
		// destination.
		topMenuFragments.add(taxiFragment);
		topMenuFragments.add(appointmentFragment);
		topMenuFragments.add(generationFragment);
		topMenuFragments.add(pickSbUpFragment);
		topMenuFragments.add(sendSbFragment);
		topMenuFragments.add(areaCarFragment);
		currentFragment = taxiFragment;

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
					// The checked button's tag is its service type as an Integer. A type with no
					// child, such as 4, switches nothing, but the item-check handler still runs.
					int type = (Integer) buttonView.getTag();
					FragmentTransaction switchTransaction = getFragmentManager()
							.beginTransaction();
					Fragment f = fragmentMap.get(String.valueOf(type));
					if (f != null) {
						if (currentFragment != null) {
							switchTransaction.hide(currentFragment);
						}
						switchTransaction.show(f);
						switchTransaction.commit();
						currentFragment = f;
					}
					new HomeFragment$1(HomeFragment.this).onItemChecked(serviceRadioGroup, buttonView.getId(), buttonView.getX());
				}
			}
		});

		menuButton = (ImageButton) v.findViewById(R.id.iv_menu_down);
		allServicesLayout = (RelativeLayout) v
				.findViewById(R.id.rl_all_services);
		serviceGrid = (GridView) v.findViewById(R.id.gv_service_content);
		closeAllServiceButton = (ImageButton) v
				.findViewById(R.id.iv_close_all_service);
		orderTypeGroup = (MyRadioGroupe) v
				.findViewById(R.id.rg_top_menu);

		serviceAdapter = new CityServiceAdapter(getActivity(), null,
				serviceGrid);
		// The grid starts from the cached "cityservice" list. onSwipeRefreshEvent replaces it when
		// the services arrive.
		serviceAdapter.setData((List) CacheManager
				.get("cityservice"));
		serviceAdapter.refresh();

		serviceGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		serviceGrid.setOnItemClickListener(new HomeFragment$11(this));
		menuButton.setOnClickListener(new HomeFragment$20(this));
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
				// not fire a second time. The cars around the pick-up point are fetched again.
				uiHandler2.removeCallbacks(refreshRunnable);
				uiHandler2.post(refreshRunnable);
				getCarInfo(1);
			}
		});
		btnLocate = (ImageButton) v.findViewById(R.id.iv_traffic_status);
		btnLocate.setSelected(true);
		btnLocate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnLocate.setSelected(!btnLocate.isSelected());
			}
		});
		// This header text sits inside the driver panel. During a trip it shows the car kind and
		// "行驶中".
		distanceLabel = (TextView) driverInfoLayout.findViewById(R.id.name_headerview);
		callButton = (ImageButton) v.findViewById(R.id.ib_share_tour);
		btnRightTop = (ImageButton) v.findViewById(R.id.ib_emergency_help);
		// Share popup whose ShareInfo getShareInfo returns.
		customDialog = new SharePopupWindow(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, null,getActivity());
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sharedOrder();
			}
		});

		btnRightTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), IllegalComplaintActivity.class);
				// The help screen sends who, which order and where, as the payment screen's help does.
				intent.putExtra("p_id", getUserId() == null ? "" : getUserId());
				intent.putExtra("or_id", orderId);
				intent.putExtra("lat_lon", MyApplication.getInstance().latitude + "," + MyApplication.getInstance().longitude);
				startActivityForResult(intent, 1000);
			}
		});

		// uiHandler2 receives message 0x24 500 ms after setup.
		uiHandler2.sendEmptyMessageDelayed(0x24, 500);

		// 适配状态栏
		View titleBlank = v.findViewById(R.id.z_biaoti_blank);
		View headMap = v.findViewById( R.id.view_home_head_map );
		View hjQrLayout = v.findViewById( R.id.hj_qr_rl );

		// Below KITKAT, the paddings kept for the status bar are removed. titleBlank is fixed at
		// 45 dp, and headMap grows by 23 dp on top of its current height. For example, 200 dp
		// becomes 223 dp.
		// Running this twice on the same views adds the 23 dp twice.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			titleLayout.setPadding(0, 0, 0, 0);
			hjQrLayout.setPadding(0, 0, 0, 0);
			ddBtnLayout.setPadding(0, 0, 0, 0);
			driverInfoLayout.setPadding(0, 0, 0, 0);

			RelativeLayout.LayoutParams params = null;
			params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();



			ViewGroup.LayoutParams titleBlankParams = titleBlank.getLayoutParams();
			titleBlankParams.height = DensityUtil.dip2px(45.0F);

			ViewGroup.LayoutParams headMapParams = headMap.getLayoutParams();
			int headMapHeight = headMapParams.height + DensityUtil.dip2px(23.0F);
			headMapParams.height = headMapHeight;

			titleBlank.setLayoutParams(titleBlankParams);
			headMap.setLayoutParams(headMapParams);
		}

		geocodeSearch2 = new GeocodeSearch(getActivity());
		geocodeSearch2.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				// A failed search, or a null result, shows the no-estimate state for service
				// type "1".
				if(result == null || rCode != AMapException.CODE_AMAP_SUCCESS){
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

	/**
	 * Receives a finished drive route, with leftPoint as start and rightPoint as end.
	 */
	@Override
	protected void drawDriveRoute(DrivePath path, LatLonPoint leftPoint, LatLonPoint rightPoint) {
		distanceMeters = path.getDistance();
		long timeSeconds = path.getDuration();
		// A budget is requested only when both points exist, the distance is non-zero and
		// typeCar is set. typeCar goes through Integer.parseInt, so it must be
		// numeric here. distanceMeters is stored even when no request is made.
		if(leftPoint!=null&&rightPoint!=null&&distanceMeters != 0.0 && typeCar != null && !typeCar.equals("")) {
			// typeCar is passed as the car type and soundPlayed as isSpecial, so soundPlayed
			// decides addressState in requestBudget.
			requestBudget(null, distanceMeters, Integer.parseInt(typeCar), soundPlayed,true,timeSeconds);
		}
	}

	@Override
	protected void showNoOperationDialog(String statusString, DismissCallback callback) {
		super.showNoOperationDialog(statusString, callback);
	}

	@Override
	protected void onAddressResolved(String addressString, String cityCode, double latitude, double longitude) {

	}

    protected String keyUid;
    protected String keyName;
    String extraText;
    double currentValue;
    int currentIndex;
    int selectedIndex;
    int pageIndex;
    private LatLonPoint endPoint2;
    long estimateTimestamp;

    /**
     * Fills the start from a reverse-geocode result. The tip and the region name are each removed
     * once from the detail, with tip used as a regular expression by replaceFirst. A zero
     * coordinate clears the start tag.
     */
    @Override
    protected void onRegeocodeResolved(String tip, String title, String addressDetail, double lat, double lon) {
        selectedAddress = addressDetail.replaceFirst(tip, "").replaceFirst(getString(R.string.ningxia_hui_autonomous_region), "");
        selectedLatitude = lat;
        selectedLongitude = lon;
        infoWindowText.setText(selectedAddress);
        if (selectedLatitude != 0 && selectedLongitude != 0) {
            infoWindowText.setTag(new String[]{String.valueOf(selectedLatitude), String.valueOf(selectedLongitude)});
            if (centerAddressView != null)
                centerAddressView.setText(selectedAddress);
        } else {
            infoWindowText.setTag(null);
        }
    }

    @Override
    protected void onLocationResolved(boolean searchOnly, LatLng mapCenter, String tip, String title, String addressDetail, double lat, double lon) {
        // The first call after searchIdle was cleared only sets it back. Later calls fill the
        // start in the start views of four children; the pick-up child is left as it is.
        if (!searchIdle) {
            searchIdle = true;
        } else {
            selectedAddress = addressDetail.replaceFirst(tip, "").replaceFirst(getString(R.string.ningxia_hui_autonomous_region), "");
            // A search-only call with a known origin takes the origin. Otherwise the map centre is
            // used when given, and lat/lon last.
            if (searchOnly && originLat != 0 && originLng != 0) {
                selectedLatitude = originLat;
                selectedLongitude = originLng;
            } else if (!searchOnly && mapCenter != null) {
                selectedLatitude = mapCenter.latitude;
                selectedLongitude = mapCenter.longitude;
            } else {
                selectedLatitude = lat;
                selectedLongitude = lon;
            }
            infoWindowText.setText(selectedAddress);

            taxiFragment.setTvStartAddress(selectedAddress);
            appointmentFragment.setTvStartAddress(selectedAddress);
            generationFragment.setTvStartAddress(selectedAddress);
            sendSbFragment.setTvStartAddress(selectedAddress);

            // With non-zero coordinates, the counter is reset, cars are fetched around the new
            // start and the start tag is set.
            if (selectedLatitude != 0 && selectedLongitude != 0) {
                if (carType != 2 && carType != 3 && carType != 4 && !isSpecialType(String.valueOf(carType))) {
                    int type = carType;
                }
                countTimeView.setTime(0);
                getCarInfo(1);
                String[] config = new String[]{String.valueOf(selectedLatitude), String.valueOf(selectedLongitude)};
                infoWindowText.setTag(config);
                if (centerAddressView != null)
                    centerAddressView.setText(selectedAddress);
            } else {
                infoWindowText.setTag(null);
            }
        }
    }

    /**
     * Handles the reply to an order status check. On success, "11" shows the accepted order, "-1"
     * shows a toast and resets, and "2" only updates the broadcast bar. "0" with pay "1" saves the
     * fee and asks whether to continue the unfinished order. Any other status, or a failed check,
     * opens payment when the stored order is on board.
     */
    @Override
    protected void onCallStateChanged(boolean isSuccess, String message) {
        if (message != null) {
            if (isSuccess) {
                String platformStatus = JSONAnalysis.getInstance().getjsonStatus(message);
                if (platformStatus.equals("11")) {
                    String numberDate = JSONAnalysis.getInstance().getJsonObjectData(message, "number");
                    // number must be numeric. A positive count shows bar state 1 with that count,
                    // and anything else shows state 0.
                    if (numberDate != null && !numberDate.equals("") && Integer.parseInt(numberDate) > 0) {
                        updateBroadcastBar(1, numberDate);
                    } else {
                        updateBroadcastBar(0, "0");
                    }
                    String msgJson = JSONAnalysis.getInstance().getMessage(message);
                    getResult(message, true, false);
                    showToast(msgJson);
                } else if (platformStatus.equals("-1")) {
                    String msgJson = JSONAnalysis.getInstance().getError(message);
                    showToast(msgJson);
                    resetOrderState();
                } else if (platformStatus.equals("2")) {
                    String numberDate = JSONAnalysis.getInstance().getJsonObjectData(message, "number");
                    if (numberDate != null && !numberDate.equals("") && Integer.parseInt(numberDate) > 0) {
                        updateBroadcastBar(1, numberDate);
                    } else {
                        updateBroadcastBar(0, "0");
                    }
                } else if (platformStatus.equals("0")) {
                    String pay = JSONAnalysis.getInstance().getJsonObjectData(message, "pay");
                    if (pay != null && pay.equals("1")) {
                        saveTaxiFee(message);
                        showQxxDialog();
                    }
                } else {
                    if (isOrderOnBoard()) {
                        SharedPreferences orderPrefs = getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                        String driverInfo = orderPrefs.getString("orderReRecord", null);
                        Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
                        intent.putExtra("driverInfo", driverInfo);
                        startPayActivity(intent);
                    } else {
                        if (!restoreOrderIfPending()) {
                        }
                    }
                }
            } else {
                if (!isOrderOnBoard()) {
                    if (!restoreOrderIfPending()) {
                    }
                } else {
                    SharedPreferences orderPrefs = getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                    String driverInfo = orderPrefs.getString("orderReRecord", null);
                    Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
                    intent.putExtra("driverInfo", driverInfo);
                    startPayActivity(intent);
                }
            }
        }
    }

    /**
     * The saved-address popup opens only when the current car type is available.
     */
    public void addCommonAddr() {
        if (isCarTypeAvailable()) {
            addAddress();
        }
    }

    /**
     * Order buttons that arrive through the base view. Each one resets addressState and the tip
     * and submits with carType. A null tag throws NullPointerException and a non-numeric one
     * NumberFormatException, so the order is not sent.
     */
    @Override
    protected void initCustomView(View view) {
        switch (view.getId()) {
            case R.id.btn_call_designated_driver:
                addressState = 0;
                if (carType == 7) {
                    // the fare tag is only parsed as a check
                    Long.parseLong(callDesignatedButton.getTag().toString());
                }
                selectedTip = 0;
                submitOrder2(-1, false, null, null, null, null, null, null, lastOrderId, lastOrderTime);
                break;
            case R.id.hj_taxi_btn://一键叫车
                addressState = 0;
                selectedTip = 0;
                submitOrder2(-1, false, null, null, null, null, null, null, lastOrderId, lastOrderTime);
                break;
            case R.id.btn_call_special_car:
                addressState = 0;
                if (carType == 2 || carType == 3 || carType == 4 || isSpecialType(String.valueOf(carType))) {
                    Long.parseLong(callSpecialButton.getTag().toString());
                }
                selectedTip = 0;
                submitOrder2(-1, false, null, null, null, null, null, null, lastOrderId, lastOrderTime);
                break;
            case R.id.btn_hj_special_car_confirm:
                addressState = 0;
                if (carType == 2 || carType == 3 || carType == 4 || isSpecialType(String.valueOf(carType))) {
                    Long.parseLong(callSpecialButton.getTag().toString());
                    Long.parseLong(confirmButton.getTag().toString());
                }
                selectedTip = 0;
                submitOrder2(-1, false, null, null, null, null, null, null, lastOrderId, lastOrderTime);
                break;
            default:
                break;
        }
    }

    /**
     * When the camera stops and searches are not paused, a screen point above the centre pin
     * becomes a map point. In start-click mode it becomes the selected start and a nearby search
     * runs. screenToLatLng then runs for every idle event.
     */
    @Override
    protected void handleCameraIdle(CameraPosition mapCenter) {
        if (!searchPaused) {
            int[] viewLocation = new int[2];
            centerLocationLayout.getLocationOnScreen(viewLocation);
            int titleBarHeight = titleLayout.getLayoutParams().height;
            int iconWidth = centerLocationLayout.getWidth();
            int iconHeight = centerLocationLayout.getHeight();
            // If dip2px(20) is 60, a pin 80 px wide at (500, 900) gives x2 = 540 and y2 = 840.
            int x2 = viewLocation[0] + iconWidth / 2;
            int ddMeasuredHeight = DensityUtil.dip2px(20.0F);
            int y2 = viewLocation[1] - ddMeasuredHeight;

            // A zero in either screen coordinate skips the conversion.
            if (x2 != 0 && y2 != 0) {
                if (infoWindowClicking) {
                    LatLng point = screenToLatLng2(Math.round(x2), Math.round(y2), false);
                    if (point == null || point.latitude == 0 || point.longitude == 0)
                        return;
                    selectedLatitude = point.latitude;
                    selectedLongitude = point.longitude;
                    if (searchIdle)
                        countTimeView.setTime(0);
                    searchNearby(point, false, point);
                }
                screenToLatLng(Math.round(x2), Math.round(y2), false);
            }
        }
    }

    /**
     * Route result reported from outside this class. It stores the distance and both points and
     * asks for a fare when both points exist and the distance is non-zero. The time argument is
     * passed as the car type.
     */
    public void callBackRoute(float distanceMeters, LatLonPoint startPoint, LatLonPoint endPoint, int time, boolean isChange, long milliseconds) {
        this.distanceMeters = distanceMeters;
        this.startPoint3 = startPoint;
        this.endPoint2 = endPoint;
        if (startPoint != null && endPoint != null && distanceMeters != 0) {
            requestBudget(null, distanceMeters, time, isChange, true, milliseconds);
        }
    }


    /**
     * Shows the no-price state for carType.
     */
    public void callBackRoute(int carType) {
        updateSpecialCarUi(carType);
    }


    /**
     * Adds the target if it is not added yet, slides it in from the top, hides the current child
     * and shows the target. With no current child, the target is added but not shown explicitly.
     */
    public void changeFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) { // 先判断是否被add过
            transaction.add(R.id.fl_content_top_menu, targetFragment);
        }
        transaction.setCustomAnimations(R.anim.slide_in_top, 0);
        if (currentFragment != null) {
            transaction.hide(currentFragment);
            transaction.show(targetFragment);
        }
        currentFragment = targetFragment;
        transaction.commit();
    }

    /**
     * 点击反向定位
     */
    public void clickLocationBtn() {
        // Stops the car poll, leaves start-click mode and starts locating. The start tag becomes
        // the last origin, or null when either origin coordinate is zero.
        uiHandler2.removeCallbacks(pollRunnable);
        hasCarRoute = false;
        infoWindowClicking = false;
        startLocating();
        if (originLat != 0 && originLng != 0) {
            infoWindowText.setTag(new String[]{String.valueOf(originLat), String.valueOf(originLng)});
        } else {
            infoWindowText.setTag(null);
        }
    }

    /**
     * 清除当前路线
     */
    public void closeDrivingRouteOVerlayHome() {
        removeRouteOverlay();
    }

    /**
     * Same as Qx_Dialog: confirm dialog type 1.
     */
    public void dialog() {

        Qx_Dialog();
    }


    /**
     * Opens the order-detail view with no new destination, keeping the current one
     * (isNotShowViewBQ true). It resets the type and uses estimateTimestamp as the timestamp.
     */
    @Override
    protected void positionCenterLayout() {
        showEstimateLoading(1);
        resetSpecialCar();
        showOrderDetail("", "", true, true, false, estimateTimestamp);
    }

    /**
     * Sends orderId to the tip endpoint, with uid and encrypted token when present. The paid
     * argument is not sent. A reply is shown as a toast with its message.
     */
    protected void sendTipRequest(String paid) {
        if (isCashPayAvailable()) {
            String uid = getUserId();
            String token = getToken();
            AjaxParams repair = new AjaxParams();
            repair.put("or_id", orderId);
            if (uid != null && !uid.equals(""))
                repair.put("uid", uid);
            if (token != null && !token.equals(""))
                repair.put("token", CAVPHandler.getInstance().encryptionAlgorithm(token));
            requestRepeatedly("https://taxi-api.example/xxx/index.php/passenger_v_1_3/order/tip", repair, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    String response = (String) o;
                    if (response != null) {
                        showToast(JSONAnalysis.getInstance().getMessage(response));
                    }
                }
            });
        }
    }

    @Override
    protected void resetSelectedMarker() {
        // Clearing the selected marker resets the whole order screen and, through
        // clearUserSession, the stored login.
        clearOrderState();
    }

    @Override
    protected void onTipCleared() {
        // Action 0 shows the success toast and returns to the idle map.
        handleDriverEvent(0, (DriverInfoEvent) null);
    }

    /**
     * Mark 0 searches around the origin. Any other mark uses the start tag when both entries are
     * non-empty, and the origin otherwise. The kind is the current carType. For example, mark 1
     * with tag {"30.5","120.1"} searches there.
     */
    public void getCarInfo(int mark) {
        if (infoWindowText.getTag() != null && mark != 0) {
            String[] config = (String[]) infoWindowText.getTag();
            if (config[0] != null && !config[0].equals("") && config[1] != null && !config[1].equals("")) {
                requestNearbyDrivers(carType, String.valueOf(config[0]), String.valueOf(config[1]));
            } else {
                requestNearbyDrivers(carType, String.valueOf(originLat), String.valueOf(originLng));
            }
        } else {
            requestNearbyDrivers(carType, String.valueOf(originLat), String.valueOf(originLng));
        }
    }

    public void getDestinationAddressActivity(int type, int mark) {
        // carType is set before anything else. Without a login, message 5 goes to uiHandler2. Type
        // 5 hands over to the area-car child, and every other type opens the destination search
        // with request code 120.
        carType = type;
        isCarTypeAvailable();
        SharedPreferences userPrefs = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String uid = userPrefs.getString("uid", null);
        if (uid != null && !uid.equals("")) {
            if (type == 5) {
                if (areaCarFragment != null)
                    areaCarFragment.allCircuitSingleEnd();
            } else {
                Intent serve = new Intent(getActivity(), SearchAddressEnd.class);
                serve.putExtra("City", cityName);
                serve.putExtra("Type", type + "");
                serve.putExtra("mark", mark);
                serve.putExtra("tvHomeAddr", homeAddress);
                serve.putExtra("tvWorkAddr", workAddress);
                serve.putExtra("tvCommonAddr", commonAddress);
                serve.putExtra("coordinateHome", homeCoordinate);
                serve.putExtra("coordinateWork", workCoordinate);
                serve.putExtra("coordinateComm", commonCoordinate);
                startActivityForResult(serve, 120);
            }
        } else {
            uiHandler2.sendEmptyMessage(5);
        }

    }

    /**
     * Enters the accepted-order view from an order reply. With searchNearby the status must be
     * "11"; without it, any status passes. Type 5 in date opens WaitingDriverActivity instead.
     * Otherwise the order is stored, the driver panel filled and pollRunnable started. isOnline4
     * plays the accepted sound unless isyy is "1".
     */
    public void getResult(String closeMarkerAll, boolean searchNearby, boolean isOnline4) {
        int recordType = 1;
        if (closeMarkerAll != null) {
            String isPanicBuying = JSONAnalysis.getInstance().getjsonStatus(closeMarkerAll);
            if (!searchNearby || isPanicBuying.equals("11")) {
                String getPlatformMarker = JSONAnalysis.getInstance().getJsonObjectData(closeMarkerAll, "date");
                String getPlatformPanicBuying = JSONAnalysis.getInstance().getJsonObjectData(getPlatformMarker, "type");
                String getAppointTime = JSONAnalysis.getInstance().getJsonObjectData(closeMarkerAll, "yytime");
                if (getPlatformPanicBuying != null && getPlatformPanicBuying.equals(String.valueOf(5))) {
                    Intent intent = new Intent(getContext(), WaitingDriverActivity.class);
                    intent.putExtra("driverData", closeMarkerAll);
                    startActivity(intent);
                } else {
                    dismissCancelDialog();
                    dismissConfirmDialog();
                    // locationType 2 keeps onLocationInfoEvent from fetching cars while the order
                    // is followed.
                    locationType = 2;
                    if (orderDialog != null && orderDialog.isShowing()) {
                        orderDialog.dismiss();
                    }
                    showPanels();
                    centerMarkerView.setVisibility(View.GONE);
                    waitScLayout.setTag(closeMarkerAll);
                    resetWaitingViews();
                    uiHandler2.removeCallbacks(orderPollTask);

                    updateCarPoolOptions(closeMarkerAll);

                    try {
                        SharedPreferences orRecord = getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                        cancelTripText.setTag(orRecord.getString("orderReRecord", null));
                        waitScLayout.setTag(orRecord.getString("orderReRecord", null));
                        String dateObject = JSONAnalysis.getInstance().getJsonObjectData(closeMarkerAll, "date");
                        String carStyle = JSONAnalysis.getInstance().getJsonObjectData(dateObject, "type");
                        // carStyle "0" becomes taxi, and the stored record keeps type 1. Other
                        // values are stored as their number, so "3" becomes 3.
                        if (carStyle != null && !carStyle.equals("")) {
                            if (carStyle.equals(String.valueOf(2)) || carStyle.equals(String.valueOf(3)) ||
                                    carStyle.equals(String.valueOf(4)) || isSpecialType(carStyle)) {
                                recordType = Integer.parseInt(carStyle);
                                carType = recordType;
                            } else if (carStyle.equals("0")) {
                                carType = 1;
                            } else {
                                recordType = Integer.parseInt(carStyle);
                                carType = recordType;
                            }
                        }
                        setCarType(carType, false);
                        JSONObject dataJson = new JSONObject(closeMarkerAll);
                        JSONObject date = new JSONObject(dateObject);
                        // date.type is written back as a number, and the record is stored with
                        // orderIsGetOn false.
                        date.remove("type");
                        date.put("type", recordType);
                        dataJson.remove("date");
                        dataJson.put("date", date);
                        SharedPreferences.Editor editor = orRecord.edit();
                        editor.putString("orderReRecord", dataJson.toString());
                        editor.putBoolean("orderIsGetOn", false);
                        editor.commit();
                        String newOrderId = JSONAnalysis.getInstance().getJsonObjectData(dateObject, "oid");
                        if (newOrderId != null && !newOrderId.equals(""))
                            orderId = newOrderId;
                        JSONObject object = new JSONObject(dateObject);
                        // getString throws when a driver key is missing, and the catch then skips
                        // the rest of the setup.
                        String driverlevel = object.getString("haopin");
                        String driverName = object.getString("name");
                        String licensePlate = object.getString("carName");
                        final String driverPhone = object.getString("phone");
                        String carplate = object.getString("license_plate");//车牌号
                        String countOrder = object.getString("oc");
                        String driverImage = object.getString("head");
                        driverNameText.setText(driverName);
                        if (carType == 7) {
                            driverPlateText.setVisibility(View.GONE);
                            driverHeadImage.setImageResource(R.drawable.icon_designated_driver_head);
                        } else {
                            driverPlateText.setText(carplate + " · " + licensePlate);
                            driverHeadImage.setImageResource(R.drawable.header);
                        }
                        if (driverImage != null && !driverImage.equals("")) {
                            net.tsz.afinal.FinalBitmap.create(getActivity()).display(driverHeadImage, "https://taxi-api.example/xxx/Public/upload/" + driverImage);
                        }
                        // haopin must be an integer string, and it sets the rating directly.
                        driverRatingBar.setRating(Integer.parseInt(driverlevel));
                        driverPhoneText.setText(driverPhone);
                        driverTotalOrderText.setText(countOrder + getStringById(R.string.text_order_unit));
                        if (getAppointTime != null && !getAppointTime.equals("") && !getAppointTime.equals("0")) {
                            // The booking time is parsed as "yyyy-MM-dd HH:mm:ss" and shown as
                            // month, day and hour:minute, with the minute zero-padded, so minute 5
                            // shows as "05".
                            Date dateAppoout = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(getAppointTime);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dateAppoout);
                            int month = calendar.get(Calendar.MONTH) + 1;
                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int min = calendar.get(Calendar.MINUTE);
                            String mintute = min < 10 ? String.valueOf("0" + min) : String.valueOf(min);
                            String appointStart = "预约出发时间" + "<font color='" + "#22A82C" + "'>" + month + "月" + day + "日" + hour + ":" + mintute + "</font>，";
                            if (carStyle.equals("0") || carStyle.equals(String.valueOf(1))) {///出租车
                                driverMeetText.setText(Html.fromHtml("已有司机接单，" + appointStart + "本次行程按照出租车运营正常收费。"));
                            } else if (carStyle.equals(String.valueOf(2)) || carStyle.equals(String.valueOf(3))
                                    || carStyle.equals(String.valueOf(4)) || isSpecialType(carStyle)) {
                                driverMeetText.setText(Html.fromHtml("已有司机接单，" + appointStart + "本次行程按照约车运营计费规则收费。"));
                            } else if (carStyle.equals(String.valueOf(7))) {///代驾
                                driverMeetText.setText(Html.fromHtml("已有司机接单，" + appointStart + "本次行程按照代驾营运计费规则收费。"));
                            }
                        } else {
                            if (carStyle.equals("0") || carStyle.equals(String.valueOf(1))) {
                                driverMeetText.setText(getStringById(R.string.text_driver_meet_emperor));
                            } else if (carStyle.equals(String.valueOf(2)) || carStyle.equals(String.valueOf(3))
                                    || carStyle.equals(String.valueOf(4)) || isSpecialType(carStyle)) {
                                driverMeetText.setText(getStringById(R.string.text_driver_meet_emperor_special));
                            } else if (carStyle.equals(String.valueOf(7))) {
                                driverMeetText.setText(getStringById(R.string.text_driver_meet_emperor_designated));
                            }
                        }

                        driverPhoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + driverPhone)));
                            }
                        });

                        // The markers, last target and car marker are cleared and mapMode set to
                        // 1, so the car track starts afresh.
                        clearAllMarkers();
                        lastTargetPoint = null;
                        carMarker = null;
                        mapMode = 1;
                        hasCarRoute = false;
                        routeSegments = new ArrayList<>();
                        isOrderActive = true;
                        MqttService.enableRequest(null);

                        String orderType = JSONAnalysis.getInstance().getJsonObjectData(closeMarkerAll, "isyy");
                        if ((orderType == null || !orderType.equals("1")) && isOnline4) {
                            playPromptSound(R.raw.order_be_accept);
                        }
                        // postAtFrontOfQueue runs the poll ahead of any message already queued on
                        // uiHandler2.
                        uiHandler2.postAtFrontOfQueue(pollRunnable);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }


    /**
     * The top-menu children that ask for an address: PickFrom asks for the start and the others for
     * the destination. PickSb and Send_sb2 are the pick-up (100) and send-off (101) screens.
     */
    public static final int PickFrom = 0, PickTo = 1, PickSb = 100, Send_sb2 = 101;
    /** The child that asked last, the car type it asked in, and the field it asked for. */
    int childFragmentIndex, serviceMode;
    TextView curTextView;
    View locationProgressBar;

    /**
     * Records which child asked for an address and the car type it was in at that moment.
     */
    public void switchChildFragment(int index) {
        childFragmentIndex = index;
        serviceMode = carType;
    }

    public void setCurTextView(TextView textView) {
        curTextView = textView;
    }

    /**
     * Opens the search screen for the address the child asked for, with the child as its mark. The
     * result comes back as 122 (start) or 121 (destination).
     */
    public void showPlacesLocations(String text) {
        if (childFragmentIndex == PickFrom) {
            getSearchStartAddressActivity(carType, childFragmentIndex);
        } else {
            getDestinationAddressActivity(carType, childFragmentIndex);
        }
    }

    /** Shows the service tabs again once the floating advert is gone. */
    public void startCarousel(Context context) {
        startRotating();
    }

    /**
     * Type 5 opens nothing. Other types open the start search with request code 120 and the given
     * mark.
     */
    public void getSearchStartAddressActivity(int type, int mark) {
        if (type != 5) {
            Intent serve = new Intent(getActivity(), SearchAddressActivity.class);
            serve.putExtra("City", cityName);
            serve.putExtra("Type", type + "");
            serve.putExtra("mark", mark);
            serve.putExtra("tvHomeAddr", homeAddress);
            serve.putExtra("tvWorkAddr", workAddress);
            serve.putExtra("tvCommonAddr", commonAddress);
            serve.putExtra("coordinateHome", homeCoordinate);
            serve.putExtra("coordinateWork", workCoordinate);
            serve.putExtra("coordinateComm", commonCoordinate);
            startActivityForResult(serve, 120);
        }
    }

    public ShareInfo getShareInfo() {
        return customDialog.getShareInfo();
    }

    /**
     * showCarMarkers draws markers only while this layout is not gone.
     */
    public View getTitle() {
        return titleLayout;
    }

    /**
     * Returns to the idle map after an order ends. Markers are removed; a null car marker throws,
     * and the catch ignores that. The order record is cleared, MQTT requests are turned off, the
     * panels reset, searches resumed and cars fetched around the origin.
     */
    protected void checkOrderStatus() {
        clearAllMarkers();
        try {
            carMarker.remove();
        } catch (Exception e) {
        }

        SharedPreferences orderPrefs = getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = orderPrefs.edit();
        // Only orderReRecord is cleared here, and orderIsGetOn keeps its value.
        editor.putString("orderReRecord", null);
        editor.commit();
        MqttService.disableReques();
        driverInfoLayout.setVisibility(View.GONE);
        waitScLayout.setVisibility(View.GONE);
        waitCompleteLayout.setVisibility(View.GONE);
        bottomLayout2.setVisibility(View.GONE);
        ddBtnLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(44.0F));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.z_biaoti_blank);
        headToView.setLayoutParams(layoutParams);
        for (TopMenuBaseFragment fragment : topMenuFragments) {
            fragment.restTvDestination();
        }

        centerLocationLayout.setVisibility(View.VISIBLE);
        resumeSearch();
        uiHandler2.removeCallbacks(pollRunnable);
        hasCarRoute = true;

        getCarInfo(0);
        setLocationType(0);
        setCurrentInfoVisibility(0);

        isOrderActive = false;
    }

	private RequestQueue requestQueue;
	LinearLayout orderActionLayout;
	private TextView carPriceText;
	/**
	 * The "cityInfo" preferences, where onLocationInfoEvent stores the current city under
	 * "crruCity".
	 */
	private SharedPreferences cityPrefs;
	private SharedPreferences.Editor cityPrefsEditor;
	private View.OnClickListener shortcutClickListener;
	double currentDistance;
	int previousIndex;
	/**
	 * Registered in initData and unregistered in onDestroyView.
	 */
	private BroadcastReceiver carReceiver = new HomeFragment$22(this);
	protected String fragmentTag;
	protected String requestTag;
	protected String eventTag;

	/**
	 * Slides the all-services panel up by its own height over 400 ms, accelerating. The panel is
	 * set INVISIBLE right after the animation starts, and startRotating runs when the animation
	 * ends.
	 */
	public void hideAllserVice() {
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
				-allServicesLayout.getHeight());
		animation.setDuration(400);
		animation.setInterpolator(new AccelerateInterpolator());
		allServicesLayout.startAnimation(animation);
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

	/**
	 * Blurs the view for the all-services backdrop: it is drawn scaled down by radius/4 and
	 * stretched back to its size with filtering.
	 */
	Bitmap fastblur(Context context, View view, int radius) {
		// A zero-sized view is treated as 1 x 1.
		int width = Math.max(1, view.getWidth()), height = Math.max(1, view.getHeight());
		// Each side shrinks to 4/radius of its size, with at least 1 px. Radius 20 turns 1080 x
		// 1920 into 216 x 384. A radius of 0 throws ArithmeticException.
		Bitmap small = Bitmap.createBitmap(Math.max(1, width * 4 / radius), Math.max(1, height * 4 / radius), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(small);
		// The canvas is scaled so the full-size view draws into the small bitmap. The filtered
		// scale back to full size then blurs it.
		canvas.scale((float) small.getWidth() / width, (float) small.getHeight() / height);
		view.draw(canvas);
		return Bitmap.createScaledBitmap(small, width, height, true);
	}

	/**
	 * Shows the service tabs again and puts the locate button back at its place.
	 */
	protected void startRotating() {
		scrollView.setVisibility(View.VISIBLE);
		btnLocate.setTranslationY(0);
	}

	/**
	 * Creates the Volley queue and the city preferences, then fetches the user info without a
	 * loading dialog.
	 */
	@Override
	public void init() {
		requestQueue = Volley.newRequestQueue(getActivity());
		cityPrefs = getActivity().getSharedPreferences("cityInfo", Context.MODE_PRIVATE);
		cityPrefsEditor = cityPrefs.edit();
		requestUserInfo(false);
	}

	/**
	 * Registers the message receiver, applies status action 3, requests the city services and
	 * locates once.
	 */
	@Override
	public void initData() {
		registerBoradcastReceiver();
		handleStatusAction(3);
		getApp().requestServices();
		onLocateClick();
	}

	/**
	 * Registration with EventBus here pairs with the unregister call in onDestroy.
	 */
	@Override
	public void initListener() {
		startLayout.setOnTouchListener(touchListener);
		waitScLayout.setOnClickListener(clickHandler);
		cancelTripText.setOnClickListener(clickHandler);
		backButton.setOnClickListener(clickHandler);
		ddBtnLayout.setOnTouchListener(touchListener);
		titleLayout.setOnTouchListener(touchListener);
		cancelLayout.setOnTouchListener(touchListener);
		EventBus.getDefault().register(this);
	}

	/**
	 * True when the driver panel is visible. waitScLayout only has to exist.
	 */
	public boolean isToOrderPage() {
		return driverInfoLayout != null && waitScLayout != null
				&& driverInfoLayout.getVisibility() == View.VISIBLE ? true
				: false;
	}

	/**
	 * Request codes pick the result handled first. Result codes 121 to 123 are then handled
	 * whatever the request code was, and the 50, 120 and 8738 pairs after that.
	 */
	@Override
	public void onActivityResult(int RequestCode, int resultCode, Intent data) {
		super.onActivityResult(RequestCode, resultCode, data);
		// An OK result from request 65281 is handled as a cancelled order.
		if(RequestCode == 65281) {
			if(resultCode == Activity.RESULT_OK) {
				onCancleOrderSuccessful();
			}
			return;
		}
		// Saved-address result. popupView must exist, meaning addAddress has shown the popup, or
		// findViewById throws. type "1", "2" or "3" picks home, work or common.
		if (RequestCode == 150) {
			if (resultCode == 155) {
				if (data == null || data.getStringExtra("type") == null
						|| data.getStringExtra("type").equals("")) {
					return;
				}
				 RelativeLayout homeRow=(RelativeLayout)
				 popupView.findViewById(R.id.huijia_rl);
				 RelativeLayout workRow=(RelativeLayout)
				 popupView.findViewById(R.id.shangban_rl);
				 RelativeLayout commonRow=(RelativeLayout)
				 popupView.findViewById(R.id.changyong_rl);
				String addressType = data.getStringExtra("type");
				if (addressType.equals("1")) {
					 homeAddress=data.getStringExtra("addr");
					 homeCoordinate=data.getStringExtra("coordinateAddr");
					 homeRow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.iconfont_yuan));
				} else if (addressType.equals("2")) {
					 workAddress=data.getStringExtra("addr");
					 workCoordinate=data.getStringExtra("coordinateAddr");
					 workRow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.iconfont_yuan)); 
				} else if (addressType.equals("3")) {
					 commonAddress=data.getStringExtra("addr");
					 commonCoordinate=data.getStringExtra("coordinateAddr");
					 commonRow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.iconfont_yuan)); 
				}
			}
		} else if (RequestCode == PAY_REQUEST_CODE) {
			// Payment returning result 160 leaves trip mode through cancelRouteSearch.
			if (resultCode == 160) {
				cancelRouteSearch();
			}
		} else if (RequestCode == 219) {
			// Car-class result: typeCar, class and price come from the extras. A "0" price shows
			// the no-estimate note.
			if (resultCode == 220) {
				if (data == null || data.getStringExtra("typeCar") == null
						|| data.getStringExtra("typeCar").equals("")) {
					return;
				}
				typeCar = data.getStringExtra("typeCar");
				tvCarClass.setText(data.getStringExtra("carClass"));
				carPriceText.setText(data.getStringExtra("carPrice"));
				if (carPriceText.getText().toString().trim().equals("0")) {
					addressText.setVisibility(View.VISIBLE);
				} else {
					addressText.setVisibility(View.GONE);
				}
			}
		}
		// 121 is a destination and 122 a start. 123 switches the header to the shortcut icon and
		// hides the car icon and estimate.
		if (resultCode == 121) {
			handleAddressResult(data);
		} else if (resultCode == 122) {
			// The start goes to every child. The pick-up child gets it only for taxi pick-up
			// service (100), and only that child also gets the coordinate tag.
			infoWindowClicking = false;
			carIcon2.setVisibility(View.GONE);
			estimateText.setVisibility(View.GONE);
			infoWindowText.setText(data.getStringExtra("neirong"));
			titleText.setText(data.getStringExtra("neirong"));
			taxiFragment.setTvStartAddress(data.getStringExtra("neirong"));
			appointmentFragment.setTvStartAddress(data.getStringExtra("neirong"));
			generationFragment.setTvStartAddress(data.getStringExtra("neirong"));
			if(carType == 1 && serviceType == 100){
				pickSbUpFragment.setTvStartAddress(data.getStringExtra("neirong")); // 接人起点
			}
			sendSbFragment.setTvStartAddress(data.getStringExtra("neirong")); // 送人起点
			String latitude = data.getStringExtra("latitude");
			String longitude = data.getStringExtra("longitude");
			if (latitude != null && longitude != null) {
				final String[] latLng = new String[] { latitude, longitude };

				if (carType == 1 && serviceType == 100) {
					pickSbUpFragment.tvStartAddress.setTag(latLng);
				}

				if (latLng != null && latLng.length == 2 && latLng[0] != null
						&& latLng[1] != null && !latLng[0].equals("0")
						&& !latLng[1].equals("0")) {
					// Non-zero coordinates are handed to HomeFragment$10 on the main queue.
					uiHandler2.post(new HomeFragment$10(this, latLng));
				}

				infoWindowText.setTag(latLng);
				titleText.setTag(latLng);
				// Cars are fetched around the new start.
				getCarInfo(1);
			}
		} else if (resultCode == 123) {
			carIcon2.setVisibility(View.GONE);
			estimateText.setVisibility(View.GONE);
			loginText.setVisibility(View.GONE);
			ivShortcut.setVisibility(View.VISIBLE);
			ivShortcut.setOnClickListener(shortcutClickListener);
		}

		// A note result with noteType 0 updates the home panel's note. With type 1 it updates the
		// waiting panel's note and sends it through submitTip with code 771.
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
				long predictingType = data.getLongExtra("timestamp", 0);
				boolean isEndAddr = data.getBooleanExtra("isEndAddr", false);
				int addrType = data.getIntExtra("addrType", 0);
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
				// isEndAddr opens the order-detail view with the pick as destination and tags the
				// order buttons with the search timestamp. Otherwise the pick becomes the start,
				// and the camera moves there when its coordinates are non-zero.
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
				// Whatever the title tag now holds, non-zero coordinates start a nearby search on
				// the main queue, and cars are fetched either way.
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
									searchNearby(mLatLng, false, null);
								}
							});
						}
					}
				}
				getCarInfo(1);
			}
		} else if(RequestCode == 8738 && resultCode == 8739) {
			// A non-empty fee result from request 8738 goes to toPayFeeInfo.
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
		// Resets after a cancel from either side. The arrival and waiting flags are cleared, the
		// next route starts from the pick-up point, the radar and markers are removed and the
		// order record is cleared. The panels reset, searches resume, cars are fetched around the
		// origin and the camera moves there.
		driverArrived = false;// 刷新司机到达
		waitingForDriver = false;// 刷新等待最短
		isRefreshing = true;// 刷新司机信息
		arrivalHandled = false;
		hideRadar();
		clearAllMarkers();
		SharedPreferences prefs = getActivity().getSharedPreferences("orRecord",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("orderReRecord", null);
		editor.commit();
		updateBroadcastVisibility(1);
		scrollView.setVisibility(View.VISIBLE);
		driverInfoLayout.setVisibility(View.GONE);
		waitScLayout.setVisibility(View.GONE);
		waitCompleteLayout.setVisibility(View.GONE);
		bottomLayout2.setVisibility(View.GONE);
		callButton.setVisibility(View.GONE);
		btnRightTop.setVisibility(View.GONE);
		ddBtnLayout.setVisibility(View.GONE);
		cancelLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		titleLayout.setVisibility(View.VISIBLE);
		btnLocate.setTranslationY(0);
		scrollView.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(44.0F));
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
		resumeSearch();
		uiHandler2.removeCallbacks(pollRunnable);
		hasCarRoute = true;
		getCarInfo(0);
		setLocationType(0);
		moveCameraTo(new LatLng(originLat, originLng));
	}

	/*
	 * 点击的事件监听
	 */
	@Override
	public void onClickListener(View view) {
		// Clicks from views whose listener is the fragment itself.
		Resources resources = getActivity().getResources();
		Drawable taxiIcon = resources
				.getDrawable(R.drawable.taxi_car_normal);
		Drawable selectedIcon = resources
				.getDrawable(R.drawable.xuanzhe_icon);
		Drawable businessIcon = resources
				.getDrawable(R.drawable.business_car_normal);
		Drawable designatedIcon = resources
				.getDrawable(R.drawable.icon_designated_driver);
		switch (view.getId()) {
		// The point under the middle of the clicked view's bottom edge becomes the start. A view
		// at (100, 400) that is 200 x 50 gives (200, 450).
		case R.id.rl_home_here_on_car: {
			infoWindowClicking = false;
			int[] array = new int[2];
			view.getLocationOnScreen(array);
			int width = view.getWidth();
			int height = view.getHeight();
			final int left = array[0];
			array[0] = left + ( width / 2);
			final int top = array[1];
			array[1] = top + height;
			LatLng latLngFromPixelLocation = screenToLatLng2(
					Math.round((float) array[0]), Math.round((float) array[1]),
					true);
			// No point while the search is paused or the projection fails.
			if (latLngFromPixelLocation == null)
				break;
			selectedLatitude = latLngFromPixelLocation.latitude;
			selectedLongitude = latLngFromPixelLocation.longitude;
			searchNearby(latLngFromPixelLocation, false, null);
			break;
		}
		case R.id.btn_call_special_car:
			addressState = 0;
			if (carType == 2 || carType == 3
					|| carType == 4 || isSpecialType(String.valueOf(carType))) {
				// A special-car call needs the button's tag to equal estimateTimestamp. Otherwise
				// a toast says the estimate failed and nothing is sent.
				long tagTimestamp = Long.parseLong(callSpecialButton.getTag().toString());
				if(estimateTimestamp != tagTimestamp) {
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
				// The designated-driver call has the same rule with its own button's tag.
				long tagTimestamp = Long.parseLong(callDesignatedButton.getTag().toString());
				if(estimateTimestamp != tagTimestamp) {
					Resources res = getActivity().getResources();
					showToast(res.getString(R.string.estimates_of_failure));
					return;
				}
			}
			selectedTip = 0;
			submitOrder2(-1, false, null, null, null, null, null, null, lastOrderId, lastOrderTime);
			break;
		case R.id.zc_tv:
			setPickupState(selectedIcon, businessIcon, designatedIcon,
					true);
			break;
		case R.id.czc_tv:
			selectTaxiTab(taxiIcon, selectedIcon, designatedIcon,
					true);
			break;
		case R.id.tv_designated_driver_click:
			setProxyDriverState(selectedIcon, businessIcon,
					designatedIcon, true);
			break;
		case R.id.hj_taxi_btn:
			addressState = 0;
			selectedTip = 0;
			submitOrder2(-1, false, null, null, null, null, null, null, lastOrderId, lastOrderTime);
			break;
		case R.id.login_tv:
			uiHandler2.sendEmptyMessage(4);
			break;
		// The host must be MainActivity for the version check. The home is reset, then a login is
		// needed before the destination search opens.
		case R.id.yongche_tv: {
			if (getActivity() != null) {
				((MainActivity) getActivity()).checkVersionAgain();
			}
			showOriginalHome();
			SharedPreferences sp = getActivity().getSharedPreferences("user_id",
					Context.MODE_PRIVATE);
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
			((HomeActivityHost) getActivity()).openLeftDrawer(0);
			break;
		case R.id.iv_phonecall_taxi:
		case R.id.yuyue_tv: {
			// ACTION_CALL dials straight away and needs the call-phone permission. The number
			// comes from a string resource.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("" + getString(R.string.ningxia_96166)));
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The wait tick, the polls and the arrival countdown stop with the screen.
		uiHandler2.removeCallbacksAndMessages(null);
		waitingForDriver = false;
		// The map view is also destroyed in onDestroyView, so it gets destroyed on both paths.
		mapView.onDestroy();
		MobclickAgent.onPageStart("MainScreen");
		// Unregisters from EventBus, matching initListener.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is ignored here.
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
		// POSTING runs this on the poster's thread, which is why handleDriverEvent is
		// synchronized.
		handleDriverEvent(1, incomeEvent);
	}

	/**
	 * 司机到达事件
	 * @param incomeEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDriveReachEvent(DriverReachEvent incomeEvent) {
		// Records whether the driver has reached the pick-up point.
		this.arrivalHandled = incomeEvent.isReached();
	}
	
	/**
	 * 司机取消订单 事件发送
	 * @param incomeEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDriverCancleOrder(DriverCancleOrderEvent incomeEvent) {
		// The cause must be JSON with a "msg" key. Invalid JSON skips the cleanup and the dialog
		// entirely.
		String msg = null;
		try {
			JSONObject jsonObject = new JSONObject(incomeEvent.getCancleOrderCause());
			msg = jsonObject.getString("msg");
			onCancleOrderSuccessful();
			showNoOperationDialog(msg, (DismissCallback) null);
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
		// A sticky subscription, so the last fix is also delivered at registration. Fixes with an
		// error code are ignored. Province, region name and city are each removed once from the
		// address.
		if (incomeEvent == null || incomeEvent.getErrorCode() != 0) {
			return;
		}
		locationEnabled = false;
		String locationAddress = incomeEvent.getAddress(); // 地址
		double picLatitude = incomeEvent.getLatitude(); // 纬度
		double picLongitude = incomeEvent.getLongitude(); // 经度
		String province = incomeEvent.getProvince();
		String city = incomeEvent.getCity();
		incomeEvent.getDistrict();
		locationAddress = locationAddress.replaceFirst(province, "");
		locationAddress = locationAddress.replaceFirst(getString(R.string.ningxia_hui_autonomous_region), "");
		if (city != null && locationAddress.contains(city)) {
			locationAddress = locationAddress.replaceFirst(city, "");
		}
		// locationType 1 searches nearby, resets the type to 0 and carries on. Type 0 stops here
		// without updating the origin. Other types update the origin, city, start tag and centre
		// POIs and fetch cars, except for type 2.
		if (locationType == 1) { // 判断定位来源
			locationType = 0; // reset to initial state
			searchNearby(new LatLng(picLatitude, picLongitude), true, null);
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

		if (!(originLat == 0 || originLng == 0)) {
			String[] array1 = new String[] { String.valueOf(originLat),
					String.valueOf(originLng) };
			infoWindowText.setTag(array1); // 存储经纬度
		} else {
			infoWindowText.setTag(null);
		}
		// The city is written to "cityInfo" only when it differs from the stored one.
		String citypp = cityPrefs.getString("crruCity", "");
		if (!citypp.equals(cityName)) {
			cityPrefsEditor.putString("crruCity", cityName);
			cityPrefsEditor.commit();
		}
		searchCenterPois(new LatLng(originLat, originLng));
		updateLocation(incomeEvent);
		if (locationType != 2) {
			getCarInfo(0);
		}
	}

	String pendingText;

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onOrderPickEvent(OrderPickEvent event) {
		// Reads status and date from the reply. A missing, blank or "null" status is ignored, and
		// statuses below 3 do nothing. A status that is not numeric throws.
		String result = event.getResult();
		if (result == null) {
			return;
		}

		String status = JSONAnalysis.getInstance().getJsonObjectData(result,
				"status");
		String date = JSONAnalysis.getInstance().getJsonObjectData(result,
				"date");
		if (status == null || status.equals("") || status.equals("null")) {
			return;
		}
		int stts = Integer.parseInt(status);
		// Status 3 and above ends polling: both the repeating message 7 and the poll task are
		// dropped before the result is handled, so neither fires again afterwards.
		if (stts >= 3) {

			try {
				uiHandler2.removeMessages(7);
			} catch (Exception e) {
			}
			try {
				uiHandler2.removeCallbacks(orderPollTask);
			} catch (Exception e) {
			}
			getResult(date, true, true);
		}

	};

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
		// Pauses the map and the analytics session.
		onPauseMap();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResumeView() {
		// Each resume gives the search box focus, resumes the map and refreshes the login views.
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

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onSwipeRefreshEvent(AllServicesEvent event) {

		// On success, the tabs and the grid are rebuilt from MyApplication.cityServices. Either
		// way the tabs scroll back to the start, and the sticky event is removed so it is not
		// delivered again at the next registration.
		if (event.isSuccess()) {
			serviceRadioGroup.removeAllViews();
			serviceRadioGroup.setCityServices(MyApplication.cityServices);
			serviceRadioGroup.initButtons();
			serviceAdapter.setServices(MyApplication.cityServices);
			serviceAdapter.refresh();
		}
		scrollView.post(new Runnable() {
			@Override
			public void run() {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					scrollView.smoothScrollTo(0, 0);
				} else {
					scrollView.scrollTo(0, 0);
				}
			}
		});
		EventBus.getDefault().removeStickyEvent(event);
	}

	public PopupWindow pop() {
		return addressPopup;
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Registered with priority 1000. A registration error is ignored.
		myIntentFilter
				.addAction("android.intent.category.MessageReceiver");// 消息频道
		myIntentFilter.setPriority(1000);
		try {
			getActivity().registerReceiver(carReceiver, myIntentFilter);
		} catch (Exception e) {
		}

	}

	public void showQxDialog() {
		// Taxi uses confirm dialog type 3, and the other car types use type 2.
		if (carType == 1) {
			showConfirmDialog(3, dialogHelper, null, null, null, null);
		} else {
			showConfirmDialog(2, dialogHelper, null, null, null, null);
		}
	}

	public void showQxxDialog() {
		// Replaces any earlier hint dialog with one asking whether to continue the unfinished
		// order. A tap outside does not close it.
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
		// "Continue" asks for the stored order's bill; "cancel" forgets the order here.
		okText.setOnClickListener(new HomeFragment$43(this));
		cannelText.setOnClickListener(new HomeFragment$44(this));
		hintDialog.setCanceledOnTouchOutside(false);
		hintDialog.show();
		hintDialog.getWindow().setContentView(dialogView);
	}

	public ImageView textview() {
		return ivShortcut;
	}

	public void toPayFeeInfo(String driverDate) {
		// Handles the fee reply from request 8738. With status "1" it enters the accepted-order
		// view as getResult does and stores the order with its numeric type and top-level oid. It
		// ends by showing the message as a toast and leaving order mode.
		if (driverDate!=null) {
			String status=JSONAnalysis.getInstance().getjsonStatus(driverDate);
			if (status.equals("1")) {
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
						// A type that is not numeric throws, and the catch skips the rest.
						typeValue=Integer.parseInt(type);
						carType=typeValue;
					}
					String orderId=JSONAnalysis.getInstance().getJsonObjectData(date, "oid");
					if (null!=orderId&&!orderId.equals("")) {
						HomeFragment.this.orderId=orderId;
					}
					JSONObject driverInfoJsonO=new JSONObject(driverDate);
					JSONObject dateJsonO=new JSONObject(date);
					dateJsonO.remove("type");
					dateJsonO.put("type", typeValue);
					
					driverInfoJsonO.remove("date");
					driverInfoJsonO.put("date", dateJsonO);
					// The stored record also carries oid at its top level.
					driverInfoJsonO.put("oid", orderId);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("orderReRecord", driverInfoJsonO.toString());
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
					driverRatingBar.setRating(Integer.parseInt(haopin));
					driverPhoneText.setText(phone);
					driverTotalOrderText.setText(oc
							+ getStringById(R.string.text_order_unit));
					String orderExt=String.valueOf(typeValue);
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
					clearAllMarkers();
					lastTargetPoint = null;
					carMarker = null;
					mapMode = 1;
					hasCarRoute = false;
					routeSegments = new ArrayList<>();
					isOrderActive = true;
					if(status.equals("1")){
						String onstatus=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "status");
						// When the reply's own "status" is "1" or "2", polling stops, cars are
						// fetched, and the bill and coupon fields are stored and sent to payment.
						if (onstatus.equals("1")||onstatus.equals("2")) {
							SharedPreferences orderPrefs = getActivity().getSharedPreferences(
									"orRecord", Context.MODE_PRIVATE);
							String storedOrder = orderPrefs.getString("orderReRecord", null);
							SharedPreferences.Editor edit = orderPrefs.edit();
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
							String amount=JSONAnalysis.getInstance().getJsonObjectData(driverDate, "amount");
						
							uiHandler2.removeCallbacks(pollRunnable);
							hasCarRoute = true;
							getCarInfo(0);
							if (storedOrder != null) {
								Intent intent = new Intent(getActivity(),WXPayEntryActivity.class);
								Bundle payBid = new Bundle();
								// Special-car and designated-driver bills add money, length,
								// nmoney, otime, tmoney and et to both the preferences and the
								// bundle.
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
								// orderIsGetOn true makes isOrderOnBoard return true, so a later
								// status check opens payment again.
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
								edit.putString("amountMoney", amount);
								edit.commit();
								payBid.putString("orderReRecord", storedOrder);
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
								payBid.putString("amountMoney", amount);
								
								// The payment screen receives every value in the "onCarCall"
								// bundle, including the stored order record.
								intent.putExtra("onCarCall", payBid);
								startPayActivity(intent);
							}
							setCurrentInfoVisibility(2);
						}
						String message=JSONAnalysis.getInstance().getMessage(driverDate);
						if (message!=null) {							
							showToast(message);
						}
						setLocationType(0);
						isOrderActive = false;
					}
					
				} catch (Exception e) {
				}
			}
		}
		
	}
}
