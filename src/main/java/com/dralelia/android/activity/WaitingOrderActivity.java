package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.draratra.taxi96568.R;
import com.dralelia.android.view.WhewView;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.entity.IntervalCarBean;
import com.dralelia.model.entity.OrderPickEvent;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen shown while an order waits for a driver. The seconds counter, radar and rotating image
 * run until a status of 3 or more arrives or the order is cancelled.
 */
public class WaitingOrderActivity extends BaseMapActivity implements View.OnClickListener {

    /**
     * Package-visible because the push callbacks replace it with the or_id from a response.
     */
    String orderId;
    private ImageButton backButton;
    private TextView titleView, cancelView, carNumberView;
    TextView waitTimeView;
    private ImageView rotateView;
    AlertDialog promptDialog2, confirmDialog;
    private LinearLayout driverLayout;
    private WhewView radarView;
    private IntervalCarBean carBean;
    @Override
    public void onCameraChange(CameraPosition arg0) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_waiting_order;
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    protected void initViews() {
        orderId = getIntent().getStringExtra("or_id");
        carBean = getIntent().getParcelableExtra("IntervalCarBean");
    }

    @Override
    protected void initEvents() {
        titleView = (TextView) findViewById(R.id.name_headerview);
        backButton = (ImageButton) findViewById(R.id.id_headerback);
        titleView.setText(getString(R.string.title_waiting_order));
        cancelView = (TextView) findViewById(R.id.tv_btn_right);
        cancelView.setText(getString(R.string.cancel_waiting_order));
        cancelView.setVisibility(View.VISIBLE);
        carNumberView = (TextView) findViewById(R.id.tv_wait_car_number);
        waitTimeView = (TextView) findViewById(R.id.tv_wait_dd_time);
        rotateView = (ImageView) findViewById(R.id.iv_wait_dd_rotat_view);
        driverLayout = (LinearLayout) findViewById(R.id.dd_sj_ll);
        driverLayout.setVisibility(View.GONE);
        radarView = (WhewView) findViewById(R.id.whewv_wait_radar_wave);
        // refreshTask parses this text every second, so it must stay a plain integer string.
        waitTimeView.setText("0");
        startRadarWave();
        // The first tick comes one second after setup. refreshTask then reschedules itself until
        // the count reaches 120.
        handler.postDelayed(refreshTask, 1000);
        startRotateAnimation();
        setScrollEnabled(false);
        setZoomEnabled(false);
        animating = false;
        routeList = null;
    }

    @Override
    protected void initExtras() {
        backButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // After two seconds, if the launching intent already carries driverData, the screen skips
        // ahead to WaitingDriverActivity.
        Runnable runnable = new WaitingOrderActivity$1(this);
        handler.postDelayed(runnable, 2000);
    }


    protected void startRadarWave() {
        radarView.start();
        radarView.setVisibility(View.VISIBLE);
    }

