/*
 * Hosts a ProgressWebView that loads the URL from the "webUrl" extra, sending a Basic
 * Authorization header built from the stored phone number. Page JavaScript calls back into the app
 * through a bridge registered as "JSInterface". Load progress from the view arrives in
 * onProgressChanged and is passed through handler, which drives the progress bar and a closing
 * animation thread. A page request to pay an order reaches payOrder through WebActivityCallback,
 * and a successful reply closes the activity with result code 8739. Payment screens it starts
 * report back through onActivityResult under request code 531, and back presses walk the web
 * history before closing the activity.
 */
package com.dralelia.android.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.BaseActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.MessageDialog;
import com.dralelia.android.customControls.ProgressWebView;
import com.dralelia.android.fragment.DrawerHost;
import com.dralelia.android.c.JsInterface;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.CommonUtils;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.util.HashMap;

import net.sourceforge.simcpux.b;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WebActivity extends BaseActivity implements
        DrawerHost {
    ProgressWebView webView;
    ProgressBar progressBar;
    private TextView titleView;
    private ImageButton backButton;
    /**
     * Alert helper created in initData; WebActivityCallback.showDialog uses it, so it is null
     * until initData has run.
     */
    MessageDialog webHelper;
    /**
     * Bridge object exposed to page scripts; initEvents registers it and routes its callbacks to a
     * WebActivityCallback bound to this activity.
     */
    private JsInterface jsBridge = new JsInterface();
    /**
     * Extra headers for the first page load; initViews adds Authorization only when a phone number
     * is stored, otherwise the page loads with none.
     */
    private HashMap<String, String> headers = new HashMap<>();
    /**
     * Last progress value shown; 100 means the closing animation has started, which blocks further
     * updates until message 5 resets it to 0.
     */
    int lastProgress = 0;
    /**
     * Built on the thread that creates the activity, so the views are touched only there; message
     * 1 carries progress in arg1, 2 reloads the page, and 5 hides the bar and resets lastProgress.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 加载进度更新
                    int progress = msg.arg1;
                    // Ignoring updates while lastProgress is 100 stops a repeated 100 from
                    // starting a second animation thread.
                    if(progressBar != null && lastProgress != 100) {
                        if(progress == 100) {
                            animateProgress(progressBar, lastProgress);
                        }
                        else {
                            if (progressBar.getVisibility() == View.GONE)
                                progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(progress);//实时更新进度条
                        }
                        lastProgress = progress;
                    }
                    break;
                case 2:
                    // 重新加载页面
                    webView.reload();
                    break;
                case 5:
                    // 隐藏进度条
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        progressBar.setAlpha(1.0f);
                    }
                    lastProgress = 0;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Finishes the bar from startProgress on a background thread. i is incremented before each
     * set, so a start of 40 sets 41 through 101, sleeping 2 ms per step below 95 and 60 ms from 95
     * on, so the last steps slow down visibly; it then posts message 5 to hide the bar.
     */
    private void animateProgress(final ProgressBar progressBar, final int startProgress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = startProgress;
                while (i <= 100 && progressBar != null){
                    progressBar.setProgress(++i);
                    SystemClock.sleep(i >= 95 ? 60 : 2);
                }
                handler.obtainMessage(5).sendToTarget();
            }
        }).start();
    }

    /**
     * Handles the pay-init reply. A non-null body with a non-empty "flag" field is returned as
     * extra "toPayFeeResult" with result code 8739 and the activity closes; a null body shows an
     * error toast; an empty or missing flag leaves the page open.
     */
    private AjaxCallBack<String> payCallback = new AjaxCallBack<String>() {

        @Override
        public void onStart() {
            super.onStart();
            showLoading();
        }

        @Override
        public void onSuccess(final String t) {
            hideLoading();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String flag = null;
                    if(t!=null)
                        flag = JSONAnalysis.getInstance().getJsonObjectData(t, "flag");
                    if (t == null) {
                        showToast(getString(R.string.error_info_data));
                        return;
                    } else if (flag != null && !flag.equals("")) {
                        Intent intent = new Intent();
                        intent.putExtra("toPayFeeResult", t);
                        setResult(8739, intent);
                        unregisterActivity();
                    }
                }
            });
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    showToast(getString(R.string.error_info_data));
                }
            });
        }
    };

    //订单支付
    final void payOrder(int orderId) {
        // Posts pay-init for orderId with the stored user id and the token passed through
        // CAVPHandler; with no network nothing is sent and no message is shown.
        if (NetworkChecker.getInstance(this).isNetworkAvailable()) {
            // 构建支付参数
            AjaxParams params = new AjaxParams();
            params.put("uid", getPassengerId());
            params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(getToken()));
            params.put("or_id", String.valueOf(orderId));
            postRequest("https://api.example/xxx/index.php/passenger_v_1_3/order/orderpayinit",
                    params, payCallback);
        }

    }

    /**
     * Expects the launching intent to carry extras with a "webUrl" entry.
     */
    private String getWebUrl(){
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        return extras.getString("webUrl");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // Posting as message 1 moves the bar update onto the handler's thread, whatever thread
        // reports the progress.
        handler.obtainMessage(1, newProgress, 0).sendToTarget();
    }
    @Override
    protected void setupViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.id_headerback:
                //返回上个界面
                if (webView != null)
                {
                    // A current index above 0 means there is page history to go back through; on
                    // the first page the button closes the activity instead.
                    if (webView.copyBackForwardList().getCurrentIndex() > 0) {
                        webView.goBack();
                    } else {
                        // 结束当前的Activity
                        unregisterActivity();
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void initData() {
        // 初始化警告框
        webHelper = new MessageDialog(this);
    }

    @Override
    public void onLoadError(int errorCode) {

    }

    @Override
    protected void initViews() {
        SharedPreferences shared = MyApplication.getInstance()
                .getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String phone = shared.getString("us_phone","");
        if(!phone.equals("")){
            // Requires a stored phone of at least 7 characters. The part from index 7 is passed
            // through b.a twice and becomes the second half of "phone:value", which is
            // Base64-encoded without line breaks and prefixed with "Basic ".
            String phoneTail = b.a(shared.getString("us_phone","").substring(7),"UTF-8");
            String encodedTail = b.a(phoneTail,"UTF-8");
            //拼接成 用户名:密码 的格式
            String info = shared.getString("us_phone","") + ":" +encodedTail;
            String credentials = Base64.encodeToString(info.getBytes(), Base64.NO_WRAP);
            String headCustomValue = "Basic " + credentials;
            headers.put("Authorization",headCustomValue);
        }
    }

    @Override
    protected void initEvents() {
        titleView = (TextView) findViewById(R.id.name_headerview);
        backButton = (ImageButton) findViewById(R.id.id_headerback);
        webView = (ProgressWebView) findViewById(R.id.custom_progress_webv);
        progressBar = (ProgressBar) findViewById(R.id.pbar_my_web);
        titleView.setText("");
        webView.bindTitleViews(titleView, null);
        backButton.setVisibility(View.VISIBLE);
        webView.setBackVisibility(backButton);
        webView.setProgressBar(progressBar);
        webView.setCallBack(this);
        webView.bindClients();
        WebSettings webSettings = webView.getSettings();
        // Both the HTTP cache and the app cache are turned off, so each load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        String cacheDir=getCacheDir().getAbsolutePath();
        webSettings.setAppCacheEnabled(false);//关闭缓存

        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCachePath(null);
        webSettings.setNeedInitialFocus(false);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setDefaultTextEncodingName("utf-8");

        // Page scripts reach jsBridge under the name "JSInterface"; its callbacks go to
        // WebActivityCallback, which calls payOrder, startActivityForResult and webHelper on this
        // activity.
        webView.addJavascriptInterface(jsBridge, "JSInterface"); //bind JS and java
        jsBridge.setWvClientClickListener(new WebActivityCallback(this));
        CommonUtils.setTouchFocus(webView);

        // The page loads only for a logged-in user, with the headers built in initViews; otherwise
        // the web view stays empty.
        if (isLoggedIn())
        {
            webView.loadUrl(getWebUrl(), headers);
        }
    }

    @Override
    protected void initExtras() {
        // backButton is assigned in initEvents, so that method must have run before this one.
        backButton.setOnClickListener(networkListener);
    }
    @Override public void onPageLoaded() { }

    @Override
    protected String getPassengerId() {
        // Both this value and the token come from the private "user_id" preferences and are null
        // when absent.
        SharedPreferences shared = getSharedPreferences("user_id", MODE_PRIVATE);
        return shared.getString("uid", null);
    }

    @Override
    protected String getToken() {
        SharedPreferences shared = getSharedPreferences("user_id", MODE_PRIVATE);
        return shared.getString("token", null);
    }

    @Override
    protected void onActivityResult(final int reqCode, int resultCode, final Intent data) {
        switch (reqCode) {
            // 531 is the request code WebActivityCallback.handlePayment uses; result 1222 closes
            // this activity, 160 reloads the page, and any other result is ignored.
            case 531:
                if (resultCode == 1222) {
                    // 结束当前的Activity
                    unregisterActivity();
                }
                if (resultCode == 160) {
                    webView.reload();
                }
                break;
        }
        super.onActivityResult(reqCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Form data and history are cleared before destroy, since the view cannot be used once it
        // is destroyed.
        if(webView != null) {
            webView.clearFormData();
            webView.clearHistory();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //按下返回键,返回上个活动
                if (webView != null){
                    // Same history check as the header back button, and returning false skips
                    // super.onKeyDown; with a null webView the case falls through to default and
                    // the key goes to super.
                    if (webView.copyBackForwardList().getCurrentIndex() > 0) {
                        webView.goBack();
                    } else {
                        unregisterActivity();
                    }
                    return false;
                }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


}
