/*
 * Books a seat on a fixed shared-ride route. The launching intent supplies the route (start and
 * end area, id, unit price, discount), an optional pickup point and the raw route-list JSON. The
 * user sets the pickup and destination through address screens, the passenger count or a chartered
 * booking, an appointment time and an optional passenger phone, and the price is recomputed from
 * unit price × seats × discount on every change. Pickup and destination coordinates travel between
 * methods as "lat_lng" strings in view tags, which submitCallCar splits before posting the order.
 * orderCallback then shows a booking dialog, opens a waiting screen or posts an OrderPickEvent.
 * onCreate must create the HTTP client and loading dialog and bind the views before any listener
 * or request runs.
 */
package com.dralelia.android.activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsaren.dralelia.service.MqttService;
import com.draratra.taxi96568.R;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.a_2;
import com.jzxiang.pickerview.data.Type;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingDialog;
import com.dralelia.android.b.AuthHttpClient;
import com.dralelia.android.b.HttpRequester;
import com.dralelia.android.b.LocalHttpService;
import com.dralelia.android.view.RegionHelper;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.StatusBarUtil;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.entity.AreaPositionBean;
import com.dralelia.model.entity.IntervalCarBean;
import com.dralelia.model.entity.OrderPickEvent;
import com.dralelia.model.entity.RouteDataBean;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自助叫车界面--拼车
 *
 */

