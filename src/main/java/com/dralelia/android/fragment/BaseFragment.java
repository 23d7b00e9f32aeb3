package com.dralelia.android.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.b.AuthHttpClient;
import com.dralelia.android.b.HttpRequester;
import com.dralelia.android.customControls.LoadingDialog;
import com.dralelia.android.customControls.SpeedScroller;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.ToastUtil;

import java.lang.reflect.Field;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Fragment base, the twin of fragment.BaseActivity. The lifecycle runs initCreate in onCreate, then
 * initView, init, initData and initListener in onCreateView. Clicks on views that take this
 * fragment as their listener go to onClickListener.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /** Request code of the pay screen; its result comes back to onActivityResult. */
    protected static final int PAY_REQUEST_CODE = 159;

    public HttpRequester authHttpClient;
    private LoadingDialog loadingDialog;

    public abstract void initCreate();

    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void init();

    public abstract void initData();

    public abstract void initListener();

    public abstract void onClickListener(View view);

    public abstract void onPauseView();

    public abstract void onResumeView();

    /**
     * A click on a view whose handler must not run twice for one tap.
     */
    protected void initCustomView(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authHttpClient = new AuthHttpClient(getActivity());
        initCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(getActivity(), getString(R.string.please_later_on));
        View view = initView(inflater, container, savedInstanceState);
        init();
        initData();
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeView();
    }

    @Override
    public void onPause() {
        onPauseView();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        onClickListener(v);
    }

    protected void requestGet(String link, AjaxCallBack callBack) {
        authHttpClient.get(link, callBack);
    }

    protected void requestGetWithParams(String link, AjaxParams params, AjaxCallBack callBack) {
        authHttpClient.request(link, params, callBack);
    }

    /**
     * POST, for the requests that are sent again and again (driver polls, tips, price raises).
     */
    protected void requestRepeatedly(String link, AjaxParams params, AjaxCallBack callBack) {
        authHttpClient.post(link, params, callBack);
    }

    public void showToast(String message) {
        if (getActivity() != null) {
            ToastUtil.show(getActivity(), message, Toast.LENGTH_LONG);
        }
    }

    public void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

    public void dismissLoading() {
        hideLoadingDialog();
    }

    /**
     * Orders, tips and payments need the network; this tells whether a request can go out now.
     */
    public boolean isCashPayAvailable() {
        return getActivity() != null && NetworkChecker.getInstance(getActivity()).isConnected();
    }

    /**
     * Compares the string forms of the resource integers with taxiType, as the map activity does.
     */
    protected boolean isSpecialType(String taxiType) {
        int[] specialType = getResources().getIntArray(R.array.inter_special_type);
        for (int value : specialType) {
            if (String.valueOf(value).equals(taxiType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the pay screen for a result (PAY_REQUEST_CODE), unless it is open already.
     */
    public void startPayActivity(Intent intent) {
        if (!isTargetOpen(intent)) {
            startActivityForResult(intent, PAY_REQUEST_CODE);
        }
    }

    /**
     * Opens the paid screen of a cash payment, unless it is open already.
     */
    public void startCashPayActivity(Intent intent) {
        if (!isTargetOpen(intent)) {
            startActivity(intent);
        }
    }

    private boolean isTargetOpen(Intent intent) {
        ComponentName target = intent.getComponent();
        if (target == null) {
            return false;
        }
        try {
            return MyApplication.getInstance().isActivityOpen(Class.forName(target.getClassName()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    protected void overrideActivityTransition() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.overridePendingTransition(R.anim.open_activity_enter, R.anim.close_activity_exit);
        }
    }

    // 通过反射替换ViewPager的Scroller以改变翻页时长
    protected void setScrollerDuration(ViewPager viewPager) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            SpeedScroller scroller = new SpeedScroller(getActivity());
            scroller.setDuration(1500);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
        }
    }
}
