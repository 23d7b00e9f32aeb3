/*
 * Abstract FragmentActivity base that sets up each screen in a fixed order. onCreate sets the
 * layout from getLayoutId, calls initFragments and registers the activity with MyApplication. It
 * then calls initialize, which builds the HTTP clients, the JSON helper and the loading dialog,
 * runs the subclass hooks initViews, reloadLaunchPage, bindDrawer and onExtra, and tints the
 * status bar last. onDestroy removes the activity from MyApplication, balancing the push in
 * onCreate. Helpers send GET and POST requests through authHttpClient and ask for runtime
 * permissions grouped by request code.
 */
package com.dralelia.android.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calsaren.dralelia.service.MqttService;
import com.draratra.taxi96568.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingDialog;
import com.dralelia.android.customControls.SpeedScroller;
import com.dralelia.android.b.AuthHttpClient;
import com.dralelia.android.b.HttpRequester;
import com.dralelia.android.b.LocalHttpService;
import com.dralelia.control.widget.AdvertClickListener;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import com.dralelia.model.jsonanalysis.JSONManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 主要是为了对activity进行规划
 */
@SuppressLint("InlinedApi")
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Both clients are null until initialize runs. httpClient is a LocalHttpService; the request
     * helpers below use only authHttpClient, an AuthHttpClient.
     */
    public HttpRequester httpClient;
    public HttpRequester authHttpClient;                  //http请求类的实例
    protected int timeoutMillis = 2000;
    /**
     * Read once, at the end of initialize. True picks green_new_backgroud for the status bar and
     * false a transparent colour, so a subclass must set it before initialize runs, for example in
     * initFragments.
     */
    protected boolean useGreenStatusBar = true;
    /**
     * Cleared by a screen whose own onKeyDown decides what BACK does (MainActivity).
     */
    protected boolean finishOnBack = true;
    /**
     * The default listener ignores the link; a subclass can assign its own listener.
     */
    protected AdvertClickListener advertClickListener = new AdvertClickListener() {
        @Override
        public void onAdvertClicked(String link) {
        }
    };
    private LoadingDialog loadingDialog;
    private Handler handler = new Handler();

    /**
     * The default shared preferences and their editor, both created in initialize.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public JSONManager jsonManager;                      //json验证

    /**
     * Sets or clears one bit in the window's layout flags. 0xFBFFFFFF is the bitwise complement of
     * 0x4000000, so both branches act on the same bit and leave the other flags as they were.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentFlag(Activity activity, boolean enabled) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (enabled) {
            layoutParams.flags |= 0x4000000;
        } else {
            layoutParams.flags &= 0xFBFFFFFF;
        }
        // The changed attributes are written back so the window applies the new flag.
        window.setAttributes(layoutParams);
    }

    /**
     * On API 22 and above the platform colours the status bar directly. On API 19, 20 and 21 the
     * window is made translucent and SystemBarTintManager paints the colour behind the bar. Below
     * 19 nothing changes. For example, a device on exactly API 21 takes the second branch.
     */
    private void applyStatusBar(boolean green) {
        int color;
        if (green) {
            color = getResources().getColor(R.color.green_new_backgroud);
        } else {
            color = getResources().getColor(R.color.transparent);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = getWindow();
            // 清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lays the content out under the status bar while keeping the insets stable, so the
            // coloured bar sits over the content.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor has an effect only while the window draws the system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)) {
            setTranslucentFlag(this, true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(color);
        }
    }

    /**
     * The clients and the dialog are created before the subclass hooks so that initViews and the
     * later hooks can use them. The status bar is applied last, after the hooks have had a chance
     * to change useGreenStatusBar.
     */
    private void initialize() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();

        //获取实例,以便于类的调用
        httpClient = new LocalHttpService(this);
        authHttpClient = new AuthHttpClient(this);
        jsonManager = new JSONAnalysis();
        loadingDialog = new LoadingDialog(this, getString(R.string.please_later_on));
        initViews();
        reloadLaunchPage();
        bindDrawer();
        onExtra();
        applyStatusBar(useGreenStatusBar);
    }

    protected abstract int getLayoutId();

    protected abstract void initFragments(Bundle savedInstanceState);

    // 通过反射替换ViewPager的Scroller以改变翻页时长
    protected void setScrollerDuration(ViewPager viewPager) {
        try {
            Field mScroller = viewPager.getClass().getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            SpeedScroller scroller = new SpeedScroller(getContext());
            scroller.setDuration(1500);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
        }
    }

    protected abstract void onViewCreated(View view);

    /**
     * Each request helper delegates to authHttpClient, so it may only be called after initialize
     * has run in onCreate.
     */
    protected void requestGet(String link, AjaxCallBack callBack) {
        authHttpClient.get(link, callBack);
    }

    protected void requestGetWithParams(String link, AjaxParams params, AjaxCallBack callBack) {
        authHttpClient.request(link, params, callBack);
    }

    protected void postRequest(String link, AjaxParams params, AjaxCallBack callBack) {
        authHttpClient.post(link, params, callBack);
    }

    protected abstract void initViews();

    protected abstract void reloadLaunchPage();

    /**
     * A non-zero check result means the permission is not granted. Code 123 asks for storage; 126
     * asks for WRITE_SETTINGS; 127 asks for CALL_PHONE. Each is asked only when missing, and any
     * other code does nothing.
     */
    public synchronized void requestPermission(int requestCode) {
        if (requestCode == 123) {
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
            }
        } else if (requestCode == 129) {
            // Collects every missing permission into one request. If phone state is already
            // granted, MqttService starts at once. The batch goes out under 125 when phone state
            // is in it and under 33 otherwise. For example, with phone granted and location
            // missing, the service starts and location is requested with code 33.
            List<String> missingPermissions = new ArrayList<>();
            int phoneState = ContextCompat.checkSelfPermission(getContext(), "android.permission.READ_PHONE_STATE");
            int fineLocation = ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION");
            int externalStorage = ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
            if (phoneState != 0) {
                missingPermissions.add("android.permission.READ_PHONE_STATE");
            } else {
                MqttService.actionStart(this);
            }
            if (fineLocation != 0) {
                missingPermissions.add("android.permission.ACCESS_FINE_LOCATION");
            }
            if (externalStorage != 0) {
                missingPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (missingPermissions.size() > 0) {
                //字符串数组
                if (phoneState != 0) {
                    ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]), 125);
                } else {
                    ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]), 33);
                }
            }
        } else if (requestCode == 125) {
            // Rechecks phone state. If it is missing, it is requested again, together with
            // location when that is also missing, under 125. Once phone state is granted,
            // MqttService is started.
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.READ_PHONE_STATE") != 0) {
                if (ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") != 0) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{"android.permission.ACCESS_FINE_LOCATION",
                                    "android.permission.READ_PHONE_STATE"}, 125);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, 125);
                }
            } else {
                MqttService.actionStart(this);
            }
        } else if (requestCode == 126) {
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_SETTINGS") != 0) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_SETTINGS"}, 126);
            }
        } else if (requestCode == 127 && ContextCompat.checkSelfPermission(getContext(), "android.permission.CALL_PHONE") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CALL_PHONE"}, 127);
        }
    }

    protected abstract void bindDrawer();

    protected abstract void onExtra();

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from MyApplication before the framework tears the activity down.
        MyApplication.getInstance().popActivity(this);
        super.onDestroy();
    }

    /**
     * Returns the activity itself. The permission checks and the SpeedScroller use it as their
     * Context.
     */
    protected Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this runs right after
        // super.onCreate.
        requestWindowFeature(1);
        // A layout id of 0 skips setContentView and leaves the content view to the subclass.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initFragments(savedInstanceState);
        // Registration happens after initFragments and before initialize, so the hooks run while
        // the activity is already registered.
        MyApplication.getInstance().pushActivity(this);

        initialize();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
}
