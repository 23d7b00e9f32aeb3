/*
 * Process-wide singleton that tracks open activities on a static stack, runs an AMap location
 * client and keeps the current city's list of services. onCreate sets the instance and starts
 * location. Each successful fix updates cityId and the public coordinates, saves them to default
 * preferences, broadcasts a location-change intent and posts sticky EventBus events. The first
 * successful fix also calls requestServices, which refreshes the static cityServices list and
 * posts an AllServicesEvent saying whether the list changed. Activities register through
 * pushActivity and popActivity, which finishActivity and finishAllActivities depend on.
 */
package com.dralelia.android.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dralelia.android.b.AuthHttpClient;
import com.dralelia.android.b.HttpRequester;
import com.dralelia.control.download.DownloadConfig;
import com.dralelia.control.util.CacheManager;
import com.dralelia.model.entity.AllServicesEvent;
import com.dralelia.model.entity.CityService;
import com.dralelia.model.entity.SubcribeCityCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application implements AMapLocationListener, LocationSource
{

    /**
     * Created on the first pushActivity; finishActivity and finishAllActivities expect it to
     * exist, so at least one pushActivity must come first.
     */
    private static Stack<Activity> activityStack;

    private static MyApplication instance;
    private Object currentContext;
    private Activity currentActivity;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private OnLocationChangedListener locationListener = null;
    private Map<String, String> locationParams;

    private String defaultText = "";

    private boolean locationValid = true;
    private boolean firstLocation = true;

    /**
     * City code parsed from a fix's adCode; it stays 0 until a fix supplies one, and
     * requestServices sends it as "cityid".
     */
    public static int cityId = 0;


    public double latitude = 0;
    /**
     * Both coordinates stay 0 until a fix where neither is zero.
     */
    public double longitude = 0;
    public String city = null;
    public String address = null;

    public static HttpRequester httpClient;
    /**
     * Filled by requestServices in response order and cached under "cityservice".
     */
    public static List<CityService> cityServices = new ArrayList<>();

    public static MyApplication getInstance()
    {
        return instance;
    }

    /**
     * 保存文本值.
     *
     * @param arrKey
     *        String[] 键数组
     * @param arrValue
     *        String[] 值数组
     */
    private synchronized void saveStrings(String[] arrKey, String[] arrValue)
    {
        // Mismatched lengths save nothing; pairs with a null key or value are skipped, and commit
        // writes synchronously.
        if (arrKey.length != arrValue.length)
            return;
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();

        for (int i = 0; i < arrValue.length; i++)
        {
            if (arrKey[i] != null && arrValue[i] != null)
            {
                editor.putString(arrKey[i], arrValue[i]);
            }
        }

        editor.commit();
    }

    /**
     * Builds and starts a new high-accuracy client on every call; the previous client is stopped
     * only when resetLocation has called deactivate first.
     */
    private void startLocation(Activity target)
    {

        currentActivity = target;

        //重新启动定位
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        // 使用高精度定位模式
        locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(this);
        locationClient.startLocation();

    }

    public void pushActivity(Activity task)
    {
        if (activityStack == null)
        {
            activityStack = new Stack<>();
        }
        activityStack.add(task);
    }

    public void popActivity(Activity task)
    {
        if (activityStack != null)
        {
            activityStack.remove(task);
        }
    }

    public void resetLocation(Activity activity, Object caller)
    {
        // With no client there is nothing to stop; otherwise deactivate stops and destroys the old
        // one before setLocationContext starts a new one.
        if(locationClient == null || locationOption == null) {
            setLocationContext(activity, caller);
            return;
        }
        deactivate();
        setLocationContext(activity, caller);
    }

    public void setLocationValid(boolean locationValid) {
        this.locationValid = locationValid;
    }

    public boolean isTopActivity(Class<?> cls) {
        // Compares class names against the most recently pushed activity only; an empty or missing
        // stack gives false.
        if(activityStack != null && activityStack.size() > 0) {
            Activity task = activityStack.lastElement();

            if(task != null && cls.getName().equals(task.getClass().getName()))
                return true;
        }
        return false;
    }

    public boolean isActivityOpen(Class<?> cls) {
        // Scans the whole stack, so an instance of cls anywhere in it counts, not only at the top.
        if (activityStack != null) {
            for (Activity task : activityStack) {
                if (task != null && cls.getName().equals(task.getClass().getName()))
                    return true;
            }
        }
        return false;
    }

    /**
     * LocationSource hook: keeps the listener and creates a client only when none exists, so a
     * client started from onCreate is reused.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener)
    {
        locationListener = onLocationChangedListener;
        if (locationClient == null)
        {
            // 初始化客户端
            locationClient = new AMapLocationClient(this);
            // 初始化定位参数
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    /*
        重新请求一次车辆服务信息
     */

    public void requestServices() {
        // cityId is still 0 if no fix has supplied an adCode yet.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("cityid",cityId+"");
        Log.v("tedu","requestServices: " + cityId);

        httpClient.post("https://api.example/xxx/index.php/sectionpa/index/allowCar", ajaxParams, new AjaxCallBack() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // EventBus keeps sticky events, so subscribers that register later still receive
                // the last result.
                EventBus.getDefault().postSticky(new AllServicesEvent(false,null));
            }

            @Override
            public void onSuccess(Object t) {
                parseServices((String) t);
            }

            public void parseServices(String response) {
                try {
                    Logger.d(response);
                    // The list is cleared before parsing, so a reply that fails below leaves it
                    // empty.
                    cityServices.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    // "data" is read before "ret" is checked, so a reply without it throws and
                    // ends in a false event, even when ret is 500.
                    JSONArray data = jsonObject.getJSONArray("data");
                    Log.v("tedu", "onSuccess: " + jsonObject.getInt("ret"));
                    if (jsonObject.getInt("ret") == 200) {
                        // The previous list from CacheManager is compared with the new one by
                        // List.equals, element by element: a difference posts true, a match posts
                        // false, and the new list replaces the cache either way. A ret other than
                        // 200 or 500 posts no event.
                        List<CityService> cachedServices = (List<CityService>) CacheManager.get("cityservice");
                        for (int i = 0; i < data.length(); i++) {
                            CityService service = new Gson().fromJson(String.valueOf(data.getJSONObject(i)), CityService.class);
                            // The list was just cleared, so inserting at i appends in response
                            // order.
                            cityServices.add(i, service);
                        }
                        if (!cityServices.equals(cachedServices)) {
                            EventBus.getDefault().postSticky(new AllServicesEvent(true,null));
                        }
                        else {
                            EventBus.getDefault().postSticky(new AllServicesEvent(false,null));
                        }
                        CacheManager.put("cityservice", cityServices);
                    }
                    else if(jsonObject.getInt("ret") == 500) {
                        EventBus.getDefault().postSticky(new AllServicesEvent(false,null));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().postSticky(new AllServicesEvent(false,null));
                }
            }
        });
    }

    public void finishActivity(Activity activity)
    {
        // Hides the soft keyboard through the activity's window before removing the activity from
        // the stack and finishing it.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(activity.getWindow().peekDecorView().getWindowToken(), 0);
        }
        if (activity != null)
        {
            activityStack.remove(activity);
            activity.finish();
        }
    }



    public void setLocationContext(Activity activity, Object caller)
    {
        currentContext = caller;
        startLocation(activity);
    }

    public void loadVersionInfo() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            // The installed version code goes into DownloadConfig.downloadState with one retry; on
            // any exception both fields keep their previous values.
            DownloadConfig.downloadState = pi.versionCode;
            DownloadConfig.downloadRetries = 1;
        } catch (Exception e) { }
    }

    public void setActivityContext(Activity activity, Object caller)
    {
        currentContext = caller;
        currentActivity = activity;
    }

    public void finishAllActivities()
    {
        // 遍历副本，finishActivity 会从栈中移除元素
        for (Activity task : new ArrayList<>(activityStack))
        {
            if (task != null)
            {
                finishActivity(task);
            }
        }
        // clear also drops the null entries that the loop skips.
        activityStack.clear();
    }

    @Override
    public void deactivate()
    {
        // locationOption is kept, so only a null locationClient shows that location has stopped.
        locationListener = null;
        if (locationClient != null)
        {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // instance is set first because later code, onLocationChanged included, reaches this
        // object through getInstance.
        instance = this;
        loadVersionInfo();
        // locationParams must exist before the first location callback writes to it.
        locationParams = new HashMap<>();
        resetLocation(null, null);
        // requestServices uses httpClient, so httpClient must be set before the first successful
        // fix calls that method.
        httpClient = new AuthHttpClient(this);
        Log.v("tedu","Oncreat");

        FeedbackAPI.init(MyApplication.this, "YOUR_FEEDBACK_APP_KEY");
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null)
            Log.e("MyApplication","onLocationChanged: " + amapLocation.getErrorCode() + "info:" + amapLocation.getErrorInfo());
        // A null location or a non-zero error code is only logged and otherwise ignored.
        if (amapLocation == null || amapLocation.getErrorCode() != 0)
            return;
        String currentCity = amapLocation.getCity();
        Double currentLat = amapLocation.getLatitude();
        Double currentLon = amapLocation.getLongitude();
        String currentAddress = amapLocation.getAddress();
        List<String> keyList = new ArrayList<>();
        List<String> valueList = new ArrayList<>();
        String adCode = amapLocation.getAdCode();
        // adCode must be a whole number, or parseInt throws NumberFormatException.
        if (adCode != null && !adCode.equals("")) {
            cityId = Integer.parseInt(adCode);
        }
        // Only the first successful fix posts SubcribeCityCode and calls requestServices; later
        // fixes, even in another city, do not refresh the service list.
        if(firstLocation) {
            firstLocation = false;
            EventBus.getDefault().postSticky(new SubcribeCityCode());
            requestServices();
        }


        // Only non-empty or non-zero values update the fields and get saved, with keys and values
        // added in pairs so saveStrings receives equal lengths; e.g. a fix with a city but zero
        // latitude saves only city_loc.
        if (currentCity != null && !currentCity.equals(""))
        {
            this.city = currentCity;
            keyList.add("city_loc");
            valueList.add(city);
        }

        if (currentLat != 0 && currentLon != 0)
        {
            latitude = currentLat;
            longitude = currentLon;
            keyList.add("currLat_loc");
            valueList.add(String.valueOf(latitude));
            keyList.add("currLon_loc");
            valueList.add(String.valueOf(longitude));
        }

        if (currentAddress != null && !currentAddress.equals("")) {
            this.address = currentAddress;
            keyList.add("currAddr_loc");
            valueList.add(address);
        }

        saveStrings(keyList.toArray(new String[0]), valueList.toArray(new String[0]));

        // Unlike the saved fields, these are written on every successful fix, even with a null
        // city or zero coordinates, which become "0.0".
        locationParams.put("city", currentCity);
        locationParams.put("geoLat", String.valueOf(currentLat));
        locationParams.put("geoLng", String.valueOf(currentLon));

        // Every successful fix sends this broadcast with locationChange set to true.
        Intent broadCastIntent = new Intent(
                "com.dralelia.android.activity.BaseMapActivity");
        broadCastIntent.putExtra("locationChange", true);
        MyApplication.getInstance().sendBroadcast(broadCastIntent);

        // locationValid becomes false once a fix has a city and both coordinates non-zero.
        if(amapLocation != null && currentCity != null && currentLat != 0 && currentLon != 0) {
            locationValid = false;
        }

        // The full AMapLocation is posted as a sticky event only when both coordinates are
        // non-zero.
        if(currentLat != 0 && currentLon != 0)
            EventBus.getDefault().postSticky(amapLocation);

    }

    @Override
    public void onLowMemory() {
        //此函数没有实际的程序,系统就是回调。
        Log.d("tedu", "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        Log.d("tedu", "onTerminate");
        super.onTerminate();
    }
}