    public void showCancelDialog() {

        // Only one confirm dialog is kept. A new one replaces any earlier one.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        confirmDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_view, null);
        TextView infoTv = (TextView) view
                .findViewById(R.id.tv_dialog_prompt_info);
        TextView affirmTv = (TextView) view
                .findViewById(R.id.tv_dialog_prompt_ok);
        TextView cancelTv = (TextView) view
                .findViewById(R.id.tv_dialog_prompt_cannel);

        infoTv.setText(getString(R.string.text_confirm_info));
        affirmTv.setText(getString(R.string.tape_set_affirm));
        cancelTv.setText(getString(R.string.tape_set_cancel));
        affirmTv.setOnClickListener(new WaitingOrderActivity$8(this));

        cancelTv.setOnClickListener(new WaitingOrderActivity$9(this));


        confirmDialog.setCanceledOnTouchOutside(false);
        // The prompt dialog is closed so the two dialogs never show together.
        if (promptDialog2 != null) {
            promptDialog2.dismiss();
        }
        confirmDialog.show();
        // The window is sized and given its content after show(). Width is 90% of the screen, e.g.
        // 972 px on a 1080 px wide display.
        Window dialogWindow = confirmDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.9); // 设置宽度
        dialogWindow.setAttributes(lp);
        dialogWindow.setContentView(view);
    }


    /**
     * Handles the order-list poll sent by message 7.
     */
    AjaxCallBack<String> listCallback = new WaitingOrderActivity$6(this);

    /**
     * Ticks the waiting counter once a second.
     */
    Runnable refreshTask = new WaitingOrderActivity$7(this);
    /**
     * Bound to the main looper so the counter and the poll results touch views on the UI thread.
     */
    Handler handler = new WaitingOrderActivity$5(this, Looper.getMainLooper());

    @Override
    public void onClick(View v) {
        // Both the header back button and the right-hand text ask for confirmation instead of
        // leaving directly.
        switch (v.getId()) {
            case R.id.tv_btn_right:
                showCancelDialog();
                break;
            case R.id.id_headerback:
                showCancelDialog();
                break;
        }
    }

    /**
     * 取消订单
     */
    final void cancelOrder(int is_show) {
        // is_show picks the callback: 0 answers to confirmDialog and 1 to promptDialog2. Any other
        // value builds the params but sends nothing.
        AjaxParams cancelParams = new AjaxParams();
        cancelParams.put("type", "4");
        cancelParams.put("id", orderId);
        cancelParams.put("p_id", getPassengerId());
        // The token is passed through CAVPHandler before it is sent.
        String token = CAVPHandler.getInstance().encryptionAlgorithm(getToken());
        cancelParams.put("token", token);
        if (is_show == 0) {
            postRequest("https://api.taxi.example/xxx/index.php/sectionpa/push/push", cancelParams, cancelConfirmCallback);
        } else if (is_show == 1) {
            postRequest("https://api.taxi.example/xxx/index.php/sectionpa/push/push", cancelParams, cancelPromptCallback);
        }
    }

    /**
     * On success this closes confirmDialog, while cancelPromptCallback closes promptDialog2.
     */
    private AjaxCallBack<String> cancelConfirmCallback = new WaitingOrderActivity$10(this);

    private AjaxCallBack<String> cancelPromptCallback = new WaitingOrderActivity$2(this);


    /**
     * Delivered on the main thread, so the handler and views can be used directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderPickEvent(OrderPickEvent event) {
        String upData = event.getResult();
        if (upData != null) {
            String resultCode = JSONAnalysis.getInstance().getJsonObjectData(upData, "status");
            String driverData = JSONAnalysis.getInstance().getJsonObjectData(upData, "date");
            // status may come as empty or as the literal "null". Both are skipped before parsing.
            if (resultCode != null && !resultCode.equals("") && !resultCode.equals("null")) {
                int st = Integer.parseInt(resultCode);
                // A status of 3 or more ends the wait, so message 33 and the counter are cleared.
                if (st >= 3) {
                    try {
                        handler.removeMessages(33);
                    } catch (Exception e) {
                    }

                    try {
                        handler.removeCallbacks(refreshTask);
                    } catch (Exception e) {
                    }

                    Intent toIntent = new Intent(getContext(), WaitingDriverActivity.class);
                    toIntent.putExtra("driverData", driverData);
                }
            }
        }
    }

    private AjaxCallBack<String> pushListCallback = new WaitingOrderActivity$3(this);

    private AjaxCallBack<String> pushStatusCallback = new WaitingOrderActivity$4(this);

    @Override
    public boolean onMarkerClick(Marker arg0) {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Every failure in this cleanup is swallowed so that super.onDestroy() always runs.
        try {
            if (handler != null) {
                // Message 7 is the order-list poll. Removing it stops its two-second resend loop.
                handler.removeMessages(7);
            }
            try {
                handler.removeCallbacks(refreshTask);
            } catch (Exception e) {
            }
            if (promptDialog2 != null) {
                promptDialog2.dismiss();
                promptDialog2 = null;
            }
            unregisterReceiver(locationReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key opens the cancel confirmation, the same as the header buttons.
            case KeyEvent.KEYCODE_BACK:
                showCancelDialog();
                break;
        }
        return false;
    }

    private void startRotateAnimation() {
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.view_rotating_animation);
        // A linear interpolator keeps the rotation at a constant speed with no easing at the ends.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        rotateView.startAnimation(operatingAnim);
    }

}
