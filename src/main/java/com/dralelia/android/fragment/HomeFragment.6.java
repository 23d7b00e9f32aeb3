package com.dralelia.android.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.calsaren.dralelia.service.MqttService;
import com.draratra.taxi96568.R;
import com.draratra.taxi96568.wxapi.WXPayEntryActivity;
import com.dralelia.android.activity.SearchAddressActivity;
import com.dralelia.android.activity.SearchAddressEnd;
import com.dralelia.android.activity.WaitingDriverActivity;
import com.dralelia.android.view.MyScrollView;
import com.dralelia.android.view.SharePopupWindow;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.entity.ShareInfo;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class HomeFragment extends HomePageFragment {
    /**
     * These views are static, so every instance shares them and the most recently created one sets
     * them.
     */
    static LinearLayout bottomLayout2;
    SharePopupWindow customDialog;
    LinearLayout bottomLayout;
    TextView cancelTripText;
    protected final String keyUid;
    boolean autoLocateEnabled = true;

    static RelativeLayout ddBtnLayout, cancelLayout, driverInfoLayout;
    private TopMenuBaseFragment generationFragment;
    private TopMenuBaseFragment taxiFragment;
    TopMenuBaseFragment areaCarFragment;
    private TopMenuBaseFragment appointmentFragment;
    MyScrollView scrollView;

    private Fragment currentFragment;

    ImageView centerMarkerView;
    AlertDialog orderDialog;
    int addressState;
    String homeAddress, workAddress, commonAddress, homeCoordinate, workCoordinate, commonCoordinate;
    protected final String dispatchTagB;
    protected final String keyName;
    private double distanceMeters;
    String cityName2;
    String extraText;
    public SendSbFragment sendSbFragment;
    double currentValue;
    int currentIndex;
    int selectedIndex;
    int pageIndex;
    private LatLonPoint startPoint3, endPoint2;
    Handler uiHandler2;
    long estimateTimestamp;
    String lastOrderId;
    long lastOrderTime;
    Runnable orderPollTask;
    boolean isOrderActive;
    Runnable pollRunnable;

    @Override
    protected void onRegeocodeResolved(String tip, String title, String addressDetail, double lat, double lon) {
        // replaceFirst treats tip as a regular expression and removes only its first match, then
        // the first occurrence of the region name.
        selectedAddress = addressDetail.replaceFirst(tip, "").replaceFirst(getString(R.string.ningxia_hui_autonomous_region), "");
        selectedLatitude = lat;
        selectedLongitude = lon;
        infoWindowText.setText(selectedAddress);
        // A zero latitude or longitude counts as no fix. Clearing the tag makes getCarInfo fall
        // back to the device origin.
        if (selectedLatitude != 0 && selectedLongitude != 0) {
            String[] b = new String[]{String.valueOf(selectedLatitude), String.valueOf(selectedLongitude)};
            infoWindowText.setTag(b);
            if (centerAddressView != null)
                centerAddressView.setText(selectedAddress);
        } else {
            infoWindowText.setTag(null);
        }
    }

    @Override
    protected void onLocationResolved(boolean searchOnly, LatLng mapCenter, String tip, String title, String addressDetail, double lat, double lon) {
        // The first resolution after searchIdle is cleared only re-arms the flag and changes no
        // address. Only later ones update the fields and fragments.
        if (!searchIdle) {
            searchIdle = true;
        } else {
            selectedAddress = addressDetail.replaceFirst(tip, "").replaceFirst(getString(R.string.ningxia_hui_autonomous_region), "");
            // Coordinate precedence: a search-only result with a known device origin uses the
            // origin, a map move uses the camera center, and anything else uses the geocoder's own
            // point.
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

            // All four top menu fragments must exist by the time a location resolves, because each
            // is called unconditionally.
            taxiFragment.setTvStartAddress(selectedAddress);
            appointmentFragment.setTvStartAddress(selectedAddress);
            generationFragment.setTvStartAddress(selectedAddress);
            sendSbFragment.setTvStartAddress(selectedAddress);

            if (selectedLatitude != 0 && selectedLongitude != 0) {
                if (carType != 2 && carType != 3 && carType != 4 && !isSpecialType(String.valueOf(carType))) {
                    int type = carType;
                }
                // The countdown restarts before nearby drivers are requested for the new point.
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

    @Override
    protected void onCallStateChanged(boolean isSuccess, String message) {
        if (message != null) {
            if (isSuccess) {
                String platformStatus = JSONAnalysis.getInstance().getjsonStatus(message);
                // Status "11" refreshes the bar and passes the whole message to getResult with
                // searchNearby set, so getResult proceeds.
                if (platformStatus.equals("11")) {
                    String numberDate = JSONAnalysis.getInstance().getJsonObjectData(message, "number");
                    // Integer.parseInt throws NumberFormatException on a non-numeric count. A null
                    // or empty count falls to the zero branch.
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
                    // Status "0" acts only when pay is "1". It saves the record before showing the
                    // dialog.
                    String pay = JSONAnalysis.getInstance().getJsonObjectData(message, "pay");
                    if (pay != null && pay.equals("1")) {
                        saveOrderRecord(message);
                        showQxxDialog();
                    }
                } else {
                    // Any other status opens the pay screen with the stored record if the order is
                    // on board. driverInfo is null when no record is stored.
                    if (isOrderOnBoard()) {
                        SharedPreferences orderPrefs = getActivity().getSharedPreferences("orRecord", 0);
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
                // A failed call still routes by on-board state, the same way the unknown-status
                // branch does.
                if (!isOrderOnBoard()) {
                    if (!restoreOrderIfPending()) {
                    }
                } else {
                    SharedPreferences orderPrefs = getActivity().getSharedPreferences("orRecord", 0);
                    String driverInfo = orderPrefs.getString("orderReRecord", null);
                    Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
                    intent.putExtra("driverInfo", driverInfo);
                    startPayActivity(intent);
                }
            }
        }
    }

    public void addCommonAddr() {
        if (isCarTypeAvailable()) {
            showAddressPopup();
        }
    }

    @Override
    protected void initCustomView(View view) {
        switch (view.getId()) {
            case R.id.btn_call_designated_driver:
                // All four buttons reset addressState and selectedTip to 0 and submit with
                // identical arguments.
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
                    // Long.parseLong throws on a missing or non-numeric tag, so the click ends
                    // before submitOrder2 is reached.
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

    @Override
    protected void handleCameraIdle(CameraPosition mapCenter) {
        if (!searchPaused) {
            int[] viewLocation = new int[2];
            centerLocationLayout.getLocationOnScreen(viewLocation);
            int titleBarHeight = titleLayout.getLayoutParams().height;
            int iconWidth = centerLocationLayout.getWidth();
            int iconHeight = centerLocationLayout.getHeight();
            // x2 is the horizontal center of the pin layout, and y2 is 20dp above its top edge, so
            // the sampled point sits above the pin. For a layout at (300, 800) that is 60px wide,
            // at density 2, this gives x2 = 330 and y2 = 800 - 40 = 760.
            int x2 = viewLocation[0] + iconWidth / 2;
            int ddMeasuredHeight = DensityUtil.dpToPx(20.0F);
            int y2 = viewLocation[1] - ddMeasuredHeight;

            // Zero coordinates mean the layout has not been placed on screen yet, so nothing is
            // sampled.
            if (x2 != 0 && y2 != 0) {
                if (infoWindowClicking) {
                    LatLng point = screenToLatLng2(Math.round(x2), Math.round(y2), false);
                    // A missing projection, or one with a zero coordinate, is ignored rather than
                    // stored as the selected point.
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

    public void callBackRoute(float distanceMeters, LatLonPoint startPoint, LatLonPoint endPoint, int time, boolean isChange, long milliseconds) {
        this.distanceMeters = distanceMeters;
        this.startPoint3 = startPoint;
        this.endPoint2 = endPoint;
        // The route fields are stored even when no budget is requested. A budget is requested only
        // with both endpoints and a nonzero distance.
        if (startPoint != null && endPoint != null && distanceMeters != 0) {
            requestBudget(null, distanceMeters, time, isChange, true, milliseconds);
        }
    }


    public void callBackRoute(int carType) {
        updateSpecialCarUi(carType);
    }


    public void changeFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getFragmentManager().a();
        if (!targetFragment.isAdded()) { // 先判断是否被add过
            transaction.a(R.id.fl_content_top_menu, targetFragment);
        }
        transaction.setCustomAnimations(R.anim.slide_in_top, 0);
        if (currentFragment != null) {
            transaction.b(currentFragment);
            transaction.c(targetFragment);
        }
        // On the first call there is no previous fragment, so the two calls inside the check above
        // are skipped.
        currentFragment = targetFragment;
        transaction.b();
    }

    /**
     * 点击反向定位
     */
    public void clickLocationBtn() {
        // Polling stops first. infoWindowClicking is cleared so handleCameraIdle stops resolving
        // points while relocating.
        uiHandler2.removeCallbacks(pollRunnable);
        hasCarRoute = false;
        infoWindowClicking = false;
        startLocating();
        // The tag takes the device origin, and a zero coordinate leaves it null so getCarInfo uses
        // the origin directly.
        if (originLat != 0 && originLng != 0) {
            String[] a = new String[]{String.valueOf(originLat), String.valueOf(originLng)};
            infoWindowText.setTag(a);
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

    public void dialog() {

        Qx_Dialog();
    }


    @Override
    protected void positionCenterLayout() {
        showEstimateLoading(1);
        resetSpecialCar();
        showOrderDetail("", "", true, true, false, estimateTimestamp);
    }

    protected void tagToState(String paid) {
        // The tip request is sent only when cash pay is available. uid and token are added only
        // when non-empty, and the token is encrypted first.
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
                    // A null response shows no toast.
                    if (response != null) {
                        showToast(JSONAnalysis.getInstance().getMessage(response));
                    }
                }
            });
        }
    }

    @Override
    protected void resetSelectedMarker() {
        clearOrderState();
    }

    @Override
    protected void onTipCleared() {
        handleDriverEvent(0, (DriverInfoEvent) null);
    }

    public void getCarInfo(int mark) {
        // A mark of 0 ignores the selected point and always uses the device origin. The tag is the
        // two-string array set by the location callbacks, and empty entries fall back to the
        // origin.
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

    public void getDestinationAddressActivity(int type, int flag3) {
        // carType is changed before the login check, so it stays changed even when no screen
        // opens.
        carType = type;
        isCarTypeAvailable();
        SharedPreferences userPrefs = getActivity().getSharedPreferences("user_id", 0);
        String uid2 = userPrefs.getString("uid", null);
        if (uid2 != null && !uid2.equals("")) {
            if (type == 5) {
                if (areaCarFragment != null)
                    areaCarFragment.allCircuitSingleEnd();
            } else {
                Intent serve = new Intent(getActivity(), SearchAddressEnd.class);
                serve.putExtra("City", cityName);
                serve.putExtra("Type", type + "");
                serve.putExtra("mark", flag3);
                serve.putExtra("tvHomeAddr", homeAddress);
                serve.putExtra("tvWorkAddr", workAddress);
                serve.putExtra("tvCommonAddr", commonAddress);
                serve.putExtra("coordinateHome", homeCoordinate);
                serve.putExtra("coordinateWork", workCoordinate);
                serve.putExtra("coordinateComm", commonCoordinate);
                // Both search screens use request code 120.
                startActivityForResult(serve, 120);
            }
        } else {
            // Without a stored uid, message 5 is sent instead of opening the search screen. Type 5
            // is handled by areaCarFragment and never opens an activity.
            uiHandler2.sendEmptyMessage(5);
        }

    }

    /**
     * Without searchNearby the status is not checked at all; with it, only "11" gets through. A
     * date.type of "5" opens the waiting screen with the raw message, and every other type fills
     * the driver panel.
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
                    resetCallState();
                    locationType = 2;
                    if (orderDialog != null && orderDialog.isShowing()) {
                        orderDialog.dismiss();
                    }
                    showPanels();
                    centerMarkerView.setVisibility(View.GONE);
                    // The wait layout's tag briefly holds the raw message until the stored record
                    // replaces it below.
                    waitScLayout.setTag(closeMarkerAll);
                    resetWaitingViews();
                    uiHandler2.removeCallbacks(orderPollTask);

                    updateCarPoolOptions(closeMarkerAll);

                    try {
                        SharedPreferences orRecord = getActivity().getSharedPreferences("orRecord", 0);
                        // These tags receive the record as stored before this response, because it
                        // is overwritten further down.
                        cancelTripText.setTag(orRecord.getString("orderReRecord", null));
                        waitScLayout.setTag(orRecord.getString("orderReRecord", null));
                        String dateObject = JSONAnalysis.getInstance().getJsonObjectData(closeMarkerAll, "date");
                        String carStyle = JSONAnalysis.getInstance().getJsonObjectData(dateObject, "type");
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
                        // The stored record is rewritten with a numeric type. For example, a type
                        // of "0" is stored as 1 and carType becomes 1, and an empty type keeps the
                        // default 1.
                        date.remove("type");
                        date.put("type", recordType);
                        dataJson.remove("date");
                        dataJson.put("date", date);
                        SharedPreferences.Editor sp = orRecord.edit();
                        sp.putString("orderReRecord", dataJson.toString());
                        // The on-board flag is reset to false for every newly stored order.
                        sp.putBoolean("orderIsGetOn", false);
                        sp.commit();
                        String newOrderId = JSONAnalysis.getInstance().getJsonObjectData(dateObject, "oid");
                        if (newOrderId != null && !newOrderId.equals(""))
                            orderId = newOrderId;
                        JSONObject object = new JSONObject(dateObject);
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
                            loadingImageNetWork(driverHeadImage, "https://taxi-api.example/xxx/Public/upload/" + driverImage);
                        }
                        // haopin must be an integer string. Any exception thrown in this block
                        // skips every step after it.
                        driverRatingBar.setRating(Integer.parseInt(driverlevel));
                        driverPhoneText.setText(driverPhone);
                        driverTotalOrderText.setText(countOrder + getStringById(R.string.text_order_unit));
                        if (getAppointTime != null && !getAppointTime.equals("") && !getAppointTime.equals("0")) {
                            Date dateAppoout = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(getAppointTime);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dateAppoout);
                            // Calendar.MONTH is zero-based, hence the +1.
                            int month = calendar.get(Calendar.MONTH) + 1;
                            int d = calendar.get(Calendar.DAY_OF_MONTH);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int min = calendar.get(Calendar.MINUTE);
                            // The minute is padded to two digits, so 5 shows as 9:05 rather than
                            // 9:5.
                            String mintute = min < 10 ? String.valueOf("0" + min) : String.valueOf(min);
                            String appoStart0 = "预约出发时间" + "<font color='" + "#22A82C" + "'>" + month + "月" + d + "日" + hour + ":" + mintute + "</font>，";
                            if (carStyle.equals("0") || carStyle.equals(String.valueOf(1))) {///出租车
                                driverMeetText.setText(Html.fromHtml("已有司机接单，" + appoStart0 + "本次行程按照出租车运营正常收费。"));
                            } else if (carStyle.equals(String.valueOf(2)) || carStyle.equals(String.valueOf(3))
                                    || carStyle.equals(String.valueOf(4)) || isSpecialType(carStyle)) {
                                driverMeetText.setText(Html.fromHtml("已有司机接单，" + appoStart0 + "本次行程按照约车运营计费规则收费。"));
                            } else if (carStyle.equals(String.valueOf(7))) {///代驾
                                driverMeetText.setText(Html.fromHtml("已有司机接单，" + appoStart0 + "本次行程按照代驾营运计费规则收费。"));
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
                                callPhone(driverPhone);
                            }
                        });

                        // The map state is cleared before polling starts, so the driver's position
                        // and route begin from nothing.
                        clearAllMarkers();
                        lastTargetPoint = null;
                        carMarker = null;
                        mapMode = 1;
                        hasCarRoute = false;
                        routeSegments = new ArrayList<>();
                        isOrderActive = true;
                        MqttService.enableRequest(null);

                        String orderType = JSONAnalysis.getInstance().getJsonObjectData(closeMarkerAll, "isyy");
                        // The prompt sound plays only for live calls, when isOnline4 is true and
                        // isyy is absent or not "1".
                        if ((orderType == null || !orderType.equals("1")) && isOnline4) {
                            playPromptSound(R.raw.order_be_accept);
                        }
                        // The poll runs ahead of any messages already queued on uiHandler2.
                        uiHandler2.postAtFrontOfQueue(pollRunnable);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }


    public void getSearchStartAddressActivity(int type, int flag3) {
        if (type != 5) {
            Intent serve = new Intent(getActivity(), SearchAddressActivity.class);
            serve.putExtra("City", cityName);
            serve.putExtra("Type", type + "");
            serve.putExtra("mark", flag3);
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

    public View getTitle() {
        return titleLayout;
    }

    protected void checkOrderStatus() {
        clearAllMarkers();
        try {
            // carMarker may already be null after getResult cleared it. The exception is ignored
            // so cleanup continues.
            carMarker.remove();
        } catch (Exception e) {
        }

        SharedPreferences orderPrefs = getActivity().getSharedPreferences("orRecord", 0);
        SharedPreferences.Editor o = orderPrefs.edit();
        // Writing null removes the key, so later reads of orderReRecord return their default.
        o.putString("orderReRecord", null);
        o.commit();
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
        // The header is restored to 44dp below the blank title spacer.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(44.0F));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.z_biaoti_blank);
        headToView.setLayoutParams(layoutParams);
        for (TopMenuBaseFragment fragment : topMenuFragments) {
            fragment.restTvDestination();
        }

        centerLocationLayout.setVisibility(View.VISIBLE);
        resetCenterSearch();
        // Polling stops before the map is reset, so no poll redraws the finished order.
        uiHandler2.removeCallbacks(pollRunnable);
        hasCarRoute = true;

        // After an order ends, drivers are requested around the device origin, not the last
        // selected point.
        getCarInfo(0);
        setLocationType(0);
        setCurrentInfoVisibility(0);

        isOrderActive = false;
    }

}
