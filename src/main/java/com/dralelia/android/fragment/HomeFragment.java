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
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.maps.model.LatLng;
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
import com.dralelia.control.listener.AdvertClickListener;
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

/**
 * 首页
 */
@TargetApi(16)
public class HomeFragment extends HomePageFragment {
    public static final String APPOINTMENT_FRAGMENTTAG = "appointmentFragmenttag";
    public static final String AREACARFRAGMENT = "areaCarFragment";
    public static final String GENERATION_FRAGMENTTAG = "generationFragmenttag";
    public static final String PICK_SB_UP_FRAGMENTTAG = "pickSbUpFragmenttag";
    public static final String SEND_SB_FRAGMENTTAG = "sendSbFragmenttag";
    public static final String TAXI_FRAGMENTTAG = "taxiFragmenttag";
    static RelativeLayout ddBtnLayout;
    static RelativeLayout cancelLayout;
    private static RelativeLayout ddXzXfLayout;
    static RelativeLayout driverInfoLayout;
    static LinearLayout bottomLayout2;
    private static LinearLayout bottomBarLayout;
    private static ProgressDialog progressDialog;
    static String currentOrderStatus;
    private FrameLayout fragmentContainer;
    private TopMenuBaseFragment taxiFragment;
    TopMenuBaseFragment appointmentFragment;
    private TopMenuBaseFragment generationFragment;
    private TopMenuBaseFragment areaCarFragment;
    PickSbUpFragment pickSbUpFragment;
    MyRadioGroupe serviceRadioGroup;
    MyScrollView scrollView;
    private Fragment currentFragment;
    private ImageButton menuButton;
    private ImageButton btnRightTop;
    private ImageButton homeButton;
    ImageButton btnLocate;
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
    private TextView addressText;
    private TextView companyText;
    private TextView durationText;
    private TextView distanceText;
    TextView addressText2;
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
    private RelativeLayout confirmLayout;
    private RelativeLayout numberSelectLayout;
    private TextView estimateText2;
    private TextView estimateText3;
    private TextView estimateText4;
    private TextView estimateText;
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
    private List<Fragment> fragments = new ArrayList<>();
    Map<String, TopMenuBaseFragment> fragmentMap = new HashMap<>();
    boolean isRefreshing = true;
    private final int maxCount = 120;
    private double cameraLatitude = -1.0;
    private double cameraLongitude = -1.0;
    private String userId = null;
    /**
     * addAddress overwrites these with the stored values, which are null when nothing was saved.
     * Code reading them must not assume they are non-null.
     */
    String homeAddress = "", workAddress = "", commonAddress = "";// 地址
    String homeCoordinate = "", workCoordinate = "", commonCoordinate = "";// 坐标
    final private int homeRequestCode = 150;// 回家
    final private int workRequestCode = 155;// 上班
    private String price = null;
    int childViewIndex = 0;
    private boolean isMapMoving = false;
    boolean isFirstLocate = true;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true marks the event as consumed, so views under the one this is attached
            // to never receive it.
            return true;
        }
    };

    private AdvertClickListener clickHandler = new AdvertClickListener() {
        @Override
        protected void performAction(View src) {
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private AjaxCallBack<String> addressCallback = new AjaxCallBack<String>() {
    };

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private AjaxCallBack<String> userInfoCallback = new AjaxCallBack<String>() {
    };

    int awardWay = 0;
    int awardRuleTime = 0;
    double awardPrice = 0.0;
    int awardRule = 0;
    int awardStatus = 0;
    int awardTime = 0;

    private AjaxCallBack<String> priceCallback = new AjaxCallBack<String>() {
    };
    private AjaxCallBack<String> driverCallback = new AjaxCallBack<String>() {
    };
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
     * This handler is bound to the main looper, so its messages and posted runnables run on the UI
     * thread, whichever thread sends them.
     */
    Handler uiHandler2 = new Handler(Looper.getMainLooper()) {
    };

    AjaxCallBack<String> orderCallback = new AjaxCallBack<String>() {
    };
    AjaxCallBack<String> orderListCallback = new AjaxCallBack<String>() {
    };

    Runnable orderPollTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    AjaxCallBack<String> pollCallback = new AjaxCallBack<String>() {
    };

    boolean canPoll = true;

    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    private AjaxCallBack<String> callTaxiCallback = new AjaxCallBack<String>() {
    };

    private int lastTripStage = 0;
    boolean isFirstLoad = true;
    private LatLonPoint fromPoint = new LatLonPoint(0.0, 0.0);
    private LatLonPoint toPoint = new LatLonPoint(0.0, 0.0);

    AjaxCallBack<String> evaluateCallback = new AjaxCallBack<String>() {
    };
    private AjaxCallBack<String> payCallback = new AjaxCallBack<String>() {
    };

    /**
     * These key names mix "paySucceed" and "PaySucceed" casing. Keys are case-sensitive, so
     * readers and writers must use these exact constants.
     */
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

    private View.OnClickListener locateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private HomeFragmentCallback homeCallback = new HomeFragmentCallback() {
    };

    AjaxCallBack<String> carInfoCallback = new AjaxCallBack<String>() {
    };

    private void dismissCancelDialog() {
        // This guards against a dialog that was never created or is already closed.
        if (null != cancelDialog && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
    }

    /**
     * 分享
     */
    final void sharedOrder() {
        // The loading dialog is closed before the share request is sent; this does not wait for
        // the response.
        hideLoadingDialog();
        AjaxParams ajaxParams = new AjaxParams();
        // orderId must already hold the current order when sharing.
        ajaxParams.put("or_id", orderId);
        requestGetWithParams("https://service.example/xxx/index.php/General/index/shares", ajaxParams,
                new AjaxCallBack<String>() {
                });
    }

    /**
     * 填写地址
     */
    @SuppressLint("InflateParams")
    final void addAddress() {
        String userId = getUserId();
        // Without a user id, message 5 goes to uiHandler2 and no popup is built.
        if (userId == null || userId.equals("")) {
            uiHandler2.sendEmptyMessage(5);
            return;
        }
        // Passing a null root means the layout's own root params are ignored. The PopupWindow
        // below sets the size to full screen instead.
        popupView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popupwindow, null);
        RelativeLayout relativeLayout = (RelativeLayout) popupView
                .findViewById(R.id.popbackground_rl);
        RelativeLayout rl3 = (RelativeLayout) popupView
                .findViewById(R.id.huijia_rl);
        RelativeLayout rl2 = (RelativeLayout) popupView
                .findViewById(R.id.shangban_rl);
        RelativeLayout rl1 = (RelativeLayout) popupView
                .findViewById(R.id.changyong_rl);
        View dialog4 = popupView
                .findViewById(R.id.include_dialog_custom_confirm);
        View contentView = dialog4;
        TextView popupCancel = (TextView) popupView
                .findViewById(R.id.btn_quick_release_cancel);
        TextView popupConfirm = (TextView) popupView
                .findViewById(R.id.btn_quick_release_confim);
        // Each address row and the cancel button carry the confirm dialog view as their tag. The
        // single popupClickListener can therefore reach it from whichever view was clicked.
        rl3.setTag(contentView);
        rl2.setTag(contentView);
        rl1.setTag(contentView);

        popupCancel.setTag(contentView);
        // The confirm button uses keyed tags because it also stores an int, starting at 0, under
        // tag_two next to the dialog view.
        popupConfirm.setTag(R.id.tag_one, contentView);
        popupConfirm.setTag(R.id.tag_two, 0);

        SharedPreferences sharedPreferences = getActivity()
                .getSharedPreferences("getuserInfoAddr", Context.MODE_PRIVATE);
        String homeAddr2 = sharedPreferences.getString("homeAddr", null);
        String workAddr2 = sharedPreferences.getString("workAddr", null);
        String commonAddr2 = sharedPreferences.getString("commonAddr", null);
        // Coordinates default to null, not "", when unsaved. The refetch check below tests them
        // only for null.
        homeCoordinate = sharedPreferences.getString("coordinateHome", null);
        workCoordinate = sharedPreferences.getString("coordinateWork", null);
        commonCoordinate = sharedPreferences.getString("coordinateComm", null);
        homeAddress = homeAddr2;
        workAddress = workAddr2;
        commonAddress = commonAddr2;
        // An address counts as set only when it is non-null, non-empty, and not the literal
        // "96166" or "null". Anything else gets the unchecked icon. The work and common rows below
        // use the same test.
        if (homeAddress != null && !homeAddress.equals("")
                && !homeAddress.equals("96166") && !homeAddress.equals("null")) {
            rl3.setBackgroundDrawable(getActivity().getResources().getDrawable(
                    R.drawable.icon_comm_home_ic_cheked));
        } else {
            rl3.setBackgroundDrawable(getActivity().getResources().getDrawable(
                    R.drawable.icon_comm_home_ic_uncheked));
        }

        if (workAddress != null && !workAddress.equals("")
                && !workAddress.equals("96166") && !workAddress.equals("null")) {
            rl2.setBackgroundDrawable(getActivity().getResources().getDrawable(
                    R.drawable.icon_comm_company_ic_checked));
        } else {
            rl2.setBackgroundDrawable(getActivity().getResources().getDrawable(
                    R.drawable.icon_comm_company_ic_unchecked));
        }
        if (commonAddress != null && !commonAddress.equals("")
                && !commonAddress.equals("96166") && !commonAddress.equals("null")) {
            rl1.setBackgroundDrawable(getActivity().getResources().getDrawable(
                    R.drawable.icon_comm_common_ic_checked));
        } else {
            rl1.setBackgroundDrawable(getActivity().getResources().getDrawable(
                    R.drawable.icon_comm_common_ic_unchecked));
        }

        // The alpha is 245 out of 255, which leaves the background about 96% opaque.
        relativeLayout.getBackground().setAlpha(245);
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        addressPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);

        RelativeLayout closePop = (RelativeLayout) popupView
                .findViewById(R.id.guanbi_rl);
        addressPopup.showAsDropDown(popupView);
        addressPopup.update();
        addressPopup.setTouchable(true);
        addressPopup.setFocusable(true);
        closePop.setOnClickListener(popupClickListener);
        rl3.setOnClickListener(popupClickListener);
        rl2.setOnClickListener(popupClickListener);
        rl1.setOnClickListener(popupClickListener);
        popupCancel.setOnClickListener(popupClickListener);
        popupConfirm.setOnClickListener(popupClickListener);
        // The touch listener consumes every touch on the confirm dialog so touches do not fall
        // through to the rows behind it.
        contentView.setOnTouchListener(this.touchListener);
        // 本地地址不全时重新获取用户信息
        if (homeAddress == null || homeAddress.equals("")
                || homeAddress.equals("null") || workAddress == null
                || workAddress.equals("null") || commonAddress == null
                || commonAddress.equals("null") || homeCoordinate == null
                || workCoordinate == null || commonCoordinate == null) {
            // This check is looser than the icon checks. An empty home address triggers a refetch,
            // but an empty work or common address, or an empty coordinate, does not; for those
            // only null or "null" does. The popup is already showing the stored values when this
            // runs.
            requestUserInfo(true);
        }

    }

    private void onLocateClick() {
        clickLocationBtn();
    }

    private void resetLocateState() {
    }

    private void updateLoginState() {
        userId = getActivity()
                .getSharedPreferences("user_id",
                        Context.MODE_PRIVATE).getString("uid",
                        null);
        // Only a null uid counts as logged out here. An empty uid shows the shortcut, unlike
        // addAddress, which also rejects "".
        if (userId == null) { // 请登录
            loginText.setVisibility(View.VISIBLE);
            ivShortcut.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.GONE);
            // The fragment itself handles the click, so onClick must recognise loginText and
            // ivShortcut.
            loginText.setOnClickListener(this);

        } else { // 快捷按钮
            loginText.setVisibility(View.GONE);
            ivShortcut.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.VISIBLE);
            ivShortcut.setOnClickListener(this);

        }
    }

    /**
     * 即时用车 显示原来首页
     */
    final void showOriginalHome() {
        // This restores the instant-ride home. The header is 44 dp high below the title blank, as
        // in showSearchView and clearOrderState.
        resetHomeViews();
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
        // A translation of 0 returns the locate button to its layout position, undoing any earlier
        // offset.
        btnLocate.setTranslationY(0.0F);
        centerLocationLayout.setVisibility(View.VISIBLE);
        restoreMapView();
        fareLayout.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        callSpecialLayout.setVisibility(View.GONE);
        callDesignatedLayout.setVisibility(View.GONE);
        tipProspectLayout.setVisibility(View.GONE);
        setConfirmVisible(false);
        updateBroadcastVisibility(1);
        setInfoWindowVisible(false);

        bottomLayout.setVisibility(View.GONE);
        updateGroupText(tipOptionGroup, tipButton, getStringById(R.string.text_home_tip));
        updateGroupText(carPoolGroup, carPoolButton, getStringById(R.string.text_home_car_pool));

        resetSubscribe(carSubscribeButton, carNoteButton);
        // 移动中心点为当前位置
        if (MyApplication.getInstance().latitude != 0.0 && MyApplication.getInstance().longitude != 0.0) {
            // A latitude or longitude of exactly 0.0 is treated as no fix yet, and the camera
            // stays where it is.
            moveCameraTo(new LatLng(
                    MyApplication.getInstance().latitude, MyApplication.getInstance().longitude));
        }

        // resetHomeViews runs again at the end, after the camera move, so its settings win over
        // any visibility set above.
        resetHomeViews();
        getCarInfo(0);
    }

    private boolean restoreOrderIfPending() {
        try {
            String order = this
                    .getActivity()
                    .getSharedPreferences("orRecord",
                            Context.MODE_PRIVATE)
                    .getString("orderReRecord", null);

            // A pending order is restored only when its status is "11". An empty or missing
            // record, or any other status, returns false.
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

    private boolean isOrderOnBoard() {
        boolean isGetOn = false;

        try {
            SharedPreferences preferences = this.getActivity()
                    .getSharedPreferences("orRecord",
                            Context.MODE_PRIVATE);
            String order = preferences.getString("orderReRecord", null);
            isGetOn = preferences.getBoolean("orderIsGetOn", false);
            // Both the saved order and the orderIsGetOn flag are required. An empty-string order
            // still counts because only null is rejected.
            if (order != null && isGetOn) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private String getEstimateTypeHint()
    {
        String hint = null;
        // This maps estimateType "2", "3" and "4" to hint strings. Any other value returns null,
        // so callers must handle null. estimateType itself must not be null, or equals throws
        // here.
        if (estimateType.equals(String.valueOf(2)))
        {
            hint=this.getActivity().getString(R.string.tv_estimate_type_hint1);
        }
        else if(estimateType.equals(String.valueOf(3)))
        {
            hint=this.getActivity().getString(R.string.tv_estimate_type_hint3);
        }
        else if(estimateType.equals(String.valueOf(4)))
        {
            hint=this.getActivity().getString(R.string.tv_estimate_type_hint4);
        }
        return hint;
    }

    final void updateTypeButtons()
    {
        try
        {
            Resources res=this.getActivity().getResources();
            // typeButton1 always ends up selected, with mark_normal and green text. Every other
            // type button, including confirmButton2, is set to mark_disable and gray.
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
        // Unlike showOriginalHome, this keeps the camera and map state and does not show the
        // center marker.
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

        resetHomeViews();
    }

    /**
     * 初始订单操作界面
     */
    final void clearOrderState() {
        // The session is cleared before the saved order parameters and the polling are removed.
        clearUserSession();

        Editor editor = this
                .getActivity()
                .getSharedPreferences("orRecord",
                        Context.MODE_PRIVATE).edit();
        // Only orRecordPar is cleared. orderReRecord is left in place, and restoreOrderIfPending
        // and isOrderOnBoard read that key.
        editor.putString("orRecordPar", null);
        // commit writes synchronously, so the cleared value is on disk before polling stops.
        editor.commit();
        // This drops only queued posts of orderPollTask on uiHandler2. A run already in progress
        // still finishes.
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
        // The center pin and the default map view come back last, after the order views are
        // hidden.
        centerLocationLayout.setVisibility(View.VISIBLE);
        restoreMapView();
    }

    /** 通过屏幕点换算地图上的经纬度，首次调用只做标记 */
    private LatLng screenToLatLng(final int x, final int y, boolean isGPS) {
        LatLng result = null;
        try {
            // The first call only sets mapReady and returns null without touching the map. Callers
            // must accept null from that first call.
            if (!mapReady) {
                mapReady = true;
            } else {
                LatLng ll = aMap.getProjection().fromScreenLocation(new Point(x, y));
                // The coordinates are compared exactly as doubles. The car icon and estimate are
                // shown only when the camera differs from the origin and the move was not
                // triggered by GPS.
                if ((cameraLongitude != originLng || cameraLatitude != originLat) && !isGPS) {
                    carIcon2.setVisibility(View.VISIBLE);
                    estimateText.setVisibility(View.VISIBLE);
                    carIcon2.setOnClickListener(locateClickListener);
                }
                // While suppressRegeocode is set, no address lookup is made and null is returned,
                // even though the point was computed.
                if (!suppressRegeocode) {
                    requestAddressAt(new LatLng(
                            ll.latitude, ll.longitude));
                    result = ll;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /** 处理司机消息 */
    synchronized private void handleDriverEvent(int action, DriverInfoEvent event) {
        // Action 1 handles driver info and action 0 confirms a successful call. Any other action
        // is ignored.
        if (action == 1) {
            try {
                String orderRecord = getActivity()
                        .getSharedPreferences("orRecord",
                                Context.MODE_PRIVATE).getString("orderReRecord", null);

                // The subscription text is updated only when an order is saved and the driver info
                // layout is not GONE. Otherwise the message is read as an order notice.
                if (orderRecord != null && driverInfoLayout.getVisibility() != View.GONE) {
                    String str = event.getDriverInfo();
                    if (event != null && !event.equals("")) {
                        String jsonData = JSONAnalysis.getInstance().getJsonObjectData(str,
                                "data");
                        JSONAnalysis.getInstance().getJsonObjectData(
                                jsonData, "type");
                        getToken();
                        getUserId();
                        updateSubscribeText(event.getDriverInfo());
                    }
                } else {
                    if (event != null && event.getDriverInfo() != null) {
                        String driverInfo = event.getDriverInfo();
                        String status = JSONAnalysis.getInstance()
                                .getJsonObjectData(driverInfo,
                                        "flag");
                        // Only a flag of "1" leads to the order list request.
                        if (status != null && status.equals("1")) {
                            String orderId = JSONAnalysis.getInstance()
                                    .getJsonObjectData(driverInfo,
                                            "or_id");
                            // A missing or_id is still sent, as an empty oid, rather than omitted.
                            if (orderId == null) {
                                orderId = "";
                            }
                            AjaxParams ajaxParams = new AjaxParams();
                            ajaxParams.put("oid", orderId);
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
                    1);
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
        // When no network is available, nothing is sent and no callback ever fires.
        if (NetworkChecker.getInstance(getActivity())
                .isAvailable()) {
            AjaxParams ajaxParams = new AjaxParams();
            // String concatenation turns a null argument into the text "null"; for example, a null
            // lat is sent as fPLat=null.
            ajaxParams.put("fPLat", "" + lat);
            ajaxParams.put("fPLon", "" + lon);
            requestRepeatedly("https://service.example/xxx/index.php/Sectionpa/index/getDrivers",
                    ajaxParams, new AjaxCallBack<String>() {
                    });
        }
    }
}