public class CallCarActivity extends FragmentActivity implements View
        .OnClickListener {

    /**
     * Written by the chartered-box listener, which parses it from routeData just before computing
     * the four-seat total.
     */
    double price;
    /**
     * Created in onCreate; showLoading and hideLoading check it for null, so calls made before
     * that do nothing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Kept in a field so showSubscribeSuccessDialog can dismiss the previous dialog before
     * building a new one, and so the button and key listeners inside it can dismiss it.
     */
    AlertDialog dialog;

    /**
     * The selected route: start and end area names, numeric id, unit price as a string and a
     * discount factor where 1 means no discount. initView loads it from the launching intent, and
     * updatePrice, the chartered listener and submitCallCar all read it.
     */
    RouteDataBean routeData;
    /**
     * startView shows the route's start area; goView shows the short-trip destination, and its tag
     * carries the "lat_lng" coordinates that came with an address result.
     */
    TextView startView, goView, priceView, passengerNumView;
    /**
     * receiveView shows the pickup address; its tag holds the "lat_lng" string that submitCallCar
     * splits into the start coordinates.
     */
    private TextView endView, receiveView, discountPromptView;
    private RelativeLayout contactLayout, startAreaLayout, endAreaLayout, addLayout, cutLayout;
    private CheckBox charteredCheckBox;
    private ImageView backButton;
    
    /**
     * Changed by the add and cut layouts: add stops at 4 and cut stops at 1. It starts at 0, so
     * the first add tap moves it to 1.
     */
    private int passengerCount = 0;
    
    private TextView addButton;
    
    private TextView cutButton;
    
    private String addCountText;
    /**
     * Carries two tags: tag_one is 0 when booking for oneself and 1 when booking for someone else,
     * and tag_two holds the matching phone. submitCallCar reads both to fill t_phone.
     */
    private TextView selfView;
    private TextView peopleView;
    private String cutCountText;
    /**
     * Its tag holds the chosen time as "dayCode_HH:mm" after a pick, or "0" after the picker
     * reports -1; submitCallCar sends the tag's string form as yytime.
     */
    private TextView appointmentView;

    private EditText noteEdit;


    
    private Button callCarButton;

    /**
     * Used by postRequest. It is created in onCreate, so no request can be posted before onCreate
     * has run.
     */
    public HttpRequester httpHelper;

    private Boolean checkedFlag = false;
    public HttpRequester orderService;

    /**
     * Display text of the most recent accepted pick; showTimePicker rebuilds it on each pick.
     */
    StringBuilder timeBuilder;

    /**
     * Snapshot of the last submitted order, filled in submitCallCar just before posting. Unlike
     * the request parameters, it stores the unencrypted token.
     */
    private IntervalCarBean intervalCar;
    /**
     * Request code for the login screen, which opens when submitting with no stored uid.
     */
    private final int loginRequestCode = 130;
    /**
     * Shared by both address search screens; onActivityResult tells their results apart by result
     * code (171, 122 or 121), not by this request code.
     */
    private final int addressRequestCode = 120;
    /**
     * Expected shape: a "ret" code and a "data" object keyed by start area name, each value an
     * array of routes with end_addr, end_lat and end_lon, as parsed in submitCallCar.
     */
    String intervalResult;  //接口路线信息
    /**
     * Optional pickup point from the launching intent; when present, initView copies its name and
     * "lat_lng" into receiveView.
     */
    private AreaPositionBean areaPosition;


    /**
     * These six fields cache the saved home, work and frequent addresses and their coordinate
     * strings from the last result with code 171, and onClick passes them back as extras whenever
     * an address search screen opens.
     */
    private String homeAddr;        //家庭地址
    private String workAddr;        //公司地址
    private String commonAddr;      //常去地址
    private String homeCoordinate;  //家庭地址坐标
    private String workCoordinate;  //公司地址坐标
    private String commonCoordinate;//常去地址坐标




    /**
     * 拼车标签栏执行完毕后的返回解析
     */
    private AjaxCallBack<String> routeCallback = new AjaxCallBack<String>() {

        // Forwards to handleRouteResponse.
        @Override
        public void onSuccess(String stringJson) {
            handleRouteResponse(stringJson);
        }

        // Keeps the response only when it has a "data" value. It then treats a blank start text,
        // or one of the two placeholder texts, as no start area and opens the area chooser with
        // address type 0, which is the start-area pick and goes ahead without a start.
        public void handleRouteResponse(String stringJson) {
            super.onSuccess(stringJson);

            if (stringJson != null) {
                String jsonData = JSONAnalysis.getInstance().getJsonObjectData(stringJson, "data");
                if (jsonData != null) {

                    // handleIntervalResult reads this field rather than a parameter, so the
                    // response must be stored before the call below.
                    intervalResult  = stringJson;
                    String startArea = startView.getText().toString();
                    if (startArea == null || startArea.trim().equals("") || startArea.trim().equals("-- --") || startArea.equals("请选择")) {
                        startArea = null;
                    }
                    handleIntervalResult(0, startArea, null);
                }
            }
        }

        // Only the base handler runs: no message is shown and intervalResult keeps its previous
        // value.
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    };

    /**
     * 区间拼车终点执行完毕后的返回解析
     */
    private AjaxCallBack<String> endCallback = new AjaxCallBack<String>() {

        // Forwards to handleEndResponse.
        @Override
        public void onSuccess(String stringJson) {
            handleEndResponse(stringJson);
        }

        // Works like the route handler but uses address type 1, the destination pick. It also
        // reads goView, with blank or placeholder text counted as null, so the chooser gets both
        // the start area and any destination already chosen.
        public void handleEndResponse(String stringJson) {
            super.onSuccess(stringJson);

            if (stringJson != null) {
                String jsonData = JSONAnalysis.getInstance().getJsonObjectData(stringJson, "data");
                if (jsonData != null) {

                    intervalResult  = stringJson;

                    String startArea = startView.getText().toString();
                    if (startArea == null || startArea.equals("") || startArea.equals("请选择")) {
                        startArea = null;
                    }
                    String addrEnd = goView.getText().toString();
                    if (addrEnd == null || addrEnd.trim().equals("") || addrEnd.trim().equals("-- --") || addrEnd.trim().equals("请选择")){
                        addrEnd = null;
                    }

                    handleIntervalResult(1,startArea,addrEnd);
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    };

    /**
     * Acts only when intervalResult parses to ret "200"; other codes or an empty result do
     * nothing. For type 1 with no start area it stops at a toast. Otherwise it starts
     * ChoosePlaceActivity with the "data" JSON and the extras "recive" (start area), "addrEnd" and
     * "addrType".
     */
    private void handleIntervalResult(int addrType,String startArea, String addrEnd) {
        Log.e("区间拼车界面", "intervalResult=" + intervalResult );
        if (intervalResult!=null && !intervalResult.equals("")){
            String ret = JSONAnalysis.getInstance().getJsonObjectData(intervalResult, "ret");
            Log.e("区间拼车界面", "retCode=" + ret);
            if (ret!=null && !ret.equals("")){
                if (ret.equals("200")) {
                    Log.e("区间拼车界面", "addrType=" + addrType+"recive="+startArea);
                    // A destination pick (type 1) is refused until a start area is set; a start
                    // pick (type 0) goes ahead with a null start.
                    if (addrType==1 && startArea==null){
                        Toast.makeText(CallCarActivity.this, "请选择起始区域！", Toast.LENGTH_SHORT).show();
                    }else {
                        String data = JSONAnalysis.getInstance().getJsonObjectData(intervalResult, "data");
                        Log.e("区间拼车界面", "data=" + data);
                        new RegionHelper(this);
                        if (data == null || data.equals("")) {
                            Toast.makeText(CallCarActivity.this, "暂无线路！", Toast.LENGTH_SHORT).show();
                        }

                        Log.e("区间拼车界面", "实现跳转。。。。。。。。。。。。。。。。。。。。。。。");
                        Intent intent = new Intent(CallCarActivity.this, ChoosePlaceActivity.class);
                        intent.putExtra("data", data);
                        intent.putExtra("recive", startArea);
                        intent.putExtra("addrEnd", addrEnd);
                        intent.putExtra("addrType", addrType);
                        startActivity(intent);

                    }

                }
            }
        }

    }


    /**
     * 自助用车提交后的返回解析
     */
    private AjaxCallBack<String> orderCallback = new AjaxCallBack<String>() {//提交自助叫车成功的回调

        // Forwards to handleOrderResponse.
        @Override
        public void onSuccess(String stringJson) {
            handleOrderResponse(stringJson);
        }

        // Hides the loading spinner before parsing, so every branch below leaves it hidden.
        // Dispatch is by "ret": "200" goes on to "isyy" and "data", "500" shows the server
        // message, and any other code does nothing further.
        public void handleOrderResponse(String stringJson) {//解析自助叫车返回数据
            super.onSuccess(stringJson);
            Log.e("CallCar", "onSuccess: " + stringJson);
            hideLoading();
            if (stringJson != null && !stringJson.equals("")) {
                String ret = JSONAnalysis.getInstance().getJsonObjectData(stringJson, "ret");//自助用车的返回码
                String orId = JSONAnalysis.getInstance().getJsonObjectData(stringJson, "or_id");//订单号
                if ("200".equals(ret)) {
                    String isyy = JSONAnalysis.getInstance().getJsonObjectData(stringJson, "isyy");//为1时弹出预约成功提示
                    // isyy "1" marks an appointment booking: the success dialog appears and this
                    // screen stays open.
                    if (isyy!=null && isyy.equals("1")){
                        showSubscribeSuccessDialog();
                    }else {
                        String data = JSONAnalysis.getInstance().getJsonObjectData(stringJson, "data");//是否派单成功的信息
                        if (data != null) {
                            // data "0" is a failed dispatch: the server's msg is shown, or a
                            // default failure text when msg is missing.
                            if (data.equals("0")) {
                                String msg = JSONAnalysis.getInstance().getJsonObjectData(stringJson, "msg");
                                if (msg == null) {
                                    msg = "发布失败!";
                                }
                                ToastUtil.show(CallCarActivity.this, msg, Toast.LENGTH_LONG);
                            } else if (data.equals("1")) {//data:1时返回司机信息

                                // data "1" nests the order as driverinfo → date → date → type. A
                                // missing type or type "5" opens WaitingOrderActivity with the
                                // outer date JSON. Any other type posts an OrderPickEvent carrying
                                // the whole driverinfo for an EventBus subscriber. Both paths
                                // close this screen.
                                String driverinfo = JSONAnalysis.getInstance().getJsonObjectData(stringJson, "driverinfo");
                                String date = JSONAnalysis.getInstance().getJsonObjectData(driverinfo, "date");
                                String innerDate = JSONAnalysis.getInstance().getJsonObjectData(date, "date");
                                String type = JSONAnalysis.getInstance().getJsonObjectData(innerDate, "type");
                                if (type == null || type.equals("5")){
                                    Log.e("CallCar", "onSuccess: date:" + date);
                                    Intent intent = new Intent(CallCarActivity.this, WaitingOrderActivity.class);
                                    intent.putExtra("driverData", date);
                                    startActivity(intent);
                                    CallCarActivity.this.finish();
                                }else {
                                    EventBus.getDefault().post(new OrderPickEvent(driverinfo));
                                    CallCarActivity.this.finish();
                                }

                            } else if (data.equals("2")) {//data:2时返回订单信息

                                // data "2" keeps status and date at the top level rather than
                                // under driverinfo. With a missing type or type "5", a status of 3
                                // or more opens WaitingDriverActivity; a lower or missing status
                                // leaves this screen open with nothing shown. Other types post the
                                // whole response as an OrderPickEvent and close.
                                String status = JSONAnalysis.getInstance().getJsonObjectData(stringJson, "status");
                                String date = JSONAnalysis.getInstance().getJsonObjectData(stringJson, "date");
                                String innerDate = JSONAnalysis.getInstance().getJsonObjectData(date, "date");
                                String type = JSONAnalysis.getInstance().getJsonObjectData(innerDate, "type");
                                if (type == null || type.equals("5")){
                                    // Null, empty and the literal text "null" are screened out
                                    // before parseInt; for example, status "3" or "4" opens the
                                    // waiting-driver screen.
                                    if (status != null && !status.equals("") && !status.equals("null") && Integer.parseInt(status) >= 3) {//此时跳转到等待司机界面
                                        Intent intent = new Intent(CallCarActivity.this, WaitingDriverActivity.class);
                                        intent.putExtra("driverData", date);
                                        startActivity(intent);
                                        CallCarActivity.this.finish();
                                    }
                                }else {
                                    EventBus.getDefault().post(new OrderPickEvent(stringJson));
                                    CallCarActivity.this.finish();
                                }


                            }
                        }
                    }

                } else if ("500".equals(ret)) {
                    // On "500" the server's message is shown, or the default failure text when msg
                    // is absent.
                    String msg = JSONAnalysis.getInstance().getJsonObjectData(stringJson, "msg");
                    if (msg == null) {
                        msg = "发布失败!";
                    }
                    ToastUtil.show(CallCarActivity.this, msg, Toast.LENGTH_LONG);

                }

            }

        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            // Hides the spinner after a network failure so the form can be used again; no error
            // text is shown here.
            hideLoading();
        }
    };




    /**
     * FLAG_TRANSLUCENT_STATUS exists from API 19, hence the KITKAT target.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Rebuilds routeData from saved state only when both "start" and "end" are present. Absent id,
     * price and discount come back as the Bundle defaults 0, null and 0.0.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.getString("start") != null && savedInstanceState.getString("end") != null) {
                if (routeData == null)
                    routeData = new RouteDataBean();
                routeData.setId(savedInstanceState.getInt("id"));
                routeData.setStartAddr(savedInstanceState.getString("start"));
                routeData.setEndAddr(savedInstanceState.getString("end"));
                routeData.setPrice(savedInstanceState.getString("price"));
                routeData.setDiscount(savedInstanceState.getDouble("discount"));
            }
            // initView runs after this and reassigns intervalResult and routeData from the
            // launching intent, so the intent's values (null if it lacks them) are the ones that
            // remain.
            if (savedInstanceState != null && savedInstanceState.getString("result") != null) {
                intervalResult = savedInstanceState.getString("result");
            }

        }
    }

    /**
     * Writes the total for num seats into priceView and shows or hides the discount hint. A null
     * route price counts as 0.
     */
    private void updatePrice(RouteDataBean route, int num) {

        double unitPrice = 0;

        if (route.getPrice() != null)
            unitPrice = Double.parseDouble(route.getPrice());
        // An exact 1 means no discount; any other factor shows the hint with the factor in tenths
        // and the undiscounted unit price.
        if (route.getDiscount() != 1) {
            // Truncates to tenths: a factor of 0.8 shows as 8.
            int disc = (int) (route.getDiscount() * 10);
            discountPromptView.setText(getString(R.string.text_carpool_price_1) + disc +
                    getString(R.string.text_carpool_price_2) + unitPrice + getString(R.string.tv_yuan_unit));
            // Rounds to one decimal: unit 12.5, 3 seats and factor 0.8 give 30.0 → 300 → 30.0.
            float total = Math.round(unitPrice * num * route.getDiscount() * 10.0) / 10.0F;
            priceView.setText(total + getString(R.string.tv_yuan_unit));
            discountPromptView.setVisibility(View.VISIBLE);
        } else {
            // Example without discount: unit 12.25 × 3 = 36.75, ×10 = 367.5, Math.round gives 368,
            // shown as 36.8.
            float total = Math.round(unitPrice * num * 10.0) / 10.0F;
            priceView.setText(total + getString(R.string.tv_yuan_unit));
            discountPromptView.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the intent extras "result", "bean" and "areaPosition", looks up every view, and fills
     * the start and end areas, the self-booking label and the pickup. It must run after
     * setContentView and before bindListeners.
     */
    private void initView() {

        // Replaces any value restoreState set.
        intervalResult = getIntent().getStringExtra("result");
        routeData = (RouteDataBean) getIntent().getSerializableExtra("bean");

        if (getIntent().getSerializableExtra("areaPosition") == null) {
            areaPosition = null;
        } else {
            areaPosition = (AreaPositionBean) getIntent().getSerializableExtra("areaPosition");
        }
        startView = (TextView) findViewById(R.id.tv_start);    //起始地址
        endView = (TextView) findViewById(R.id.tv_end);//终点地址
        goView = (TextView) findViewById(R.id.tv_go);//区间短程地址
        receiveView = (TextView) findViewById(R.id.tv_receive);//接我地址

        contactLayout = (RelativeLayout) findViewById(R.id.rl_contact);//联系人选择布局
        charteredCheckBox = (CheckBox) findViewById(R.id.ib_seletor);//包车选择按钮



        backButton = (ImageView) findViewById(R.id.iv_car_back);//返回按钮
        addLayout = (RelativeLayout) findViewById(R.id.rl_add);//添加乘车人数布局
        cutLayout = (RelativeLayout) findViewById(R.id.rl_cut);//减少乘车人数布局
        addButton = (TextView) findViewById(R.id.ib_call_car_add);//增加乘车人数按钮
        cutButton = (TextView) findViewById(R.id.ib_call_car_cut);//减少乘车人数按钮
        selfView = (TextView) findViewById(R.id.tv_self);//自己
        peopleView = (TextView) findViewById(R.id.tv_peo);
        passengerNumView = (TextView) findViewById(R.id.tv_passengernum);//乘车人数

        appointmentView = (TextView) findViewById(R.id.tv_appointment_time);//预约时间
        noteEdit = (EditText) findViewById(R.id.et_note);//备注

        callCarButton = (Button) findViewById(R.id.btn_call_car);//立即叫车按钮

        priceView = (TextView) findViewById(R.id.tv_call_car_price);
        discountPromptView = (TextView) findViewById(R.id.tv_carpool_price_discount_prompt);//显示折扣信息


        startAreaLayout = (RelativeLayout) findViewById(R.id.rl_area_start_addr);
        endAreaLayout = (RelativeLayout) findViewById(R.id.rl_area_end_addr);


        // routeData is dereferenced here and again by bindListeners through updatePrice, so the
        // launching intent has to carry a "bean".
        Log.e("CallCar", "initView: " + routeData);
        Log.e("CallCar", "initView: " +routeData.getStartAddr());
        if (routeData != null && routeData.getStartAddr() != null) {
            startView.setText(routeData.getStartAddr());
        }


        if (routeData != null && routeData.getEndAddr() != null) {

            endView.setText(routeData.getEndAddr());
        }


        // Setting tag_one to 0 first means submitCallCar finds the tag even when the phone branch
        // is skipped.
        selfView.setTag(R.id.tag_one, 0);
        if (getPhone() != null) {
            selfView.setText("本人(" + getPhone() + ")");
            selfView.setTag(R.id.tag_one, 0);
            selfView.setTag(R.id.tag_two, getPhone());
        }

        if (areaPosition != null) {
            receiveView.setText(areaPosition.getName());
            // Stored as "lat_lng", the format submitCallCar splits on "_" into latitude and
            // longitude.
            receiveView.setTag(areaPosition.getLat() + "_" + areaPosition.getLng());
            receiveView.setTextColor(getResources().getColor(R.color.black_color));
        }
    }

    /**
     * 页面所有监听事件
     */
    private void bindListeners() {
        // Registers this activity as the click handler for the contact, back, seat-count,
        // appointment, submit and both area layouts, prices one seat, and installs the chartered
        // listener.
        contactLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        cutLayout.setOnClickListener(this);
        appointmentView.setOnClickListener(this);



        callCarButton.setOnClickListener(this);
        startAreaLayout.setOnClickListener(this);
        endAreaLayout.setOnClickListener(this);
        // Initial price for one seat; updatePrice dereferences routeData, so this relies on
        // initView having loaded it.
        this.updatePrice(routeData, 1);
        charteredCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Read before the route check so the unchecked branch can reprice with the count
                // currently shown.
                String numStr = passengerNumView.getText().toString();
                if (routeData == null) {//线路数据异常，叫车界面当前线路必须有，不然计算不出价格
                    ToastUtil.show(CallCarActivity.this, "线路数据异常，请重新筛选!", Toast.LENGTH_LONG);
                    return;
                }
                price = routeData.getPrice() != null ? Double.parseDouble(routeData.getPrice()) : 0;
                if (isChecked) {
                    // A chartered booking is priced as four seats: unit 12.5 gives 50.0.
                    float total = Math.round(price * 4.0 * 10.0) / 10.0F;//保留一位小数
                    priceView.setText(total + getString(R.string.tv_yuan_unit));
                    // updatePrice then rewrites priceView for four seats and applies the discount,
                    // so its figure replaces the one just set.
                    updatePrice(routeData, 4);


                } else {
                    // Unchecking reprices with the displayed passenger count; for example, a count
                    // of 2 at unit 12.5 gives 25.0 before updatePrice applies any discount.
                    int num = 0;
                    if (numStr == null) {
                        num = 0;
                    } else {
                        num = Integer.parseInt(numStr);
                    }
                    float total = Math.round(price * num * 10.0) / 10.0F;
                    priceView.setText(total + getString(R.string.tv_yuan_unit));
                    updatePrice(routeData, num);
                }
            }

        });
    }


    /**
     * 构造预约时间字符串
     */
    private String buildAppointmentTimeJson() {
        // One counter runs across all days, so each minute entry gets a distinct zipcode. At
        // 21:xx, today holds hours 22 and 23 (codes 10000–10119), and tomorrow starts at 10120.
        int code = 10000;
        long curDate = System.currentTimeMillis();
        String jsonString = null;
        // Uses the first three names of this resource array as the three day entries; the array
        // needs at least three items.
        String[] dateName = this.getResources().getStringArray(R.array.text_date_name);
        try {
            JSONArray provinceArray = new JSONArray();
            for (int i = 0; i < 3; i++) {
                JSONObject province = new JSONObject();
                province.put("province", dateName[i]);
                JSONArray cityArray = new JSONArray();
                if (i == 0) {
                    // getRemainingHours includes the current hour and remove(0) drops it. At 21:40
                    // that leaves 22 and 23; at 23:xx it leaves an empty list, so today has no
                    // hours.
                    List<String> list = getRemainingHours(curDate);
                    list.remove(0);
                    for (String str : list) {
                        JSONObject city = new JSONObject();
                        // Hours are zero-padded to two digits before the hour suffix, for example
                        // 7 becomes "07"; minutes below are not padded.
                        int h = Integer.parseInt(str);
                        if (h < 10) {
                            city.put("city", "0" + h + "时");
                        } else {
                            city.put("city", String.valueOf(h) + "时");
                        }
                        JSONArray disArray = new JSONArray();
                        // Sixty minute entries, 0 to 59, each with its own code from the shared
                        // counter.
                        for (int k = 0; k < 60; k++) {
                            JSONObject district = new JSONObject();
                            district.put("district", k + "分");
                            district.put("zipcode", code + "");
                            code++;
                            disArray.put(k, district);
                        }
                        city.put("districts", disArray);
                        cityArray.put(city);
                    }
                    province.put("citys", cityArray);
                } else {
                    // Tomorrow and the day after list all 24 hours, 00 to 23.
                    for (int j = 0; j < 24; j++) {
                        JSONObject city = new JSONObject();
                        if (j < 10) {
                            city.put("city", "0" + j + "时");
                        } else {
                            city.put("city", String.valueOf(j) + "时");
                        }
                        JSONArray disArray = new JSONArray();
                        for (int k = 0; k < 60; k++) {
                            JSONObject district = new JSONObject();
                            district.put("district", k + "分");
                            district.put("zipcode", code + "");
                            code++;
                            disArray.put(k, district);
                        }
                        city.put("districts", disArray);
                        cityArray.put(j, city);
                    }
                    province.put("citys", cityArray);
                }
                provinceArray.put(province);
            }
            jsonString = provinceArray.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return jsonString;
    }

    /**
     * 提交叫车数据
     */
    private void submitCallCar() {
        // Checks the form in a fixed order and stops with a toast at the first problem: start
        // area, end area, pickup text and coordinates, destination coordinates, passenger count,
        // route price and id, non-zero amount, start coordinates. It then builds the parameters
        // and posts them, with orderCallback handling the reply.
        Log.e("请求", "currLat:" + MyApplication.getInstance().latitude);
        Log.e("请求", "currLng:" + MyApplication.getInstance().longitude);
        // With no network it returns at once; this method shows nothing.
        if (!NetworkChecker.getInstance(this).isNetworkAvailable()) {
            return;
        }

        // Without a stored uid the login screen opens and no order is sent.
        if (getUid() == null || getUid().equals("")) {
            startActivityForResult(new Intent(this, LoginActivity.class), loginRequestCode);
        } else {

            String currentStartAddr = receiveView.getText().toString();//获取起始地址
            String startDistrictAddr;

            startDistrictAddr = startView.getText().toString();//区间短程始发地


            // Blank text and the two placeholder texts count as no selection.
            if (startDistrictAddr == null || startDistrictAddr.equals("") || startDistrictAddr.equals("-- --")
                    || startDistrictAddr.equals("请选择")) {
                ToastUtil.show(CallCarActivity.this, "请选择起点区域", Toast.LENGTH_LONG);
                return;
            }

            String currentEndAddr = endView.getText().toString();//经过区间重新选择后的终点
            if (currentEndAddr == null || currentEndAddr.equals("") || currentEndAddr.equals("-- --")
                    || currentEndAddr.equals("请选择")) {
                ToastUtil.show(CallCarActivity.this, "请选择终点区域", Toast.LENGTH_LONG);
                return;
            }


            if (currentStartAddr == null || currentStartAddr.equals("")) {
                ToastUtil.show(CallCarActivity.this, "起始地址不能为空", Toast.LENGTH_LONG);
                return;
            }
            String currentStartCoordinate;
            // The tag is checked before toString so a pickup typed without coordinates is rejected
            // with a toast instead of failing.
            if (receiveView.getTag() == null) {
                ToastUtil.show(CallCarActivity.this, "起始地址不能为空", Toast.LENGTH_LONG);
                return;
            }
            currentStartCoordinate = receiveView.getTag().toString();
            if (currentStartCoordinate == null || currentStartCoordinate.equals("")) {
                ToastUtil.show(CallCarActivity.this, "起始地址不能为空", Toast.LENGTH_LONG);
                return;
            }

            String othersPhone = "";//以下均为多人用车所需要传递的信息
            // tag_one "0" sends an empty t_phone; "1" sends the phone chosen on the contact
            // screen.
            if (selfView.getTag(R.id.tag_one).toString().equals("0")) {//为自己叫车的情况
                othersPhone = "";
            } else if (selfView.getTag(R.id.tag_one).toString().equals("1")) {//为他人叫车
                othersPhone = selfView.getTag(R.id.tag_two).toString().trim();
            }

            String startLatLng[] = null;
            if (currentStartCoordinate != null) {
                startLatLng = currentStartCoordinate.split("_");
            }

            String intervalCarEnd;  //区间短程地址
            String[] endLatLng = null;
            // Collapses null or blank destination text to null and trims anything else.
            intervalCarEnd = goView.getText() == null ? null : (goView.getText().toString() == null || goView.getText().toString().trim().equals("") ? null : goView.getText().toString().trim());
            // With no destination typed (or only its placeholder), the code looks up the route's
            // own end area in intervalResult to get its coordinates.
            if (intervalCarEnd == null || intervalCarEnd.equals("") || intervalCarEnd.equals("送我去哪儿？")) {//请选择针对单独叫区间车时先选择好地址获取到结果再点击重新筛选
                if (intervalResult != null && !intervalResult.equals("")) {
                    try {
                        JSONObject resultObject = new JSONObject(intervalResult);
                        String retCode = resultObject.getString("ret");
                        if (retCode != null && retCode.equals("200")) {
                            JSONObject childJsonObject = resultObject.getJSONObject("data");
                            Iterator keys = childJsonObject.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                JSONArray routeArray = childJsonObject.getJSONArray(key);
                                // Only the array under the route's start area is searched, for an
                                // entry whose end_addr matches the route's end area. For example,
                                // start "A" and end "B" take end_lat and end_lon from the first
                                // "B" entry under key "A". break leaves only the inner loop.
                                if (key.equals(routeData.getStartAddr())) {
                                    for (int i = 0; i < routeArray.length(); i++) {
                                        JSONObject routeObject = routeArray.getJSONObject(i);
                                        String endAddr = routeArray.getJSONObject(i).getString("end_addr");
                                        if (endAddr.equals(routeData.getEndAddr())) {//找到和单独叫车地址相同的区间车目的地
                                            intervalCarEnd = routeData.getEndAddr();
                                            // Ordered latitude then longitude, matching the
                                            // "lat_lng" order of the tags.
                                            endLatLng = new String[]{routeObject.getString("end_lat"), routeObject.getString("end_lon")};
                                            break;
                                        }

                                    }
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            } else {
                // goView's tag holds "lat_lng" from an address result (resultCode 171 or 121). A
                // destination typed without a tag leaves endLatLng null and is rejected below.
                String endTag = goView.getTag() == null ? null : goView.getTag().toString();
                if (intervalCarEnd != null && !intervalCarEnd.equals("")) {
                    if (endTag != null) {
                        endLatLng = endTag.split("_");
                    }
                }
            }

            // A destination counts only when it yields exactly two parts; "30.5_114.3" passes,
            // while a missing tag or an unmatched route end fails.
            if (endLatLng == null || endLatLng.length != 2) {
                ToastUtil.show(CallCarActivity.this, "终点不能为空", Toast.LENGTH_LONG);
                return;
            }


            String num = passengerNumView.getText().toString().trim();
            // An empty count or "0" is rejected; the cut button never goes below 1, but the text
            // can still read 0 before any add tap.
            if (num == null || num.equals("") || num.equals("0")) {
                ToastUtil.show(CallCarActivity.this, "预约人数不能小于1人", Toast.LENGTH_LONG);
                return;
            }

            String saymore = noteEdit.getText() == null ? null : (noteEdit.getText().toString() == null || noteEdit.getText().toString().trim().equals("") ? null : noteEdit.getText().toString().trim());
            // The chartered flag is sent as "1" or "0".
            String chartered_bus = charteredCheckBox.isChecked() ? "1" : "0";
            // The tag's first part is the day code from showTimePicker: 1 today, 2 tomorrow, 3 the
            // day after.
            String yytime = appointmentView.getTag().toString().trim();//返回的是时间ID，1表示今天，2表示明天，3表示后天
            String number = num;
            String sestart = startView.getText().toString().trim();
            String routePrice;
            if (routeData != null) {
                routePrice = String.valueOf(routeData.getPrice());
            } else {
                routePrice = "0";
            }
            if (routePrice == null || routePrice.equals("")) {
                return;
            }
            String circuit_id;
            if (routeData != null){
                circuit_id = String.valueOf(routeData.getId());
            }else {
                circuit_id = "";
            }

            if (circuit_id==null || circuit_id.equals("")){
                ToastUtil.show(this, "请重新选择线路", Toast.LENGTH_LONG);
                return;
            }


            String amount = priceView.getText() == null && priceView.getText().equals("") ? "0".trim() : priceView.getText().toString().trim();

            // Strips the currency unit from the displayed total before parsing; for example,
            // "36.8" plus the unit becomes 36.8.
            amount = amount.replaceAll(getString(R.string.tv_yuan_unit), "");
            double parsedAmount = Double.parseDouble(amount);
            BigDecimal amountValue = new BigDecimal(parsedAmount);
            // compareTo compares the numeric value and ignores scale, so 0.0 and 0 both count as
            // zero.
            if (amountValue.compareTo(new BigDecimal(0)) == 0) {
                ToastUtil.show(CallCarActivity.this, "价格错误，请重新选择线路", Toast.LENGTH_LONG);
                return;
            }

            String ePLat = endLatLng[0];

            String ePLon = endLatLng[1];
            String fPLat = null;
            String fPLon = null;
            if (startLatLng != null && startLatLng.length == 2) {
                fPLat = startLatLng[0];
                fPLon = startLatLng[1];
            } else {
                ToastUtil.show(CallCarActivity.this, "起始经纬度不能为空", Toast.LENGTH_LONG);
                return;
            }
            String type = "2";
            // The request carries the token after CAVPHandler processing, while intervalCar below
            // keeps the raw stored token.
            String token = CAVPHandler.getInstance().encryptionAlgorithm(getToken());
            String p_id = getUid();
            String start_addr = currentStartAddr;
            String end_addr = intervalCarEnd;
            String end_lat = ePLat;
            String end_lon = ePLon;
            String instant = "0";
            String t_phone = othersPhone;

            Log.e("CallCar", "requestIntervalCar: " + routeData.getId());
            showLoading();
            // Null coordinates and a null destination are sent as empty strings; saymore is added
            // only when the note is not blank.
            AjaxParams params = new AjaxParams();
            params.put("p_id", p_id);
            params.put("token", token);
            params.put("type", type);
            params.put("fPLat", fPLat == null ? "" : fPLat);
            params.put("fPLon", fPLon == null ? "" : fPLon);
            params.put("start_addr", start_addr);
            params.put("end_addr", end_addr == null ? "" : end_addr);
            if (saymore != null) {
                params.put("saymore", saymore);
            }
            params.put("chartered_bus", chartered_bus);
            params.put("number", number);
            params.put("yytime", yytime);
            params.put("circuit_id", routeData != null ? String.valueOf(routeData.getId()) : "");
            params.put("amount", amount);
            params.put("ePLat", end_lat);
            params.put("ePLon", end_lon);
            params.put("sestart", sestart);
            params.put("instant", "0");
            params.put("t_phone", t_phone);

                intervalCar = new IntervalCarBean();
                intervalCar.setP_id(p_id);
                intervalCar.setToken(getToken());
                intervalCar.setType(type);
                intervalCar.setfPLat(fPLat);
                intervalCar.setfPLon(fPLon);
                intervalCar.setStart_addr(start_addr);
                intervalCar.setEnd_addr(end_addr);
                intervalCar.setSaymore("0");
                intervalCar.setChartered_bus(chartered_bus);
                intervalCar.setNumber(number);
                intervalCar.setYytime(yytime);
                intervalCar.setCircuit_id(circuit_id);
                intervalCar.setAmount(amount);
                intervalCar.setePLat(ePLat);
                intervalCar.setePLon(ePLon);
                intervalCar.setSestart(sestart);
                intervalCar.setInstant(String.valueOf(instant));
                intervalCar.setOthersPhone(othersPhone);
            // Posted through httpHelper; showLoading was called above and orderCallback hides it
            // on both success and failure.
            postRequest("https://api.example/xxx/index.php/sectionpa/push/push", params, orderCallback);


        }
    }

    /**
     * Replaces any dialog still open with one saying the booking succeeded and a confirm button.
     */
    final void showSubscribeSuccessDialog() {
        if ((dialog != null)){
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.view_dialog_prompt_info_no_operation, null);
        TextView tvInfo = (TextView) view.findViewById(R.id.tv_dialog_prompt_info);
        TextView tvAffirm = (TextView) view.findViewById(R.id.tv_dialog_prompt_cannel);

        tvInfo.setText("区间车已成功预约！");

        tvAffirm.setText(getString(R.string.tape_set_affirm));
        tvAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back closes the dialog and consumes the key, so the activity itself is not
                // closed; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Outside touches do not dismiss it; only the confirm button and back close it.
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
            // Width and content are set after show(), once the dialog's window exists; any
            // exception here is dropped silently.
            Window window = dialog.getWindow();
            //获取对话框当前的参数值
            WindowManager.LayoutParams params = window.getAttributes();
            //宽度设置为屏幕宽度的90%
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            //设置对话框的属性
            window.setAttributes(params);
            //设置对话框内容
            window.setContentView(view);
        } catch (Exception e) {
        }
    }

    /**
     * getToken, getUid and getPhone all read the private "user_id" preferences file and return ""
     * when the key is absent.
     */
    private String getToken() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        return sharedPreferences.getString("token", "");
    }

    private String getUid() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        return sharedPreferences.getString("uid", "");
    }

    private String getPhone() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        return sharedPreferences.getString("us_phone", "");
    }


    /**
     * Lists the hours from the current one up to 23 as strings; at 21:40 the list is "21", "22",
     * "23", and it is never empty because the current hour is included.
     */
    public List<String> getRemainingHours(long date) {
        List<String> hourList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        for (int i = calendar.get(Calendar.HOUR_OF_DAY); i < 24; i++) {
            hourList.add(String.valueOf(i));
        }
        return hourList;
    }

    /**
     * Shows the shared loading dialog if onCreate has created it.
     */
    protected void showLoading() {
        if (loadingDialog != null)
            loadingDialog.showLoading();
    }

    /**
     * Below API 23 it does nothing, since permissions are granted at install. From API 23 each
     * known code checks one permission and asks for it when missing, using the same code as the
     * request code. Unknown codes are ignored.
     */
    public synchronized void requestPermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 122) {

                int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 122);

                }

            } else if (requestCode == 123) {

                int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);

                }

            } else if (requestCode == 125) {

                // Code 125 starts MqttService here only when phone-state access is already
                // granted; otherwise it only makes the request.
                int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 125);
                } else {
                    MqttService.actionStart(this);
                }

            } else if (requestCode == 126) {

                int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS);
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_SETTINGS}, 126);

                }

            } else if (requestCode == 127) {
                int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 127);
                }
            }

        }
    }

    /**
     * 弹出时间选择器
     */
    protected void showTimePicker(final TextView view, final int status) {
        // Opens the day/hour/minute picker bounded from 30 minutes from now to 23:59 two days
        // ahead, and writes the chosen time into the given view's text and tag. status is passed
        // through but has no effect in the branches here.
        long curDate = System.currentTimeMillis();
        final int d = 30 * 60 * 1000;
        long min = curDate + d;

        Date date = new Date(min);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int minute = calendar.get(Calendar.MINUTE);
        // When the earliest time lands on minute 59 it moves two minutes later; for example, 10:59
        // becomes 11:01.
        if (minute == 59)
            min += 2 * 60 * 1000;
        // hour and minute2 measure from min to 23:59 of min's own day; both are read from the
        // calendar set to min.
        int hour = 24 - calendar.get(Calendar.HOUR_OF_DAY);
        int minute2 = 59 - calendar.get(Calendar.MINUTE);
        Long max;
        // Example: now 10:15 gives min 10:45, hour 14 and minute2 14, so max = 10:45 + 13 h + 14
        // min + 48 h = 23:59 on the day after tomorrow. When min has passed midnight (for example,
        // now 23:50 gives min 00:20), only one extra day is added, which again ends at 23:59 two
        // days from today.
        if (calendar.get(Calendar.HOUR_OF_DAY) == 0 && minute < 30) {
            max = min + (hour - 1) * 60 * 60 * 1000 + minute2 * 60 * 1000 + 2 * 24 * 60 * 60 * 1000L / 2;
        } else {
            max = min + (hour - 1) * 60 * 60 * 1000 + minute2 * 60 * 1000 + 2 * 24 * 60 * 60 * 1000L;
        }
        a_2 pickerBuilder = new a_2();
        pickerBuilder.a(Type.DAY_HOUR_MIN).
                a(new com.jzxiang.pickerview.c.a() {
                    @Override
                    public void a(TimePickerDialog timePickerView, long millseconds) {

                        Log.e("wb", "-onDateSet-" + millseconds);

                        // -1 resets the view to the placeholder text in gray with tag "0".
                        if (millseconds == -1L) {
                            SpannableString ss = new SpannableString(getString(R.string.text_home_car_subscribe_time));
                            view.setTextColor(getResources().getColor(R.color.gray));
                            view.setTag("0");
                            view.setText(ss);
                            if (status == 1) {

                            }
                        } else {

                            StringBuilder builder = new StringBuilder();
                            timeBuilder = new StringBuilder();
                            Date day = new Date(System.currentTimeMillis());
                            // Day-of-month strings for today and the picked day are compared to
                            // decide today, tomorrow or the day after.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd");
                            String formatDate = sdf.format(day);

                            Date d = new Date(millseconds);
                            SimpleDateFormat sdfNew = new SimpleDateFormat("dd");
                            String pickedDay = sdfNew.format(d);

                            Date data = new Date(millseconds);
                            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
                            String format = sdfTime.format(data);

                            Log.e("wb", "day:" + formatDate);
                            Log.e("wb", "dayDNew:" + pickedDay);
                            Log.e("wb", "differenceValue:" + (Integer.parseInt(pickedDay) - Integer.parseInt(formatDate)));
                            if (formatDate != null && pickedDay != null) {
                                // A negative difference means the pick fell in the next month, so
                                // this month's length is added: picking the 2nd on the 31st of a
                                // 31-day month gives -29 + 31 = 2, the day after tomorrow.
                                int dayDiff = Integer.parseInt(pickedDay) - Integer.parseInt(formatDate);
                                if (dayDiff < 0) {
                                    dayDiff += Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
                                }
                                // Differences 0, 1 and 2 map to day codes 1, 2 and 3; any other
                                // difference leaves both builders empty.
                                switch (dayDiff) {
                                    case 0:
                                        timeBuilder.append("今天  ");
                                        timeBuilder.append(format);
                                        builder.append("1" + "_" + format);
                                        break;
                                    case 1:
                                        timeBuilder.append("明天  ");
                                        timeBuilder.append(format);
                                        builder.append("2" + "_" + format);
                                        break;
                                    case 2:
                                        timeBuilder.append("后天  ");
                                        timeBuilder.append(format);
                                        builder.append("3" + "_" + format);
                                        break;
                                }

                            }

                            SpannableString ss = new SpannableString(timeBuilder);
                            view.setTextColor(getResources().getColor(R.color.green_new_backgroud));
                            // The tag is the StringBuilder itself, for example "2_14:30";
                            // submitCallCar uses its toString as yytime.
                            view.setTag(builder);
                            view.setText(ss);
                            if (status == 1) {
                            }

                        }

                    }
                }).a(min).
                c("选择时间").
                a("取消").
                b("确定").
                b(max).
                a(false).
                a(getResources().getColor(R.color.theme_color)).b(getResources().getColor(R.color.black))
                .c(getResources().getColor(R.color.theme_color)).d(16).c(System.currentTimeMillis()).a().
                show(getSupportFragmentManager(), "month_day_hour_minute");
    }

    /**
     * Sends a form POST through httpBelper set in onCreate, with back receiving the reply.
     */
    protected void postRequest(String url, AjaxParams params, AjaxCallBack back) {
        httpHelper.post(url, params, back);
    }

    protected void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == 0) {

        } else if (requestCode == 17 && resultCode == 16) {//电话

            if (data == null) {
                return;
            }
            // A non-empty phone switches the booking to another person: tag_one becomes 1 and
            // tag_two holds the number. An empty phone leaves the self booking as it was.
            String phone = data.getStringExtra("phone");
            if (phone != null && !phone.equals("")) {
                selfView.setText("为他人(" + phone + ")");
                selfView.setTag(R.id.tag_one, 1);
                selfView.setTag(R.id.tag_two, phone);
                Log.e("为他人叫车", "tagOne:" + selfView.getTag(R.id.tag_one) + "onActivityResult: " + selfView.getTag(R.id.tag_two));
            }
        } else if (resultCode == 171) {//地址


            if (data == null) {
                return;
            }

            // A saved-address result carries all three saved addresses and their coordinates, plus
            // which one was chosen (addrType 1 home, 2 work, 3 frequent) and whether it is the
            // destination.
            String tvHomeAddr = data.getStringExtra("tvHomeAddr");
            String tvWorkAddr = data.getStringExtra("tvWorkAddr");
            String tvCommonAddr = data.getStringExtra("tvCommonAddr");
            String coordinateHome = data.getStringExtra("coordinateHome");
            String coordinateWork = data.getStringExtra("coordinateWork");
            String coordinateComm = data.getStringExtra("coordinateComm");
            boolean isEndAddr = data.getBooleanExtra("isEndAddr", false);
            int addrType = data.getIntExtra("addrType", 0);

            // Cached so the next address screen opens with the same saved entries.
            this.homeAddr = tvHomeAddr;
            this.workAddr = tvWorkAddr;
            this.commonAddr = tvCommonAddr;
            this.homeCoordinate = coordinateHome;
            this.workCoordinate = coordinateWork;
            this.commonCoordinate = coordinateComm;


            // isEndAddr picks the target: goView for the destination, receiveView for the pickup;
            // the tag gets the matching coordinate string. Other addrType values change no view.
            switch (addrType) {
                case 1://home
                    if (isEndAddr) {
                        goView.setText(tvHomeAddr);
                        goView.setTag(coordinateHome);
                        goView.setTextColor(getResources().getColor(R.color.black_color));
                    } else {
                        receiveView.setText(tvHomeAddr);
                        receiveView.setTag(coordinateHome);
                        receiveView.setTextColor(getResources().getColor(R.color.black_color));
                    }
                    break;
                case 2://work
                    if (isEndAddr) {
                        goView.setText(tvWorkAddr);
                        goView.setTag(coordinateWork);
                        goView.setTextColor(getResources().getColor(R.color.black_color));
                    } else {
                        receiveView.setText(tvWorkAddr);
                        receiveView.setTag(coordinateWork);
                        receiveView.setTextColor(getResources().getColor(R.color.black_color));
                    }
                    break;
                case 3://common
                    if (isEndAddr) {
                        goView.setText(tvCommonAddr);
                        goView.setTag(coordinateComm);
                        goView.setTextColor(getResources().getColor(R.color.black_color));
                    } else {
                        receiveView.setText(tvCommonAddr);
                        receiveView.setTag(coordinateComm);
                        receiveView.setTextColor(getResources().getColor(R.color.black_color));
                    }
                    break;


            }
        } else if (resultCode == 122) {//模糊搜索1
            if (data == null) {
                return;
            }
            // Searched pickup: the coordinates are joined as "latitude_longitude" so submitCallCar
            // can split them.
            String neirong = data.getStringExtra("neirong");
            String latitude = data.getStringExtra("latitude");
            String longitude = data.getStringExtra("longitude");
            receiveView.setText(neirong);
            receiveView.setTag(latitude + "_" + longitude);
            receiveView.setTextColor(getResources().getColor(R.color.black_color));
        } else if (resultCode == 121) {//模糊搜索2
            if (data == null) {
                return;
            }
            // Searched destination, stored in goView in the same "lat_lng" form as the pickup.
            String neirong = data.getStringExtra("neirong");
            String latitude = data.getStringExtra("latitude");
            String longitude = data.getStringExtra("longitude");
            goView.setText(neirong);
            goView.setTag(latitude + "_" + longitude);
            goView.setTextColor(getResources().getColor(R.color.black_color));
        }


        // The base handler runs after this class's branches for every result, including the early
        // returns' opposite paths.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Routes each registered view to its action; unknown ids fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.btn_call_car://立即叫车
                submitCallCar();
                break;
            case R.id.iv_car_back:
                finish();
                break;
            case R.id.rl_contact:
                // Request 17 is matched in onActivityResult together with result code 16.
                startActivityForResult(new Intent(this, PassengerTelephoneActivity.class), 17);
                break;
            case R.id.rl_area_start_addr:
                {
                    // Both address screens get the current city, Type 5 and the cached saved
                    // addresses, and both use addressRequestCode; their result codes decide which
                    // view is filled.
                    Intent intent = new Intent(this, SearchAddressActivity.class);
                    intent.putExtra("City", MyApplication.getInstance().city);
                    intent.putExtra("Type", 5);
                    intent.putExtra("tvHomeAddr", homeAddr);
                    intent.putExtra("tvWorkAddr", workAddr);
                    intent.putExtra("tvCommonAddr", commonAddr);
                    intent.putExtra("coordinateHome", homeCoordinate);
                    intent.putExtra("coordinateWork", workCoordinate);
                    intent.putExtra("coordinateComm", commonCoordinate);
                    startActivityForResult(intent, addressRequestCode);

                }
                break;
            case R.id.rl_area_end_addr:
                {
                    Intent intent = new Intent(this, SearchAddressEnd.class);
                    intent.putExtra("City", MyApplication.getInstance().city);
                    intent.putExtra("Type", 5);
                    intent.putExtra("tvHomeAddr", homeAddr);
                    intent.putExtra("tvWorkAddr", workAddr);
                    intent.putExtra("tvCommonAddr", commonAddr);
                    intent.putExtra("coordinateHome", homeCoordinate);
                    intent.putExtra("coordinateWork", workCoordinate);
                    intent.putExtra("coordinateComm", commonCoordinate);
                    startActivityForResult(intent, addressRequestCode);
                }
                break;

            case R.id.tv_appointment_time://预约时间

                // The time tree is rebuilt on each tap and written to a fixed file under external
                // storage, overwriting it (append is false). IO failures are only printed, and the
                // picker opens either way.
                String dateJson = buildAppointmentTimeJson();
                File sdFile = Environment.getExternalStorageDirectory();
                File newFile = new File(sdFile, "预约时间");
                if (!newFile.exists()) {
                    try {
                        newFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    FileWriter fw = new FileWriter(newFile, false);
                    fw.write(dateJson);
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                showTimePicker((TextView) v, 0);
                break;
            case R.id.rl_add:
                // Stops at four seats.
                if (passengerCount < 4) {
                    passengerCount += 1;
                    addCountText = String.valueOf(passengerCount);
                    // A chartered booking is already priced at four seats, so changing the count
                    // leaves the price as it is.
                    if(!charteredCheckBox.isChecked()){
                        updatePrice(routeData, this.passengerCount);
                    }
                    passengerNumView.setText(addCountText);
                    passengerNumView.setTextColor(getResources().getColor(R.color.black));
                    peopleView.setTextColor(getResources().getColor(R.color.black));
                } else {
                    return;
                }
                break;
            case R.id.rl_cut:
                // Stops at one seat; from the starting count of 0 this branch does nothing.
                if (passengerCount > 1) {
                    passengerCount -= 1;
                    cutCountText = String.valueOf(passengerCount);
                    if(!charteredCheckBox.isChecked()){
                        updatePrice(routeData, this.passengerCount);
                    }
                    passengerNumView.setText(cutCountText);
                    passengerNumView.setTextColor(getResources().getColor(R.color.black));
                    peopleView.setTextColor(getResources().getColor(R.color.black));
                } else {
                    return;
                }
                break;

            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // API 22 and up draw a transparent status bar directly; API 19 to 21 use the translucent
        // flag with a tint manager; older versions also call StatusBarUtil first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(this, true);
            final SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setStatusBarTintResource(R.color.transparent);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent));
            setTranslucentStatus(this, true);
            final SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setStatusBarTintResource(R.color.transparent);
        }

        // Must come before initView, whose findViewById calls need this layout.
        setContentView(R.layout.activity_call_car);
        orderService = new LocalHttpService(this);        //自助叫车请求
        // Created before any listener can post, since postRequest calls it directly.
        httpHelper = new AuthHttpClient(this);
        loadingDialog = new LoadingDialog(this, getString(R.string.please_later_on));

        // initView, which runs next, reassigns routeData and intervalResult from the intent.
        restoreState(savedInstanceState);
        initView();
        // Needs the views and routeData from initView, because it prices one seat at once.
        bindListeners();
        // Asks for contacts permission as soon as the screen opens, on API 23 and up.
        requestPermission(122);
    }


}
