/*
 * Runs an abstract passenger map screen on an AMap TextureMapView. It tracks the passenger's
 * location marker, polls for nearby drivers, animates a car marker toward the passenger or the
 * destination, draws driving routes and resolves addresses in both directions. initView inflates
 * the layout, calls the subclass header, child and footer hooks, and configures the map with this
 * fragment as its touch, POI, camera and marker listener, forwarding those events to abstract
 * handlers. initCreate must run before any animation, because it creates the shared markers and
 * routeSegments lists and starts the thread that replays queued segments on carMarker.
 * showBookingInfo and initRoadData feed that queue, and geocode results return through
 * onAddressResolved and onRegeocodeResolved.
 */
package com.dralelia.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.draratra.taxi96568.R;
import com.dralelia.android.activity.MeterInfoActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.net.geocode.GeocodeListener;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.AmountUtil;
import com.dralelia.control.util.CommonUtils;
import com.dralelia.model.entity.MileInfo;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 乘客地图某些公共操作
 */
public abstract class MapFragment extends BaseFragment implements AMap.OnCameraChangeListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener, AMap.OnPOIClickListener, GeocodeListener {
    /**
     * 当前地图
     */
    protected TextureMapView mapView;
    /**
     * Map controller taken from mapView in initViews; most methods return early while it is null,
     * and initRoadData overwrites it with whatever map it is passed.
     */
    protected AMap aMap = null;
    protected TextView infoWindowText = null;
    /**
     * Created by updateLocation on the first fix and moved on later fixes; moveHandler also
     * repositions it or replaces it as a car marker. clearMarkers and clearAllMarkers compare
     * marker ids against it so that it stays on the map.
     */
    protected Marker locationMarker = null;
    /**
     * Holds the overlay from the last driving route result; it is replaced in onDriveRouteSearched
     * and taken off the map by removeRouteOverlay and before each new searchDriveRoute request.
     */
    protected DrivingRouteOverlay routeOverlay = null;
    /**
     * 乘客的位置图标
     */
    protected BitmapDescriptor locationIcon = null;
    /**
     * 空车的图标
     */
    protected BitmapDescriptor carIcon = null;
    /**
     * 商务车的图标
     */
    protected BitmapDescriptor businessCarIcon = null;
    /**
     * 代驾车图标
     */
    protected BitmapDescriptor drivingIcon = null;
    /**
     * Created and started in initCreate; handleCarsResponse hands it each parsed or placeholder
     * car list through updateCars.
     */
    protected CarManager carPositionHelper = null;
    /**
     * 出发纬度
     */
    protected double originLat = 0.0D;
    /**
     * 头部布局
     */
    protected RelativeLayout z_biaoti_rl;
    /**
     * 行程中的信息窗口布局
     */
    private RelativeLayout rl_infowindow_driving_special_car;
    /**
     * 出发经度
     */
    protected double originLng = 0.0D;
    /**
     * 司机是否已到达
     */
    protected boolean driverArrived = false;
    /**
     * 到达后，是否局部刷新了信息窗口，确保司机到达后，信息窗口只刷新一次
     */
    protected boolean arrivalHandled = false;

    /**
     * Marker that the moveLooper thread walks along the head route segment. It is created lazily
     * at the first point with carBitmap, and onMarkerClick opens the meter screen when it is
     * tapped in the arrived status for a car type other than taxi.
     */
    protected Marker carMarker = null;
    /**
     * 司机车朝向图标
     */
    protected BitmapDescriptor carBitmap = null;
    /**
     * FIFO of polylines for the car animation: initRoadData appends, the moveLooper thread plays
     * and removes the head, and hasCarRoute clears it. It stays null until initCreate, and changes
     * go through the synchronized updateRouteSegments.
     */
    protected List<RouteSegment> routeSegments = null;
    /**
     * 解析地址
     */
    private GeocodeSearch geocodeSearch;
    /**
     * Found in initViews; showBookingInfo writes the longer pickup or trip message here, both
     * directly and from the arrival countdown thread through runOnUiThread.
     */
    TextView tv_driver_meet_emperor;
    /**
     * Created on the first searchDriveRoute call that has an attached activity, then reused with
     * routeListener as its callback.
     */
    private RouteSearch routeSearch = null;
    /**
     * 所有的车
     */
    List<CarItem> carList;
    /**
     * 线开始点
     */
    LatLng startPoint;
    /**
     * 线结束点
     */
    LatLng endPoint;
    /**
     * Endpoints of the last segment queued by the arrival countdown. The check there uses
     * reference equality, so a point only counts as the same when it is the identical LatLng
     * object, not one with equal coordinates.
     */
    LatLng lastStartPoint;
    LatLng lastEndPoint;

