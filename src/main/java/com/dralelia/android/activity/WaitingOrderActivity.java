/*
 * Shows a waiting screen after an order is placed. A radar wave, a spinning icon and a seconds
 * counter run until a driver takes the order or the user cancels. One main-looper handler drives
 * three things: the one-second counter, a two-second order-list poll keyed by message 7, and a
 * delayed check for driver data already in the launching intent. Pickup can arrive through an
 * EventBus OrderPickEvent or through server responses, and a status of 3 or more opens
 * WaitingDriverActivity with the response's "date" field. Cancelling goes through a confirm dialog
 * that posts a type "4" request for the current orderId.
 */
package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.Toast;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.draratra.taxi96568.R;
import com.dralelia.android.view.WhewView;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.entity.IntervalCarBean;
import com.dralelia.model.entity.OrderPickEvent;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaitingOrderActivity extends BaseMapActivity implements View.OnClickListener {

    /**
     * Order being waited on. It comes from the "or_id" extra, is replaced when a push response
     * reports data code "1", and is sent as "id" when cancelling.
     */
    String orderId;
    private ImageButton backButton;
    private TextView titleView, cancelView, carNumberView;
    TextView waitTimeView;
    private ImageView rotateView;
    /**
     * confirmDialog holds the latest cancel dialog. It is rebuilt on each showCancelDialog call,
     * and the listeners and callbacks below read it through this field.
     */
    AlertDialog promptDialog2, confirmDialog;
    private LinearLayout driverLayout;
    private WhewView radarView;
    private IntervalCarBean carBean;
    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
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
        // Only intent extras are read here; the views are looked up later in initEvents.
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
        // The counter task parses this text as its only state, so it must start as a number; "0"
        // makes the first tick show 1.
        waitTimeView.setText("0");
        startRadarWave();
        // First counter tick comes one second after the screen is set up; each tick schedules the
        // next.
        handler.postDelayed(refreshTask, 1000);
        startRotateAnimation();
        setScrollEnabled(false);
        setZoomEnabled(false);
        animating = false;
        routeList = null;
    }

    @Override
    protected void initExtras() {
        // backButton and cancelView are assigned in initEvents, so this needs initEvents to have
        // run first.
        backButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // Two seconds later, checks whether the launching intent already carried driver data and,
        // if so, skips the waiting screen.
        handler.postDelayed(new ForwardDriverDataTask(this), 2000);
    }


    protected void startRadarWave() {
        radarView.start();
        radarView.setVisibility(View.VISIBLE);
    }

    public void showCancelDialog() {

        // Closing the previous dialog before building a new one keeps repeated back presses from
        // stacking dialogs.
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
        // The confirm button sends the cancel request; the other button only closes the dialog.
        affirmTv.setOnClickListener(new ConfirmCancelClickListener(this));

        cancelTv.setOnClickListener(new KeepWaitingClickListener(this));


        // Outside taps are ignored, so the user must pick one of the two buttons.
        confirmDialog.setCanceledOnTouchOutside(false);
        if (promptDialog2 != null) {
            promptDialog2.dismiss();
        }
        confirmDialog.show();
        Window dialogWindow = confirmDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Dialog width is 90% of the screen width, truncated to int; a 1080-pixel-wide screen
        // gives 972.
        lp.width = (int) (d.widthPixels * 0.9); // 设置宽度
        dialogWindow.setAttributes(lp);
        // The custom view is set after show(), once the dialog window exists, so it replaces the
        // dialog's own content.
        dialogWindow.setContentView(view);
    }


    /**
     * Shared by every list request that OrderListPollHandler sends for message 7.
     */
    AjaxCallBack<String> listCallback = new OrderListCallback(this);

    /**
     * The counter and the poll both run through this handler on the main looper, so their
     * callbacks and view updates happen on the UI thread.
     */
    Runnable refreshTask = new WaitCounterTask(this);
    Handler handler = new OrderListPollHandler(this, Looper.getMainLooper());

    @Override
    public void onClick(View v) {
        // The header cancel text and the back button both open the same confirmation instead of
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
        AjaxParams cancelParams = new AjaxParams();
        // Sends type "4" with the order id and passenger id. The token goes through CAVPHandler's
        // encryptionAlgorithm before sending.
        cancelParams.put("type", "4");
        cancelParams.put("id", orderId);
        cancelParams.put("p_id", getPassengerId());
        cancelParams.put("token", CAVPHandler.getInstance().encryptionAlgorithm(getToken()));
        // is_show picks the callback: 0 uses CancelConfirmCallback, which closes confirmDialog,
        // and 1 uses CancelPromptCallback, which closes promptDialog2; any other value sends
        // nothing.
        if (is_show == 0) {
            postRequest("https://api.taxi.example/xxx/index.php/sectionpa/push/push", cancelParams, cancelConfirmCallback);
        } else if (is_show == 1) {
            postRequest("https://api.taxi.example/xxx/index.php/sectionpa/push/push", cancelParams, cancelPromptCallback);
        }
    }

    private AjaxCallBack<String> cancelConfirmCallback = new CancelConfirmCallback(this);

    private AjaxCallBack<String> cancelPromptCallback = new CancelPromptCallback(this);


    /**
     * EventBus delivers this on the main thread, so the view and handler calls here need no thread
     * switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderPickEvent(OrderPickEvent event) {
        String upData = event.getResult();
        if (upData != null) {
            String resultCode = JSONAnalysis.getInstance().getJsonObjectData(upData, "status");
            String driverData = JSONAnalysis.getInstance().getJsonObjectData(upData, "date");
            // Status arrives as text, and empty or "null" is skipped. A non-numeric value would
            // make parseInt throw.
            if (resultCode != null && !resultCode.equals("") && !resultCode.equals("null")) {
                // Status 3 or higher leaves this screen: "3" opens WaitingDriverActivity, while
                // "2" keeps waiting.
                if (Integer.parseInt(resultCode) >= 3) {
                    try {
                        handler.removeMessages(33);
                    } catch (Exception e) {
                    }

                    try {
                        handler.removeCallbacks(refreshTask);
                    } catch (Exception e) {
                    }

                    // The driver payload comes from the response's "date" key and is forwarded as
                    // the "driverData" extra.
                    Intent toIntent = new Intent(getContext(), WaitingDriverActivity.class);
                    toIntent.putExtra("driverData", driverData);
                    startActivity(toIntent);
                    unregisterActivity();
                }
            }
        }
    }

    private AjaxCallBack<String> pushListCallback = new PushListCallback(this);

    private AjaxCallBack<String> pushStatusCallback = new PushStatusCallback(this);

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    protected void onDestroy() {
        try {
            // Stops the two-second poll and the counter, so neither fires after the activity is
            // destroyed.
            if (handler != null) {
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
            // All cleanup sits in one try. An exception, such as unregisterReceiver on a receiver
            // that is not registered, still lets super.onDestroy run.
            unregisterReceiver(locationReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key only opens the cancel dialog, and super.onKeyDown is not called.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showCancelDialog();
                break;
        }
        return false;
    }

    private void startRotateAnimation() {
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.view_rotating_animation);
        // A linear interpolator keeps the spin speed constant through each loop of the rotation
        // animation.
        operatingAnim.setInterpolator(new LinearInterpolator());
        rotateView.startAnimation(operatingAnim);
    }

    /**
     * Scheduled once from initExtras. It lets a caller that already has driver data go straight to
     * the driver screen.
     */
    static class ForwardDriverDataTask implements Runnable {
        final WaitingOrderActivity activity;

        ForwardDriverDataTask(WaitingOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Only the "driverData" extra is checked; when it is absent this task does nothing and
            // waiting continues.
            String driverData = activity.getIntent().getStringExtra("driverData");
            if (driverData != null) {
                Intent toIntent = new Intent(activity, WaitingDriverActivity.class);
                toIntent.putExtra("driverData", driverData);
                activity.startActivity(toIntent);
                try {
                    activity.handler.removeCallbacks(activity.refreshTask);
                } catch (Exception e) {
                }
                activity.unregisterActivity();
            }
        }
    }

    /**
     * Handles the cancel response sent with is_show 1. On ret "200" it stops the counter, closes
     * promptDialog2 and leaves the activity; otherwise it shows the server's "msg" as a long
     * toast.
     */
    static class CancelPromptCallback extends AjaxCallBack<String> {
        final WaitingOrderActivity activity;

        CancelPromptCallback(WaitingOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            Log.e("WaitingOr", "callCancelOrder: " + s);
            // A null response is ignored without any message to the user.
            if (s != null) {
                String resultCode = JSONAnalysis.getInstance().getJsonObjectData(s, "ret");
                if (resultCode != null && resultCode.equals("200")) {
                    try {
                        activity.handler.removeCallbacks(activity.refreshTask);
                    } catch (Exception e) {
                    }
                    activity.promptDialog2.dismiss();
                    activity.unregisterActivity();
                } else {
                    String msg = JSONAnalysis.getInstance().getJsonObjectData(s, "msg");
                    ToastUtil.show(activity.getContext(), msg, Toast.LENGTH_LONG);
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    }

    /**
     * Reads ret, or_id and data together. With ret "200", data "2" carries a pickup status and
     * data "1" carries a new order id. Ret "500" shows the server message and leaves.
     */
    static class PushListCallback extends AjaxCallBack<String> {

        final WaitingOrderActivity activity;

        PushListCallback(WaitingOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            if (s != null && !s.equals("")) {
                String resultCode = JSONAnalysis.getInstance().getJsonObjectData(s, "ret");
                String orderId = JSONAnalysis.getInstance().getJsonObjectData(s, "or_id");
                String dataCode = JSONAnalysis.getInstance().getJsonObjectData(s, "data");
                if (resultCode.equals("200")) {
                    if (dataCode.equals("2")) {
                        String pushStatus = JSONAnalysis.getInstance().getJsonObjectData(s, "status");
                        String driverData = JSONAnalysis.getInstance().getJsonObjectData(s, "date");
                        // Only a status of 3 or more moves on; smaller values leave both the
                        // counter and the poll running.
                        if (pushStatus != null && !pushStatus.equals("") && Integer.parseInt(pushStatus) >= 3) {
                            try {
                                activity.handler.removeMessages(7);
                            } catch (Exception e) {
                            }
                            activity.handler.removeCallbacks(activity.refreshTask);
                            activity.getContext().startActivity(new Intent(activity.getContext(), WaitingDriverActivity.class).putExtra("driverData", driverData));
                        }
                    } else if (dataCode.equals("1")) {
                        // Adopts the new order id. Removing the pending counter tick before
                        // re-posting keeps two tick chains from running at once, which would count
                        // two seconds per second.
                        activity.orderId = orderId;
                        // restart the waiting counter for the new order
                        activity.handler.removeCallbacks(activity.refreshTask);
                        activity.handler.removeMessages(7);
                        activity.waitTimeView.setText("0");
                        activity.handler.postDelayed(activity.refreshTask, 1000L);
                    }
                } else if (resultCode.equals("500")) {
                    String msg = JSONAnalysis.getInstance().getJsonObjectData(s, "msg");
                    ToastUtil.show(activity.getContext(), msg, Toast.LENGTH_LONG);
                    activity.unregisterActivity();
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    }

    /**
     * Parses like PushListCallback but also skips a "null" status. On data "1" it only stops the
     * poll and leaves the counter running.
     */
    static class PushStatusCallback extends AjaxCallBack<String> {
        final WaitingOrderActivity activity;

        PushStatusCallback(WaitingOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            if (s != null && !s.equals("")) {
                String resultCode = JSONAnalysis.getInstance().getJsonObjectData(s, "ret");
                String orderId = JSONAnalysis.getInstance().getJsonObjectData(s, "or_id");
                String dataCode = JSONAnalysis.getInstance().getJsonObjectData(s, "data");
                if (resultCode.equals("200")) {
                    if (dataCode.equals("2")) {
                        String pushStatus = JSONAnalysis.getInstance().getJsonObjectData(s, "status");
                        String driverData = JSONAnalysis.getInstance().getJsonObjectData(s, "date");
                        // Status must be present, not "null" and at least 3 before the counter and
                        // poll stop and the driver screen opens.
                        if (pushStatus != null && !pushStatus.equals("") && !pushStatus.equals("null") && Integer.parseInt(pushStatus) >= 3) {
                            try {
                                activity.handler.removeMessages(7);
                            } catch (Exception e) {
                            }
                            activity.handler.removeCallbacks(activity.refreshTask);
                            activity.startActivity(new Intent(activity.getContext(), WaitingDriverActivity.class).putExtra("driverData", driverData));
                        }
                    } else if (dataCode.equals("1")) {
                        activity.orderId = orderId;
                        activity.handler.removeMessages(7);
                    }
                } else if (resultCode.equals("500")) {
                    String msg = JSONAnalysis.getInstance().getJsonObjectData(s, "msg");
                    ToastUtil.show(activity.getContext(), msg, Toast.LENGTH_LONG);
                    activity.unregisterActivity();
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    }

    /**
     * Runs on the looper given in the constructor, which is the main looper here. It keeps its
     * activity in a field instead of capturing it as an inner class would.
     */
    static class OrderListPollHandler extends Handler {
        final WaitingOrderActivity activity;

        OrderListPollHandler(WaitingOrderActivity activity, Looper looper) {
            super(looper);
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 7 carries its AjaxParams in obj. Handling it posts the list request and
                // re-sends the same params after 2000 ms, so polling continues until
                // removeMessages(7) is called.
                case 7:
                    // poll the order list and schedule the next poll
                    activity.postRequest("https://api.taxi.example/xxx/index.php/sectionpa/order/listerorder", (AjaxParams) msg.obj, activity.listCallback);
                    Message listmessage = activity.handler.obtainMessage();
                    listmessage.obj = msg.obj;
                    listmessage.what = 7;
                    activity.handler.sendMessageDelayed(listmessage, 2000L);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Result of each list poll. A status of 3 or more stops the poll and the counter and opens
     * WaitingDriverActivity with the "date" payload; lower or missing statuses let the next poll
     * run.
     */
    static class OrderListCallback extends AjaxCallBack<String> {
        final WaitingOrderActivity activity;

        OrderListCallback(WaitingOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            if (s != null) {
                String status = JSONAnalysis.getInstance().getJsonObjectData(s, "status");
                String driverData = JSONAnalysis.getInstance().getJsonObjectData(s, "date");
                // Empty, "null" or missing status is skipped before parseInt, so only numeric text
                // is parsed.
                if (status != null && !status.equals("") && !status.equals("null")
                        && Integer.parseInt(status) >= 3) {
                    try {
                        activity.handler.removeMessages(7);
                    } catch (Exception e) {
                    }
                    try {
                        activity.handler.removeCallbacks(activity.refreshTask);
                    } catch (Exception e) {
                    }
                    activity.startActivity(new Intent(activity.getContext(), WaitingDriverActivity.class).putExtra("driverData", driverData));
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    }

    /**
     * Runs once a second on the shared handler, with the counter TextView as its only state.
     */
    static class WaitCounterTask implements Runnable {
        final WaitingOrderActivity activity;

        WaitCounterTask(WaitingOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // count the waiting seconds up to 120
            int time = Integer.parseInt(activity.waitTimeView.getText().toString().trim());
            // "0" becomes 1 and reschedules. At 119 it becomes 120 and stops, since 120 < 120 is
            // false. The <= 120 guard keeps a value already at 120 from growing.
            if (time <= 120) {
                time++;
            }
            activity.waitTimeView.setText("" + time);
            if (time < 120) {
                activity.handler.postDelayed(activity.refreshTask, 1000L);
            }
        }
    }

    /**
     * Bound to the confirm button of the cancel dialog.
     */
    static class ConfirmCancelClickListener implements View.OnClickListener {
        final WaitingOrderActivity activity;

        ConfirmCancelClickListener(WaitingOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // cancelOrder(0) routes the response to CancelConfirmCallback. The dialog closes at
            // once while the request is in flight, and the callback dismisses it again on success.
            activity.cancelOrder(0);
            activity.confirmDialog.dismiss();
        }
    }

    /**
     * Bound to the keep-waiting button; the counter and the poll carry on untouched.
     */
    static class KeepWaitingClickListener implements View.OnClickListener {
        final WaitingOrderActivity activity;

        KeepWaitingClickListener(WaitingOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.confirmDialog.dismiss();
        }
    }

    /**
     * Handles the cancel response sent with is_show 0. On ret "200" it stops the counter, closes
     * confirmDialog and leaves the activity; any other ret shows the server's "msg" as a long
     * toast.
     */
    static class CancelConfirmCallback extends AjaxCallBack<String> {
        final WaitingOrderActivity activity;

        CancelConfirmCallback(WaitingOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            Log.e("WaitingOr", "callCancelOrder: " + s);
            // A null response is ignored, leaving the user on the waiting screen with no feedback.
            if (s != null) {
                String resultCode = JSONAnalysis.getInstance().getJsonObjectData(s, "ret");
                if (resultCode != null && resultCode.equals("200")) {
                    try {
                        activity.handler.removeCallbacks(activity.refreshTask);
                    } catch (Exception e) {
                    }
                    activity.confirmDialog.dismiss();
                    activity.unregisterActivity();
                } else {
                    String msg = JSONAnalysis.getInstance().getJsonObjectData(s, "msg");
                    ToastUtil.show(activity.getContext(), msg, Toast.LENGTH_LONG);
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    }
}