    /**
     * 路点缓存
     */
    protected Map<Integer, List<LatLng>> routePointCache = new HashMap<Integer, List<LatLng>>();
    /**
     * 当前城市编码
     */
    private String cityCode = null;
    /**
     * 地址是否有效
     */
    protected boolean locationEnabled = true;
    protected boolean mapReady = true;
    /**
     * 最后一个目的地
     */
    protected LatLng lastTargetPoint = null;
    /**
     * 当前位置
     */
    private LatLng currentLocation = null;
    /**
     * 目的地
     */
    protected LatLng targetPoint = null;
    /**
     * The view that infoWindowAdapter returns for every marker. showBookingInfo switches it
     * between the pickup layout and the driving layout found in initViews, and
     * setCurrentInfoVisibility shows or hides it.
     */
    View currentInfoView = null;
    /**
     * 路线插点次数
     */
    private int counter = 25;
    /**
     * 地图模式
     */
    protected int mapMode = 1;
    /**
     * Values for mapStatus. showBookingInfo sets only statusWaiting (no stop yet) or statusArrived
     * (has a stop); its statusBooked and statusFeeShown cases do nothing. The arrival countdown
     * loop ends as soon as mapStatus becomes statusArrived.
     */
    protected final int statusWaiting = 0x155;
    protected final int statusArrived = 0x156;
    protected final int statusBooked = 0x157;
    protected final int statusFeeShown = 0x158;
    /**
     * Starts at 0, which matches none of the status constants until the first showBookingInfo
     * call.
     */
    protected int mapStatus = 0;
    /**
     * While true, every pass of the moveLooper thread empties the segment queue first, so no car
     * animation plays.
     */
    protected boolean hasCarRoute = false;
    /**
     * 到乘客的距离（公里）
     */
    private String estimatedMinutes = null;
    /**
     * Codes compared against carStyle, carType, locationType and the argument of
     * setCurrentInfoVisibility. updateLocation stops recentring the camera when locationType is
     * typeSpecial, and onMarkerClick opens the meter screen only when carType is not typeTaxi.
     */
    protected final int typeTaxi = 0x01;
    protected final int typeSpecial = 0x02;
    protected final int typeNone = 0;
    /**
     * 地址类型
     */
    protected int locationType = typeTaxi;
    /**
     * 车型
     */
    protected int carType = typeTaxi;
    /**
     * 服务类型
     */
    protected int serviceType = 1;
    protected String typeCar = String.valueOf(2);
    protected String defaultCity = null;
    /**
     * Dismissed in onDestoryMap if a subclass has set it.
     */
    protected android.app.Dialog alertDialog = null;
    /**
     * 声音是否已播放
     */
    protected boolean soundPlayed = false;
    // 声音播放器
    private MediaPlayer promptPlayer = new MediaPlayer();
    /**
     * Returns currentInfoView for every marker, so all info windows share one layout;
     * getInfoContents returning null leaves the window body entirely to getInfoWindow.
     */
    private AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return currentInfoView;
        }
    };
    /**
     * 没有车辆数据时使用的默认经纬度
     */
    double defaultLat = 29.608088;
    /**
     * Together with defaultLat, this is the base point for the ten placeholder cars.
     * handleCarsResponse adds 0.002 to both after each handled taxi refresh, so the placeholders
     * shift diagonally between refreshes.
     */
    double defaultLng = 106.500746;
    /* 绘制行车路线 */
    protected RouteSearch.OnRouteSearchListener routeListener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onBusRouteSearched(BusRouteResult result, int errorCode) {

        }

        @Override
        public synchronized void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
            // Only the first path is used. A null result or an empty path list changes nothing, so
            // the previous overlay, if any, stays on the map.
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                DrivePath path = result.getPaths().get(0);
                // Removal errors are ignored so that a stale overlay cannot stop the new route
                // from being drawn.
                try {
                    if (routeOverlay != null)
                        routeOverlay.removeFromMap();
                } catch (Exception e) {
                }
                LatLonPoint start = result.getStartPos();
                LatLonPoint end = result.getTargetPos();
                // The subclass hook gets the same path and endpoints before the overlay is built,
                // so it can draw its own version of the route independently of the overlay below.
                drawDriveRoute(path, start, end);

                Log.e("---是否画了线路----", "---是否画了线路---");
                // Anonymous overlay that swaps in the app's drawables: the nothing drawable for
                // the drive segment icon and icon_start_point and icon_end_point for the ends.
                routeOverlay = new DrivingRouteOverlay(getActivity(), aMap, path, result.getStartPos(), result.getTargetPos()) {
                    protected BitmapDescriptor getDriveBitmapDescriptor() {
                        return BitmapDescriptorFactory.fromResource(R.drawable.nothing);
                    }

                    protected BitmapDescriptor getEndBitmapDescriptor() {
                        return BitmapDescriptorFactory.fromResource(R.drawable.icon_end_point);
                    }

                    protected BitmapDescriptor getStartBitmapDescriptor() {
                        return BitmapDescriptorFactory.fromResource(R.drawable.icon_start_point);
                    }
                };
                // The new overlay is taken off the map at once, so it appears only through the
                // header check below.
                routeOverlay.removeFromMap();
                Log.e("----z_biaoti_rl-----", "----z_biaoti_rl--------" + (z_biaoti_rl.getVisibility() == View.VISIBLE));
                // The route is added and zoomed to only while the header z_biaoti_rl is hidden.
                if (z_biaoti_rl.getVisibility() == View.VISIBLE) {
                    routeOverlay.removeFromMap();
                } else {
                    Log.e("----z_biaoti_rl-----", "----z_biaoti_rl--------aaaa");
                    routeOverlay.addToMap();
                    // Through-point icons are hidden, and zoomToSpan moves the camera to fit the
                    // whole route.
                    routeOverlay.setThroughPointIconVisibility(false);
                    routeOverlay.zoomToSpan();
                }

            }

        }

        @Override
        public void onRideRouteSearched(RideRouteResult result, int errorCode) {

        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

        }
    };
    /**
     * 表信息
     */
    private MileInfo meterInfo = new MileInfo();
    /**
     * 是否在接驾中：有时，返回的节点是1的时候，也有可能是到达了，此时，不应该继续插点
     */
    protected boolean waitingForDriver = true;
    /**
     * 是否首次计算免费取消时间
     */
    protected boolean firstPickupTime = true;
    /**
     * 免费取消截止时间
     */
    String pickupTimeText = "";
    /**
     * Main-looper handler that takes car position updates as maps with "Lat", "Long" and, for
     * message 0, "Bearing" keys. Message 0 clears the route and other markers, then moves and
     * rotates the existing locationMarker using carBitmap. Message 1 clears every marker, adds a
     * new flat car marker at the position, records it as startPoint and animates the camera to
     * currentLocation at zoom 16.
     */
    private Handler moveHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    removeRouteOverlay();
                    clearMarkers();
                    if (msg.obj != null && msg.obj instanceof Map<?, ?>) {
                        Map<String, String> stringStringMap = (Map<String, String>) msg.obj;
                        String lat = stringStringMap.get("Lat");
                        String lon = stringStringMap.get("Long");
                        String bearing = stringStringMap.get("Bearing");
                        // Without a location marker, message 0 only clears the map and returns.
                        if (locationMarker == null) return;
                        locationMarker.setIcon(carBitmap);
                        locationMarker.setPosition(new LatLng(Double.valueOf(lat), Double.valueOf(lon)));
                        locationMarker.setRotateAngle(Float.parseFloat(bearing));
                    }
                    break;
                case 1:
                    removeRouteOverlay();
                    try {
                        clearAllMarkers();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (msg.obj != null && msg.obj instanceof Map<?, ?>) {
                        Map<String, String> posPlat = (Map<String, String>) msg.obj;
                        String lat = posPlat.get("Lat");
                        String lon = posPlat.get("Long");
                        // Returns after the map has already been cleared when either coordinate is
                        // missing, so the map is left empty.
                        if (lat == null || lon == null) return;
                        LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                        MarkerOptions options = new MarkerOptions();
                        options.position(latLng);
                        options.icon(carBitmap);
                        options.setFlat(true);
                        locationMarker = aMap.addMarker(options);
                        locationMarker.setRotateAngle(0);

                        if (locationMarker != null) {
                            markers.add(locationMarker);
                        }
                        // Stores the car position as startPoint, which the arrival countdown
                        // thread reads on its next tick; since this is a new LatLng object, the
                        // next tick queues a fully interpolated segment.
                        startPoint = latLng;
                        // The camera targets currentLocation, the passenger's last fix, and not
                        // the car position just added.
                        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(currentLocation, 16.0f);
                        aMap.animateCamera(update);
                    }
                    break;
            }
        }
    };
    /**
     * Static list, so it is shared across instances; initCreate replaces it with a new empty list.
     * addMarkers and moveHandler add to it, and clearAllMarkers empties it.
     */
    private static List<Marker> markers;
    private final int refreshLimit = 100;
    /**
     * Set in onDestroy; volatile so the animation thread sees the change and leaves its loop.
     */
    private volatile boolean moveLooperStopped = false;

    /**
     * 返回应用实例
     *
     * @return
     */
    protected MyApplication getApp() {
        return MyApplication.getInstance();
    }

    /**
     * 开始定位
     */
    protected void startLocating() {
        // Registers the activity and this fragment with the application as the location receiver
        // and enables the map's location layer. It resets locationType to typeTaxi so that
        // updateLocation recentres the camera on the next fix.
        getApp().setLocationContext(getActivity(), this);
        setupLocation();
        getApp().setLocationValid(true);
        locationType = typeTaxi;
    }

    protected void setupLocation() {
        // The application object serves as the map's LocationSource, so fixes reach the map
        // through it; the built-in locate button stays off.
        aMap.setLocationSource(getApp());// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * 清除大头针（保留定位标记）
     */
    protected synchronized void clearMarkers() {
        // Removes every tracked marker except the one whose id matches locationMarker, but leaves
        // the list as it is; clearAllMarkers is the variant that also empties it.
        if (aMap == null)
            return;
        if (markers != null && markers.size() > 0) {
            for (Marker marker : markers) {
                if (marker != null && (locationMarker == null || !marker.getId().equals(locationMarker.getId())))
                    marker.remove();
            }
        }
    }
    /**
     * 清除所有标注
     */
    protected synchronized void clearAllMarkers() {
        // Removes tracked markers, then every marker currently on screen, keeping only
        // locationMarker. It empties the list afterwards. None of this runs when the tracked list
        // is empty.
        if (aMap == null)
            return;
        if (markers != null && markers.size() > 0) {
            for (Marker marker : markers) {
                if (marker != null && (locationMarker == null || !marker.getId().equals(locationMarker.getId())))
                    marker.remove();
            }
            List<Marker> mapScreenMarkers = aMap.getMapScreenMarkers();
            for (int i = 0; i < mapScreenMarkers.size(); i++) {
                Marker marker = mapScreenMarkers.get(i);
                if (locationMarker == null || !marker.getId().equals(locationMarker.getId()))
                    marker.remove();
            }
            markers.clear();
        }
    }

    /**
     * 移除两点路线
     */
    protected void removeRouteOverlay() {
        if (routeOverlay != null)
            routeOverlay.removeFromMap();
    }

    /**
     * 设置视角
     *
     * @param level
     */
    protected void zoomTo(float level) {
        // Changes only the zoom level and keeps the current centre.
        CameraUpdate update = CameraUpdateFactory.zoomTo(level);
        aMap.animateCamera(update);
    }

    /**
     * 处理地图触摸
     *
     * @param event
     */
    protected abstract void handleTouch(MotionEvent event);

    /**
     * 设置子控件
     *
     * @param rootView
     */
    protected abstract void setupChildView(View rootView);

    /**
     * 获取和更新当前位置信息
     *
     * @param locationTemp
     */
    protected void updateLocation(AMapLocation locationTemp) {
        // Takes the new fix and ignores null. It stores the city code for addrForwardConversion
        // and zeroes the fix's bearing. It creates a centred locationMarker with locationIcon on
        // the first fix and moves it afterwards. Unless locationType is typeSpecial, it recentres
        // at zoom 16.
        if (locationTemp != null) {
            cityCode = locationTemp.getCityCode();
            locationTemp.setBearing(0);
            LatLng point = new LatLng(locationTemp.getLatitude(), locationTemp.getLongitude());
            if (locationMarker == null) {
                MarkerOptions options = new MarkerOptions();
                options.icon(locationIcon);
                options.position(point);
                // When the map is not ready yet, the fix is not recorded as currentLocation; only
                // the type is reset and the location is marked valid.
                if (aMap == null) {
                    locationType = typeTaxi;
                    MyApplication.getInstance().setLocationValid(true);
                    return;
                }
                locationMarker = aMap.addMarker(options);
                locationMarker.setAnchor(0.5f, 0.5f);
            } else {
                locationMarker.setPosition(point);
            }
            currentLocation = point;
            // 停留期间不会调整地图焦点
            if (locationType != typeSpecial) {
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(point, 16);
                aMap.animateCamera(update);
            }
        }
    }

    /**
     * 处理地图视角移动
     *
     * @param position
     */
    protected abstract void handleCameraMove(CameraPosition position);

    /**
     * 移动到指定位置
     *
     * @param target
     */
    protected void moveCameraTo(LatLng target) {
        // Uses the same zoom of 16 as updateLocation and does nothing before the map exists.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(target, 16);
        if (aMap != null)
            aMap.animateCamera(update);
    }

    /**
     * 显示订单信息
     *
     * @param targetPoint  目的地一直在变
     * @param defaultColor 颜色
     * @param carStyle     车型
     * @param hasStop      是否有终点
     * @param price        支付价格
     */

    protected synchronized void showBookingInfo(LatLng targetPoint, BitmapDescriptor defaultColor, final int carStyle, boolean hasStop, final String price, final String startPriceMile, final String
            kilometerFee, final String pVersion, final String pAdapter, final boolean isCancel, String appointTime) {
        // Builds the info window bitmap for the order and queues a car segment from the previous
        // call's target to the new one, so repeated calls replay the car advancing. hasStop picks
        // the status: false gives statusWaiting (driver coming), true gives statusArrived (trip
        // under way). When the map is missing, the call returns before lastTargetPoint changes.
        if (aMap == null) {
            System.gc();
            return;
        }
        if (!hasStop) mapStatus = statusWaiting;
        else mapStatus = statusArrived;
        this.targetPoint = targetPoint;
        // On the first call lastTargetPoint is null, so start equals targetPoint and initRoadData
        // queues a two-point segment that keeps the car in place.
        LatLng start = (lastTargetPoint == null) ? targetPoint : lastTargetPoint;
        startPoint = start;
        endPoint = targetPoint;
        switch (mapStatus) {
            case statusBooked:
            case statusFeeShown:
                break;
            case statusWaiting:
                // A fresh window view is inflated on each call. It is never attached to a parent;
                // it is only rendered into a bitmap for the car marker further down.
                final View infoView = LayoutInflater.from(getActivity()).inflate(R.layout.view_infowindow_time_consuming_taxi, null);
                LinearLayout ll_infowindow_show_one = (LinearLayout) infoView.findViewById(R.id.ll_infowindow_show_one);
                TextView tv_import_1 = (TextView) infoView.findViewById(R.id.tv_time_minute_front);
                TextView tv_import_2 = (TextView) infoView.findViewById(R.id.tv_infowindow_get_center_address_front);
                final TextView tv_content_1 = (TextView) infoView.findViewById(R.id.tv_distance_passengers_journey);
                final ImageView imageView = (ImageView) infoView.findViewById(R.id.iv_taxi_special_designated_icon);
                // Switches the in-layout panel to the pickup layout unless it is already the one
                // shown.
                if (currentInfoView == null || currentInfoView.getId() != R.id.rl_infowindow_pick_up_car_time)
                    currentInfoView = pickUpTimeLayout;

                // When isCancel is true, the top row of the window is hidden.
                if (isCancel) {
                    ll_infowindow_show_one.setVisibility(View.GONE);
                } else {
                    ll_infowindow_show_one.setVisibility(View.VISIBLE);
                }

                if (currentLocation != null && this.targetPoint != null) {
                    // The distance is straight-line, from currentLocation to the target, in
                    // one-decimal kilometre text.
                    estimatedMinutes = distanceText(currentLocation, this.targetPoint);
                    // A null or empty distance ends the call here, so no segment is queued and
                    // lastTargetPoint keeps its old value.
                    if (estimatedMinutes == null || estimatedMinutes.equals(""))
                        return;
                    double kilometerCount = Double.parseDouble(estimatedMinutes);
                    // The minute estimate is the kilometre value divided by 0.5 through
                    // AmountUtil, then rounded up. Taking that as a plain quotient, 1.3 km gives
                    // ceil(2.6) = 3 minutes. A zero distance gives 0, which is raised to 1 below.
                    int approxTime = (int) Math.ceil(AmountUtil.divide(kilometerCount, 0.5));
                    if (approxTime == 0)
                        approxTime = 1;
                    // Once arrivalHandled or driverArrived is set, the call becomes the arrival
                    // countdown instead of the distance message. On the first such call, with
                    // driverArrived still false, it plays the driver_reach sound, starts one
                    // countdown thread and sets driverArrived. Later calls return here without
                    // starting another thread and without updating lastTargetPoint.
                    if (arrivalHandled || driverArrived) {
                        if (!driverArrived) {
                            waitingForDriver = true;
                            playPromptSound(R.raw.driver_reach);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Counts down from 300 seconds. For example, 125 splits into 2
                                    // minutes and 5 seconds, padded to "05", and is shown as
                                    // 02分05秒. The minute gets a single leading zero, which is
                                    // enough because it never exceeds 5.
                                    int alreadyTime = 60 * 5;
                                    // The loop runs until the statusArrived branch changes
                                    // mapStatus or the timer hits zero. At zero, waitingForDriver
                                    // goes false and the expiry text is still shown once before
                                    // the loop ends.
                                    while (mapStatus != statusArrived && waitingForDriver) {
                                        int mintue = alreadyTime / 60;
                                        int second = alreadyTime - (mintue * 60);
                                        String scend;
                                        String headStr;
                                        String contentStr;
                                        if (second < 10) {
                                            scend = "0" + second;
                                        } else {
                                            scend = second + "";
                                        }
                                        if (alreadyTime <= 0) {
                                            waitingForDriver = false;
                                            headStr = "您已超过5分钟未上车，司机可以无责取消订单";
                                            contentStr = "司机已达到，请上车。您已超过5分钟未上车，司机可以无责取消订单。";
                                            alreadyTime = 0;
                                        } else {
                                            headStr = "司机已到达，请在<font color='#FFAC1E'>0" + mintue + "</font>分<font color='#FFAC1E'>" + scend + "</font>秒内上车";
                                            contentStr = "司机已达到，请尽快上车。若您未在<font color='#22A82C'>5</font>分钟内上车，司机可以无责取消订单。";
                                        }
                                        final String finalHeadStr = headStr;
                                        final String finalContentStr = contentStr;
                                        final Activity hostActivity = getActivity();
                                        // The thread stops once the fragment is detached, because
                                        // there is no activity left to post the update to.
                                        if (hostActivity == null) break;
                                        hostActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (getActivity() == null) return;
                                                // Each tick rebuilds the window with the current
                                                // countdown and queues it through initRoadData. That
                                                // replaces carBitmap, so the animated car marker
                                                // shows the new text.
                                                final View infoView = LayoutInflater.from(getActivity()).inflate(R.layout.view_infowindow_time_consuming_taxi, null);
                                                LinearLayout ll_infowindow_show_one = (LinearLayout) infoView.findViewById(R.id.ll_infowindow_show_one);
                                                TextView tv_import_1 = (TextView) infoView.findViewById(R.id.tv_time_minute_front);
                                                TextView tv_import_2 = (TextView) infoView.findViewById(R.id.tv_infowindow_get_center_address_front);
                                                final TextView tv_content_1 = (TextView) infoView.findViewById(R.id.tv_distance_passengers_journey);
                                                final ImageView imageView = (ImageView) infoView.findViewById(R.id.iv_taxi_special_designated_icon);
                                                tv_content_1.setText(Html.fromHtml(finalHeadStr));
                                                tv_driver_meet_emperor.setText(Html.fromHtml(finalContentStr));
                                                RelativeLayout.LayoutParams lp = null;
                                                if (carStyle == typeTaxi) {
                                                    imageView.setBackgroundResource(R.drawable.icon_car);
                                                    lp = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getActivity(), 30.0f), CommonUtils.dpToPx(getActivity(), 39.0f));
                                                } else if (carStyle == typeSpecial || carStyle == 3 || carStyle == 4 || isSpecialType(String.valueOf(carStyle))) {
                                                    imageView.setBackgroundResource(R.drawable.icon_car_business);
                                                    lp = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getActivity(), 30.0f), CommonUtils.dpToPx(getActivity(), 39.0f));
                                                } else if (carStyle == 7) {
                                                    imageView.setBackgroundResource(R.drawable.icon_generation_driving);
                                                    lp = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getActivity(), 30.0f), CommonUtils.dpToPx(getActivity(), 39.0f));
                                                } else if (carStyle == 5) {
                                                    imageView.setBackgroundResource(R.drawable.icon_car_business);
                                                    lp = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getActivity(), 30.0f), CommonUtils.dpToPx(getActivity(), 39.0f));
                                                }
                                                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                                lp.addRule(RelativeLayout.BELOW, R.id.ll_infowindow_show_one);
                                                imageView.setLayoutParams(lp);
                                                if (getActivity() == null) return;
                                                infoView.requestLayout();
                                                BitmapDescriptor viewBitMap = BitmapDescriptorFactory.fromView(infoView);
                                                // After the first tick stores the same startPoint
                                                // and endPoint objects, later ticks pass endPoint as
                                                // both ends. Each of those queues a two-point
                                                // segment that holds the car at the target.
                                                if (startPoint == lastStartPoint && lastEndPoint == endPoint) {
                                                    initRoadData(endPoint, endPoint, aMap, viewBitMap, 0);
                                                } else {
                                                    initRoadData(startPoint, endPoint, aMap, viewBitMap, 0);
                                                    lastStartPoint = startPoint;
                                                    lastEndPoint = endPoint;
                                                }
                                            }
                                        });
                                        try {
                                            Thread.sleep(1000);
                                            alreadyTime -= 1;
                                            // Requests garbage collection every 20 ticks, that is
                                            // about every 20 seconds.
                                            if (alreadyTime % 20 == 0) {
                                                System.gc();
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                            driverArrived = true;
                        }
                        return;
                    }
                    // Waiting message, for example "距离您1.3公里,司机预计3分钟后到达", with the numbers shown
                    // in orange.
                    String arriveStr = ",司机预计<font color='#FFAC1E'>" + approxTime + "</font>分钟后到达";
                    String distanceStr = "距离您<font color='#FFAC1E'>" + kilometerCount + "</font>公里";
                    tv_content_1.setText(Html.fromHtml(distanceStr + arriveStr));
                    long currentTime = System.currentTimeMillis();
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                    // Expected arrival is the current time plus approxTime minutes, formatted
                    // HH:mm; three minutes past 14:05 shows 14:08.
                    String arriveTime = timeFormat.format(Long.valueOf(approxTime * 60 * 1000 + currentTime));
                    // The free-cancel time is fixed on the first waiting call to now plus ten
                    // minutes. It is recomputed only after the statusArrived branch sets
                    // firstPickupTime back to true.
                    if (firstPickupTime) {
                        // 十分钟后司机未到达可免费取消
                        pickupTimeText = timeFormat.format(Long.valueOf(currentTime + 600000L));
                        firstPickupTime = false;
                    }
                    String waitStr = null;
                    // An appointment time other than empty or "0" switches to the scheduled
                    // message. The time is parsed as yyyy-MM-dd HH:mm:ss, and minutes are padded
                    // to two digits while hours are not, giving for example 9:05. A parse failure
                    // is caught and leaves waitStr null.
                    if (appointTime != null && !appointTime.equals("") && !appointTime.equals("0")) {
                        SimpleDateFormat appointFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date appointDate = appointFormat.parse(appointTime);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(appointDate);
                            int month = calendar.get(Calendar.MONTH) + 1;
                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            waitStr = "等待司机接驾，预约出发时间<font color='#22A82C'>" + month + "月" + day + "日" + hour + ":"
                                    + (minute < 10 ? String.valueOf("0" + minute) : String.valueOf(minute))
                                    + "</font>，请提前做好出发准备。";
                        } catch (Exception e) {
                        }
                    } else {
                        waitStr = "等待司机接驾，预计<font color='#22A82C'>" + arriveTime + "</font>达到，" + pickupTimeText
                                + "后司机未达到可免费取消订单。";
                    }
                    tv_driver_meet_emperor.setText(Html.fromHtml(waitStr));
                }

                // Hides the in-layout panel, because the freshly built view is shown as the car
                // marker's bitmap instead.
                currentInfoView.setVisibility(View.GONE);
                Log.d("dev", "111111111:" + infoView);
                RelativeLayout.LayoutParams lp = null;
                Log.d("dev", "55555:(" + carStyle + ")" + (carStyle == 1));
                // The icon follows carStyle: 1 gets the taxi icon; 2, 3, 4 or isSpecialType get
                // the business icon; 7 gets the driving icon; and 5 gets the business icon. Each
                // is sized 30 by 39 dp and placed below the top row.
                if (carStyle == typeTaxi) {
                    imageView.setBackgroundResource(R.drawable.icon_car);
                    lp = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getActivity(), 30.0f), CommonUtils.dpToPx(getActivity(), 39.0f));
                    Log.d("dev", "6666:" + imageView + "pa" + lp);
                } else if (carStyle == typeSpecial || carStyle == 3 || carStyle == 4 || isSpecialType(String.valueOf(carStyle))) {
                    imageView.setBackgroundResource(R.drawable.icon_car_business);
                    lp = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getActivity(), 30.0f), CommonUtils.dpToPx(getActivity(), 39.0f));
                } else if (carStyle == 7) {
                    imageView.setBackgroundResource(R.drawable.icon_generation_driving);
                    lp = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getActivity(), 30.0f), CommonUtils.dpToPx(getActivity(), 39.0f));
                } else if (carStyle == 5) {
                    imageView.setBackgroundResource(R.drawable.icon_car_business);
                    lp = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getActivity(), 30.0f), CommonUtils.dpToPx(getActivity(), 39.0f));
                }
                Log.d("dev", "22222:" + infoView);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.BELOW, R.id.ll_infowindow_show_one);
                Log.d("dev", "3333:" + infoView);
                imageView.setLayoutParams(lp);
                Log.d("dev", "4444:icon" + imageView);
                if (getActivity() == null) return;
                Log.d("dev", "4444:" + infoView);
                infoView.requestLayout();
                Log.d("dev", "viewBitMap:" + infoView);
                // fromView renders the laid-out view into a bitmap. initRoadData then makes it the
                // new carBitmap and queues the start-to-target segment.
                BitmapDescriptor viewBitMap = BitmapDescriptorFactory.fromView(infoView);
                initRoadData(start, targetPoint, aMap, viewBitMap, 0);
                break;
            // Clears the arrival flags and firstPickupTime so that a later waiting phase starts
            // with a new countdown and a new free-cancel time. The status change also ends any
            // running countdown loop.
            case statusArrived:
                driverArrived = false;
                arrivalHandled = false;
                firstPickupTime = true;
                // Switches the in-layout panel to the driving layout, hiding the previous one
                // first.
                if (currentInfoView == null || (currentInfoView.getId() != R.id.rl_infowindow_driving_special_car)) {
                    if (currentInfoView != null)
                        currentInfoView.setVisibility(View.GONE);
                    currentInfoView = rl_infowindow_driving_special_car;
                }
                if (getActivity() == null) return;
                // Builds the fare window on the UI thread. The posted code uses the local start
                // and the targetPoint parameter, so it queues the segment this call computed even
                // if it runs after lastTargetPoint has been updated.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final View infoView;
                        if (carStyle == 1) {
                            // Taxi (1) uses the plain cost layout; every other car style uses the
                            // second cost layout.
                            infoView = LayoutInflater.from(getActivity()).inflate(R.layout.view_infowindow_time_consuming_taxi_cost, null);
                        } else {
                            infoView = LayoutInflater.from(getActivity()).inflate(R.layout.view_infowindow_time_consuming_taxi_cost2, null);
                        }
                        TextView fee_big = (TextView) infoView.findViewById(R.id.tv_infowindow_fee_big);
                        TextView fee_small = (TextView) infoView.findViewById(R.id.tv_infowindow_fee_small);
                        TextView fee_distance = (TextView) infoView.findViewById(R.id.tv_infowindow_fee_mileage);
                        TextView fee_distance_money = (TextView) infoView.findViewById(R.id.tv_infowindow_fee_mileage_money);
                        TextView fee_time = (TextView) infoView.findViewById(R.id.tv_infowindow_fee_time);
                        TextView fee_time_money = (TextView) infoView.findViewById(R.id.tv_infowindow_fee_time_money);
                        final ImageView imageView = (ImageView) infoView.findViewById(R.id.iv_special_designated_icon);
                        TextView tv_dis = (TextView) infoView.findViewById(R.id.tv_dis);
                        TextView tv_dur = (TextView) infoView.findViewById(R.id.tv_dur);
                        // pVersion is shown as remaining kilometres and pAdapter as remaining
                        // minutes. A null pVersion shows 0.0 and 0 for both, whatever pAdapter
                        // holds.
                        String disStr = "距离终点<font color='#FFAC1E'>" + pVersion + "</font>公里";
                        String durStr = "预计行驶<font color='#FFAC1E'>" + pAdapter + "</font>分钟";
                        if (pVersion == null) {
                            disStr = "距离终点<font color='#FFAC1E'>0.0</font>公里";
                            durStr = "预计行驶<font color='#FFAC1E'>0</font>分钟";
                        }
                        tv_dis.setText(Html.fromHtml(disStr));
                        tv_dur.setText(Html.fromHtml(durStr));

                        tv_driver_meet_emperor.setText("司机正去往您的目的地。");
                        if (pVersion != null && !pVersion.equals("")) {
                            fee_distance.setText(String.valueOf(pVersion));
                        }
                        if (pAdapter != null && !pAdapter.equals("")) {
                            fee_time.setText(pAdapter);
                        }
                        if (price != null && !price.equals("")) {
                            // The price is split at the first dot into a large integer part and a
                            // small decimal part. For example, "23.5" shows "23" and ".5", while
                            // "23" shows "23" and ".0". A null or empty price leaves the layout's
                            // own text.
                            String[] priceTemp = price.split("\\.");
                            String bigPriceText = "0";
                            String smallPriceText = "0";
                            if (priceTemp.length > 0) {
                                bigPriceText = priceTemp[0];
                            }
                            if (priceTemp.length > 1) {
                                smallPriceText = priceTemp[1];
                            }
                            fee_big.setText(bigPriceText);
                            fee_small.setText("." + smallPriceText);
                        }
                        if (startPriceMile != null && !startPriceMile.equals("")) {
                            fee_distance_money.setText(startPriceMile);
                        }
                        if (kilometerFee != null && !kilometerFee.equals("")) {
                            fee_time_money.setText(kilometerFee);
                        }
                        if (currentInfoView != null) {
                            currentInfoView.setVisibility(View.GONE);
                        }
                        RelativeLayout.LayoutParams lp = null;
                        if (carStyle == typeTaxi) {
                            imageView.setBackgroundResource(R.drawable.icon_car);
                            lp = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getActivity(), 30.0f), CommonUtils.dpToPx(getActivity(), 39.0f));
                        } else if (carStyle == typeSpecial || carStyle == 3 || carStyle == 4 || isSpecialType(String.valueOf(carStyle))) {
                            imageView.setBackgroundResource(R.drawable.icon_car_business);
                            lp = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getActivity(), 30.0f), CommonUtils.dpToPx(getActivity(), 39.0f));
                        } else if (carStyle == 7) {
                            imageView.setBackgroundResource(R.drawable.icon_generation_driving);
                            lp = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getActivity(), 30.0f), CommonUtils.dpToPx(getActivity(), 39.0f));
                        }
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        lp.addRule(RelativeLayout.BELOW, R.id.ll_infowindow_show_one);
                        imageView.setLayoutParams(lp);
                        infoView.requestLayout();
                        BitmapDescriptor viewBitMap = BitmapDescriptorFactory.fromView(infoView);
                        initRoadData(start, targetPoint, aMap, viewBitMap, 0);
                    }
                });
                break;
            default:
                break;
        }
        // The current target becomes the start of the next call's segment.
        lastTargetPoint = targetPoint;
        counter++;
        System.gc();
    }

    /**
     * 处理标注点击
     *
     * @param marker
     */
    protected abstract void handleMarkerClick(Marker marker);

    /**
     * Returns parts points evenly spaced from point1 to point2. The list leaves out point1, and
     * its last point is point2 up to rounding. Horizontal and vertical cases step a single
     * coordinate. Otherwise it uses lon = k·lat + b with k = Δlon/Δlat and steps latitude evenly.
     * From (0,0) to (1,2) with parts 2, it gets k = 2 and b = 0, giving (0.5,1) and (1,2).
     */
    private List<LatLng> interpolatePoints(LatLng point1, LatLng point2, int parts) {
        List<LatLng> lines = new ArrayList<LatLng>();
        // Identical points fall into this branch with a zero step and return parts copies of
        // point1; initRoadData checks for identical points before calling.
        if (point1.latitude == point2.latitude || point1.longitude == point2.longitude) {
            if (point1.latitude == point2.latitude) {
                double avgLon = AmountUtil.divide(AmountUtil.subtract(point2.longitude, point1.longitude), parts);
                double tempLon = point1.longitude;
                for (int i = 0; i < parts; i++) {
                    tempLon = AmountUtil.add(tempLon, avgLon);
                    lines.add(new LatLng(point1.latitude, tempLon));
                }
            } else {
                double avgLat = AmountUtil.divide(AmountUtil.subtract(point2.latitude, point1.latitude), parts);
                double tempLat = point1.latitude;
                for (int i = 0; i < parts; i++) {
                    tempLat = AmountUtil.add(tempLat, avgLat);
                    lines.add(new LatLng(tempLat, point1.longitude));
                }
            }
        } else {
            double k = AmountUtil.divide(AmountUtil.subtract(point1.longitude, point2.longitude), AmountUtil.subtract(point1.latitude, point2.latitude));
            double b = AmountUtil.subtract(point1.longitude, AmountUtil.multiply(point1.latitude, k));
            double avg = AmountUtil.divide(AmountUtil.subtract(point2.latitude, point1.latitude), parts);
            double tempLat = point1.latitude;
            for (int i = 0; i < parts; i++) {
                tempLat = AmountUtil.add(tempLat, avg);
                double tempLon = AmountUtil.add(AmountUtil.multiply(tempLat, k), b);
                lines.add(new LatLng(tempLat, tempLon));
            }
        }
        return lines;
    }

    /**
     * Same straight-line stepping as interpolatePoints, but each step becomes a new CarInfo that
     * carries car1's id, so every generated position belongs to the same car.
     */
    private List<CarInfo> interpolateCars(CarInfo car1, CarInfo car2, int parts) {
        List<CarInfo> lines = new ArrayList<CarInfo>();
        LatLng point1 = car1.getPosition();
        LatLng point2 = car2.getPosition();
        if (point1.latitude == point2.latitude || point1.longitude == point2.longitude) {
            if (point1.latitude == point2.latitude) {
                double avgLon = AmountUtil.divide(AmountUtil.subtract(point1.longitude, point2.longitude), parts);
                double tempLon = point1.longitude;
                for (int i = 0; i < parts; i++) {
                    tempLon = AmountUtil.add(tempLon, avgLon);
                    LatLng point = new LatLng(point1.latitude, tempLon);
                    CarInfo carInfo = new CarInfo(this);
                    carInfo.setPosition(point);
                    carInfo.setId(car1.getId());
                    lines.add(carInfo);
                }
            } else {
                double avgLat = AmountUtil.divide(AmountUtil.subtract(point1.latitude, point2.latitude), parts);
                double tempLat = point1.latitude;
                for (int i = 0; i < parts; i++) {
                    tempLat = AmountUtil.add(tempLat, avgLat);
                    LatLng point = new LatLng(tempLat, point1.longitude);
                    CarInfo carInfo = new CarInfo(this);
                    carInfo.setPosition(point);
                    carInfo.setId(car1.getId());
                    lines.add(carInfo);
                }
            }
        } else {
            double k = AmountUtil.divide(AmountUtil.subtract(point1.longitude, point2.longitude), AmountUtil.subtract(point1.latitude, point2.latitude));
            double b = AmountUtil.subtract(point1.longitude, AmountUtil.multiply(point1.latitude, k));
            double avg = AmountUtil.divide(AmountUtil.subtract(point2.latitude, point1.latitude), parts);
            double tempLat = point1.latitude;
            for (int i = 0; i < parts; i++) {
                tempLat = AmountUtil.add(tempLat, avg);
                double tempLon = AmountUtil.add(AmountUtil.multiply(tempLat, k), b);
                LatLng point = new LatLng(tempLat, tempLon);
                CarInfo carInfo = new CarInfo(this);
                carInfo.setPosition(point);
                carInfo.setId(car1.getId());
                lines.add(carInfo);
            }
        }
        return lines;
    }

    /**
     * @param option 0: 添加到尾部， 1：移出头部， 2：删除所有
     */
    private synchronized void updateRouteSegments(int option, RouteSegment segment) {
        if (routeSegments == null)
            return;
        if (option == 0) {
            routeSegments.add(segment);
        } else if (option == 1) {
            if (routeSegments.size() > 0)
                routeSegments.remove(0);
        } else if (option == 2) {
            routeSegments.clear();
        }
    }

    /**
     * 接驾状态
     */
    private RelativeLayout pickUpTimeLayout;
    /**
     * 标题和内容
     */
    private String title = null;
    private String content = null;
    /**
     * Counts handled taxi responses; after two of them, handleCarsResponse stops updating taxi
     * positions.
     */
    int refreshCount = 0;
    /**
     * 定义Handler对象
     */
    protected Handler refreshHandler = new Handler() {
        // 当有消息发送出来的时候就执行Handler的这个方法
        @Override
        public void handleMessage(Message msg) {
            // Message 32 fetches nearby drivers for carType and posts itself again after 4
            // seconds. A single send therefore starts a polling cycle that keeps going.
            switch (msg.what) {
                case 32:
                    requestNearbyDrivers(carType);
                    // 设置循环时间，此处是4秒
                    refreshHandler.sendEmptyMessageDelayed(32, 4000);
                    break;
            }
        }
    };

    /**
     * Binds the two info panels, loads the marker icons and creates the map view, which needs
     * mapView.onCreate before getMap. It then disables rotation, tilt and zoom buttons, starts at
     * a fixed default point at zoom 14 and registers this fragment's listeners. Finally it sets up
     * the geocoder through initMapRelevance.
     */
    private void initViews(View rootView, Bundle savedInstanceState) {
        pickUpTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_infowindow_pick_up_car_time);
        rl_infowindow_driving_special_car = (RelativeLayout) rootView.findViewById(R.id.rl_infowindow_driving_special_car);
        carIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_car);
        businessCarIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_business);
        drivingIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_generation_driving);
        tv_driver_meet_emperor = (TextView) rootView.findViewById(R.id.tv_driver_meet_emperor);
        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.location_marker);
        // Gets the MapView from the XML layout and creates it
        Bundle mapViewSavedInstanceState = savedInstanceState != null ? savedInstanceState : null;
        mapView = (TextureMapView) rootView.findViewById(R.id.amap_bmap_view);
        mapView.onCreate(mapViewSavedInstanceState);
        // Gets the AMap from the MapView and does initialization stuff
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnMapTouchListener(this);
        aMap.setOnPOIClickListener(this);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setLogoPosition(2);
        CameraUpdate irc = CameraUpdateFactory.newLatLngZoom(new LatLng(37.831882, 112.583849), 14f);//设置默认显示缩放比比例
        aMap.animateCamera(irc);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(locationIcon);
        myLocationStyle.anchor(0.5f, 0.5f);
        // Color.alpha(0) is 0, a fully transparent colour, so with the zero stroke width no
        // accuracy circle is drawn around the location icon.
        myLocationStyle.radiusFillColor(Color.alpha(0));
        myLocationStyle.strokeColor(Color.alpha(0));

        myLocationStyle.strokeWidth(0.0f);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setTrafficEnabled(true);
        locationEnabled = true;
        initMapRelevance();
    }

    /**
     * 通过request请求，返回的内容，
     * 解析请求数据
     *
     * @param response 请求返回的数据
     */
    private void handleCarsResponse(final String response, int carStyle) {
        // Status "0" shows a query error, "-1" shows no cars nearby, and "1" parses car data. Only
        // taxis are handled, and only on the first two refreshes. Any exception, such as an
        // unparsable coordinate, is caught and ignored, leaving the cars as they were.
        try {
            String status = JSONAnalysis.getInstance().getjsonStatus(response);
            JSONAnalysis.getInstance().getJsonObjectData(response, "opens");
            if (status.equals("0")) {
                showToast("查询异常");
            } else if (status.equals("-1")) {
                showToast("很抱歉，附近一辆车都没有");
            } else if (status.equals("1")) {
                String[] taxiArrData = JSONAnalysis.getInstance().getJsonArrData(response, "taxi");
                JSONAnalysis.getInstance().getJsonArrData(response, "zhuan");
                JSONAnalysis.getInstance().getJsonArrData(response, "daijia");
                String[] taxiDidArrData = JSONAnalysis.getInstance().getJsonArrData(response, "taxiDID");
                if (carStyle == typeTaxi) {
                    if (refreshCount < 2) {
                        // Taxi coordinates and taxiDID ids are paired by index, so the two arrays
                        // must line up entry for entry.
                        if (taxiArrData != null && taxiArrData.length > 0 && taxiDidArrData != null && taxiDidArrData.length > 0) {
                            List<CarInfo> cars = new ArrayList<CarInfo>();
                            for (int i = 0; i < taxiArrData.length; i++) {
                                String lat = JSONAnalysis.getInstance().getJsonObjectData(taxiArrData[i], "latitude");
                                String lon = JSONAnalysis.getInstance().getJsonObjectData(taxiArrData[i], "longitude");
                                LatLng point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                                CarInfo car = new CarInfo(this);
                                car.setId(Integer.parseInt(taxiDidArrData[i]));
                                car.setPosition(point);
                                cars.add(car);
                            }
                            if (carList == null) {
                                carList = new ArrayList<CarItem>();
                            }
                            carPositionHelper.updateCars(cars);
                        } else {
                            // With no taxi data, ten placeholder cars are spread diagonally from
                            // the default point at 0.001 degree per id. For example, car 3 sits at
                            // defaultLat + 0.003 and defaultLng + 0.003.
                            List<CarInfo> carInfos = new ArrayList<CarInfo>();
                            for (int i = 0; i < 10; i++) {
                                CarInfo car = new CarInfo(this);
                                car.setId(i);
                                car.setPosition(new LatLng(defaultLat + i / 1000.0, defaultLng + i / 1000.0));
                                carInfos.add(car);
                            }
                            carPositionHelper.updateCars(carInfos);
                        }
                        defaultLat += 0.002;
                        defaultLng += 0.002;
                        refreshCount++;
                    }
                } else if (carStyle != 2 && carStyle != 3 && carStyle != 4 && !isSpecialType(String.valueOf(carStyle)) && carStyle == 7) {
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 根据起点和终点，计算预计行驶的距离
     *
     * @param startPoint
     * @param endPoint
     * @return
     */
    private String distanceText(LatLng startPoint, LatLng endPoint) {
        // Straight-line distance between the two points, not a road distance; a null end gives
        // null, which showBookingInfo treats as no distance.
        if (startPoint == null || endPoint == null)
            return null;
        return kilometresText(AMapUtils.calculateLineDistance(startPoint, endPoint));
    }

    /**
     * Distance in metres is rounded up to the next 100 m and returned in km with one decimal. For
     * example, 1234 m gives ceil(12.34) = 13, returned as "1.3". Any non-zero distance gives at
     * least "0.1"; zero gives "0.0".
     */
    protected static String kilometresText(float distance) {
        double roundAmount = Math.ceil(distance / 100.0f);
        return String.valueOf((roundAmount / 10.0));
    }

    /**
     * 寻找本次操作定位的特定 POI，寻找定位点周围一定范围内的POI。
     *
     * @param regeocodeAddress
     * @return
     */
    private String buildPoiTitle(RegeocodeAddress regeocodeAddress) {
        // Returns an empty title when there is no POI.
        List<PoiItem> pois = regeocodeAddress.getPois();
        // The title is the first POI's title, prefixed with its district name when that is
        // present. With no POIs, the empty title leaves onRegeocodeSearched with just the district
        // prefix.
        if (pois == null || pois.isEmpty()) return "";
        String result = pois.get(0).getTitle();

        String adName = pois.get(0).getAdName();
        if (adName != null && !adName.equals("")) {
            result = adName + result;
        }

        for (PoiItem item : regeocodeAddress.getPois()) {
            Log.e("--poiitem--", "-----" + item.getTitle());

            double lat = item.getLatLonPoint().getLatitude();
            double lon = item.getLatLonPoint().getLongitude();
            LatLng point = new LatLng(lat, lon);
        }

        return result;
    }
    /**
     * 播放提示音
     *
     * @param resId
     */
    public void playPromptSound(int resId) {
        // Resetting first lets the single player be reused for each sound. The resource is loaded
        // through an android.resource URI for resId and prepared synchronously before start.
        try {
            promptPlayer.reset();
            Uri uri = Uri.parse("android.resource://" + com.tencent.open.utils.c.b() + "/" + resId);
            promptPlayer.setDataSource(getActivity(), uri);
            promptPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        promptPlayer.start();
    }

    /**
     * 初始化操作
     */
    @Override
    public void initCreate() {
        // Order matters: the lists must exist before the CarManager and the animation thread start
        // reading them. Because markers is static, calling this again discards the previously
        // tracked markers list.
        markers = new ArrayList<Marker>();
        routeSegments = new ArrayList<RouteSegment>();
        carPositionHelper = new CarManager(MapFragment.this);
        carPositionHelper.start();
        moveLooper();
    }

    /**
     * 初始化地图相关的
     */
    public void initMapRelevance() {
        // Geocode and reverse geocode results are delivered back to this fragment's
        // onGeocodeSearched and onRegeocodeSearched.
        geocodeSearch = new GeocodeSearch(getActivity());
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * 设置路线
     *
     * @param startPoint     起始点
     * @param endPoint       结束点
     * @param aMap           地图
     * @param viewBitMap     司机车朝图标
     * @param routeSegPicNum 设置路线
     */
    public void initRoadData(LatLng startPoint, LatLng endPoint, AMap aMap, BitmapDescriptor viewBitMap, int routeSegPicNum) {
        // Makes viewBitMap the new car icon, recycling the previous one, and queues a polyline for
        // the animation thread. Identical endpoints give a two-point line, so the animation still
        // has a first point to place the car. Otherwise the line has 100 interpolated points,
        // which the thread plays at 10 ms each, or about one second. Nothing is queued before
        // initCreate.
        this.aMap = aMap;
        if (carBitmap != null)
            carBitmap.recycle();
        carBitmap = viewBitMap;
        PolylineOptions roadOptions = new PolylineOptions();
        List<LatLng> points = null;
        if (startPoint.latitude == endPoint.latitude && startPoint.longitude == endPoint.longitude) {
            points = new ArrayList<LatLng>();
            points.add(startPoint);
            points.add(endPoint);
        } else {
            points = interpolatePoints(startPoint, endPoint, 100);
        }
        for (int i = 0; i < points.size(); i++) {
            roadOptions.add(points.get(i));
        }
        RouteSegment segment = new RouteSegment(this);
        segment.setOptions(roadOptions);
        updateRouteSegments(0, segment);
    }

    /**
     * 实例View
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding order: header, then z_biaoti_rl (read by onDriveRouteSearched), then subclass
        // children, then the map, then the footer. The two info panels and the map must all exist
        // before any showBookingInfo call.
        View rootView = inflater.inflate(R.layout.home_fragment, null);
        bindHeaderView(rootView);
        z_biaoti_rl = (RelativeLayout) rootView.findViewById(R.id.z_biaoti_rl);
        setupChildView(rootView);
        initViews(rootView, savedInstanceState);
        bindFooterView(rootView);
        return rootView;
    }

    /**
     * 地址编码
     *
     * @param address
     * @param cityName
     */
    public void addrForwardConversion(String address, String cityName) {
        // Does nothing until updateLocation has stored a city code, which is used as the query's
        // city. The result arrives in onGeocodeSearched.
        if (cityCode != null) {
            GeocodeQuery query = new GeocodeQuery(address, cityCode);
            if (geocodeSearch == null) {
                initMapRelevance();
            }
            geocodeSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
        }
    }

    /**
     * 地址逆编码
     *
     * @param lat
     * @param lng
     */
    public void addrReverseConversion(double lat, double lng) {
        // A zero latitude or longitude is treated as no position. Otherwise the query searches
        // within 200 metres in AMap coordinates and answers through onRegeocodeSearched.
        if (lat == 0 || lng == 0) {

            return;
        }
        LatLonPoint point = new LatLonPoint(lat, lng);
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        if (geocodeSearch == null) {
            initMapRelevance();
        }
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    /**
     * 处理移动停止
     */
    protected abstract void handleCameraIdle(final CameraPosition position);

    /**
     * 设置头部
     */
    protected abstract void bindHeaderView(View rootView);

    /**
     * 设置底部
     */
    protected abstract void bindFooterView(View rootView);

    /**
     * 绘制汽车行驶路线的地图
     *
     * @param path  行走路线
     * @param start 开始点
     * @param end   结束点
     */
    protected abstract void drawDriveRoute(DrivePath path, LatLonPoint start, LatLonPoint end);

    /**
     * Needs an attached activity. It clears the old overlay, then starts an asynchronous driving
     * query whose answer arrives in routeListener.onDriveRouteSearched.
     */
    protected void searchDriveRoute(LatLonPoint start, LatLonPoint end) {
        if (getActivity() == null)
            return;
        if (routeSearch == null) {
            routeSearch = new RouteSearch(getActivity());
        }
        try {
            if (routeOverlay != null)
                routeOverlay.removeFromMap();
        } catch (Exception e) {
        }
        routeSearch.setRouteSearchListener(routeListener);

        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    /**
     * 更新地理编码
     *
     * @param address
     * @param number
     * @param lat
     * @param lng
     */
    protected abstract void onAddressResolved(String address, String number, double lat, double lng);

    protected abstract void onRegeocodeResolved(String addre, String number, String poiName, double lat, double lng);

    /**
     * 在地图上添加大头针
     *
     * @param points
     * @param icon
     */
    protected synchronized void addMarkers(List<LatLng> points, BitmapDescriptor icon) {
        // Each added marker is tracked in markers, so clearMarkers and clearAllMarkers can remove
        // it later; nothing is added before the map exists.
        if (aMap != null) {
            Marker marker = null;
            for (LatLng point : points) {
                MarkerOptions options = new MarkerOptions().position(point).icon(icon);
                marker = aMap.addMarker(options);
                markers.add(marker);
            }
        }
    }

    protected void setScrollEnabled(boolean enable) {
        aMap.getUiSettings().setScrollGesturesEnabled(enable);
    }

    protected void setZoomEnabled(boolean enable) {
        aMap.getUiSettings().setZoomGesturesEnabled(enable);
    }

    protected void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    protected void setCurrentInfoVisibility(int typeSpecial) {
        // The info panel is shown only when the argument equals typeTaxi (1); passing 2, for
        // example, hides it.
        int visibility = typeSpecial == typeTaxi ? View.VISIBLE : View.GONE;
        if (currentInfoView != null)
            currentInfoView.setVisibility(visibility);
    }

    /**
     * 请求周围司机的数据
     *
     * @param carStyle
     */
    protected void requestNearbyDrivers(final int carStyle) {
        // Does nothing when offline. Otherwise it clears all markers and posts the origin as fPLat
        // and fPLon through requestRepeatedly. The response text reaches handleCarsResponse with
        // the car style captured at call time.
        if (NetworkChecker.getInstance(getActivity()).isConnected()) {
            clearAllMarkers();
            Map<String, String> param = new HashMap<String, String>();
            param.put("fPLat", originLat + "");
            param.put("fPLon", "" + originLng);
            AjaxParams paramNet = new AjaxParams();
            paramNet.put("fPLat", originLat + "");
            paramNet.put("fPLon", originLng + "");
            requestRepeatedly("https://taxi-service.example/xxx/index.php/passenger_v_1_2/index/getdrivers", paramNet, new AjaxCallBack() {
                @Override
                public void onSuccess(Object t) {
                    handleResponse((String) t);
                }

                public void handleResponse(String t) {
                    super.onSuccess(t);
                    handleCarsResponse(t, carStyle);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }
            });
        }
    }

    /**
     * Starts one background thread per call; a second call would add another thread consuming the
     * same queue.
     */
    public void moveLooper() {
        // The thread runs until onDestroy. Each pass plays the head segment on carMarker and then
        // removes it. With nothing queued it sleeps one second per pass.
        new Thread() {
            public void run() {
                while (!moveLooperStopped) {
                    moveCarAlongRoute();
                }
            }

            public void moveCarAlongRoute() {
                // While hasCarRoute is set, the queue is emptied on every pass, so the car never
                // animates.
                if (hasCarRoute)
                    updateRouteSegments(2, null);
                if (aMap == null || routeSegments == null || routeSegments.size() == 0) {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Stops the pass when the head segment has no points to play.
                if (aMap == null || routeSegments == null || routeSegments.size() == 0 || routeSegments.get(0) == null || routeSegments.get(0).getOptions() == null || routeSegments.get(0).getOptions().getPoints() == null)
                    return;
                try {
                    // The first segment creates the marker anchored at its bottom centre, at the
                    // segment's first point with the current carBitmap. Later segments reuse that
                    // marker, swapping in the latest icon.
                    if (carMarker == null) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.anchor(0.5f, 1.0f);
                        markerOptions.icon(carBitmap);
                        markerOptions.position(routeSegments.get(0).getOptions().getPoints().get(0));
                        carMarker = aMap.addMarker(markerOptions);
                        carMarker.setRotateAngle(0);
                    } else {
                        carMarker.setIcon(carBitmap);
                        carMarker.setPosition(routeSegments.get(0).getOptions().getPoints().get(0));
                        carMarker.setRotateAngle(0);
                    }
                    if (!carMarker.isVisible())
                        carMarker.setVisible(true);
                    // Visits every point but the last, 10 ms each. A 100-point segment takes 99
                    // steps and a two-point segment only one. The head is then removed; an
                    // exception skips that removal, so the next pass replays the same segment.
                    for (int i = 0; i < routeSegments.get(0).getOptions().getPoints().size() - 1; i++) {
                        LatLng point = routeSegments.get(0).getOptions().getPoints().get(i);
                        carMarker.setPosition(point);
                        if (!carMarker.isVisible())
                            carMarker.setVisible(true);
                        try {
                            sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (routeSegments != null && routeSegments.size() > 0)
                        updateRouteSegments(1, null);
                    return;
                } catch (Exception e) {

                }
            }
        }.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Both camera callbacks pass straight through: handleCameraMove fires while the view moves,
     * and handleCameraIdle fires once it settles.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        handleCameraMove(position);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // 地图移动完成
        handleCameraIdle(position);
    }

    /**
     * Destroys the map view and dismisses any dialog. onDestroy here does not destroy the map
     * view, so the host has to call this itself.
     */
    public void onDestoryMap() {
        if (mapView != null)
            mapView.onDestroy();
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    /**
     * Stops the animation thread through the volatile flag. The player is released only when it is
     * not currently playing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        moveLooperStopped = true;
        if (promptPlayer != null && !promptPlayer.isPlaying()) {
            promptPlayer.release();
            promptPlayer = null;
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Uses the first match only. The formatted address is passed as the first argument and the
        // building as the second, followed by the match's coordinates.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            List<GeocodeAddress> geocodeAddressList = result.getGeocodeAddressList();
            if (geocodeAddressList != null && geocodeAddressList.size() > 0) {
                GeocodeAddress geocodeAddress = geocodeAddressList.get(0);
                String number = geocodeAddress.getFormatAddress();
                String address = geocodeAddress.getBuilding();
                LatLonPoint latLonPoint = geocodeAddress.getLatLonPoint();
                onAddressResolved(number, address, latLonPoint.getLatitude(), latLonPoint.getLongitude());
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getObject() != null) {
        }
        // Returning true consumes every click, so the subclass handler or the meter screen decides
        // what a tap does. The meter screen receives meterInfo as filled by setMileInfo.
        if (marker.equals(carMarker) && carType != typeTaxi && mapStatus == statusArrived) {
            Intent intent = new Intent(getActivity(), MeterInfoActivity.class);
            intent.putExtra("meterinfo", meterInfo);
            startActivity(intent);
        } else {
            handleMarkerClick(marker);
        }
        return true;
    }

    @Override
    public void onPOIClick(Poi poi) {
        // A POI tap only recentres the camera on it at zoom 16.
        LatLng point = poi.getCoordinate();
        String title = poi.getName();
        moveCameraTo(point);
    }

    /**
     * Together with onResumeMap and onDestoryMap, this is how the host forwards lifecycle events
     * to the map view.
     */
    public void onPauseMap() {
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Builds a display title from the first POI: the city name is removed once if present, and
        // the district is prefixed if missing. For example, a title "Tower" in district "D"
        // becomes "DTower". replaceFirst treats the city name as a regular expression. The
        // coordinates passed on are the queried point's, not the POI's.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
            RegeocodeQuery query = result.getRegeocodeQuery();
            String fullAdd = regeocodeAddress.getFormatAddress();
            String province = regeocodeAddress.getProvince();
            String city = regeocodeAddress.getCity();
            String district = regeocodeAddress.getDistrict();

            String poiTitle = buildPoiTitle(regeocodeAddress);

            if (city != null && !city.equals("") && poiTitle != null && poiTitle.contains(city)) {
                poiTitle = poiTitle.replaceFirst(city, "");
            }

            if (district != null && !district.equals("")) {
                if (!poiTitle.contains(district)) {
                    if (!poiTitle.contains(district)) {
                        poiTitle = district + poiTitle;
                    }
                }
            }
            LatLonPoint latLonPoint = query.getPoint();
            onRegeocodeResolved(province, fullAdd, poiTitle, latLonPoint.getLatitude(), latLonPoint.getLongitude());
        }
    }

    public void onResumeMap() {
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map view state into the same bundle that initViews later hands to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onTouch(MotionEvent event) {
        // 触摸到地图
        handleTouch(event);
    }

    /**
     * 设置标题和内容
     *
     * @param t 标题
     * @param c 内容
     */
    public void setTitleAndContent(String t, String c) {
        title = t;
        content = c;
    }

    /**
     * 保存计价信息并写入文件
     *
     * @param total_fee       总费用
     * @param mileage_hundred 过载费
     * @param time_fee        低速费
     * @param mile            地图计算的距离
     * @param time            时间
     * @param basemileage     起步费
     * @param moneyRate       里程费
     * @param waitTimeRate    等待费
     * @param longRoute       长途费
     * @param longFeeRate     长途费率
     * @param totalfeeRate    小费
     */
    public void setMileInfo(String total_fee, String mileage_hundred, String time_fee, String mile,
                            String time, String basemileage, String moneyRate, String waitTimeRate, String longRoute,
                            String longFeeRate, String totalfeeRate) {
        // Copies each fare component into meterInfo, for example total_fee to money and time_fee
        // to tMoney, then calls writeToFile. onMarkerClick later passes this object to
        // MeterInfoActivity.
        meterInfo.setMoney(total_fee);
        meterInfo.setnMoney(mileage_hundred);
        meterInfo.settMoney(time_fee);
        meterInfo.setDistance(mile);
        meterInfo.setTime(time);
        meterInfo.setStart_price(basemileage);
        meterInfo.setRate(moneyRate);
        meterInfo.setTime_rate(waitTimeRate);
        meterInfo.setLong_fee(longRoute);
        meterInfo.setLong_fee_rate(longFeeRate);
        meterInfo.setTipMoney(totalfeeRate);
        meterInfo.writeToFile();
    }
}
