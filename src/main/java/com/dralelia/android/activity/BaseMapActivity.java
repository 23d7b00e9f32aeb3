/*
 * Shared map-screen logic for a ride. It sets up the map and its listeners, keeps a marker at the
 * latest known location, and turns each driver GPS fix into a queued straight-line route whose car
 * marker carries a rendered info view. showInfoWindow picks the pickup-wait or in-trip panel from
 * isFinishOrder, builds a view and hands it to drawRoute, which interpolates points and appends a
 * PolylineHolder to routeList through updateRouteList. RouteAnimThread, started by startAnimation,
 * consumes routeList from the head. initData must create routeList first, because updateRouteList
 * ignores every call while the list is null. Location broadcasts, the pickup countdown and route
 * search results feed back into the same fields.
 */
package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util.AmountUtil;
import com.dralelia.control.util.CommonUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Base class for activities that show a map.
 * */
public abstract class BaseMapActivity extends BaseActivity implements
		OnCameraChangeListener, OnMapTouchListener, OnMarkerClickListener {
	// 0 adds a route, 1 drops the oldest route, 2 clears all routes.
	protected synchronized void updateRouteList(int type, PolylineHolder polylineHolder) {
		// Synchronized because the animation thread drops and clears entries while UI code
		// appends. A null list makes every call a no-op, and type values other than 0, 1 and 2 are
		// ignored.
		if (routeList != null) {
			if (type == 0) {
				routeList.add(polylineHolder);
			} else if (type == 1) {
				// Guarded so that dropping from an empty queue does nothing instead of throwing.
				if (routeList.size() > 0)
					routeList.remove(0);
			} else if (type == 2) {
				routeList.clear();
			}
		}
	}

	/**
	 * Map controller taken from mapView in initComponents; drawRoute also overwrites it with the
	 * map it is given.
	 */
	protected AMap aMap;
	protected TextureMapView mapView;

	/**
	 * Icon for the animated car. Every drawRoute call replaces it, and RouteAnimThread reads it
	 * when it places or moves the marker, so the car shows the most recently rendered info view.
	 */
	BitmapDescriptor carMarkerIcon;
	protected BitmapDescriptor carIcon,businessCarIcon,drivingIcon;
	/**
	 * Last position passed to updateLocationMarker. showInfoWindow measures the driver's distance
	 * from it and skips the estimate while it is null.
	 */
	private LatLng lastLocation = null;

	/**
	 * Static, so it is shared by every instance; beforeInit gives it a fresh list, and
	 * clearMarkers removes its entries from the map.
	 */
	private static List<Marker> markers;
	/**
	 * Marker at the user's location. updateLocationMarker creates it once and then only moves it,
	 * and clearMarkers spares it by id.
	 */
	protected Marker carMarker;

	/**
	 * Car marker that RouteAnimThread moves along the head route, created lazily for the first
	 * route it plays.
	 */
	protected Marker animatedMarker;
	/**
	 * Driving route drawn by RouteResultListener, removed and replaced on each successful drive
	 * result.
	 */
	protected DrivingRouteOverlay routeOverlay;


	private final int defaultCode=100;
	/**
	 * Values for currentState. showInfoWindow assigns stateTimeConsuming while the order is not
	 * finished and stateWaitingDriver once it is, and its switch handles only those two.
	 */
	protected final int stateTimeConsuming=341;
	protected final int stateWaitingDriver=342;
	protected final int stateDrivingInfo=343;
    protected final int stateSpecialCar=344;
	/**
	 * Starts at 0, which matches none of the state constants, until the first showInfoWindow call.
	 */
	protected int currentState=0;


	protected BitmapDescriptor locationMarkerIcon;
	/**
	 * Previous driver fix, so each new fix is drawn as a segment starting here. It is null on the
	 * first fix, when the segment starts and ends at the same point.
	 */
	protected LatLng previousPoint = null;
	/**
	 * Latest driver fix; the pickup estimate measures from lastLocation to it.
	 */
	protected LatLng targetPoint = null;

	protected TextView tvOrderInfo;
	private String distanceText = null;
	/**
	 * reset makes the shared player reusable for each sound. The raw resource is addressed by an
	 * android.resource URI built from the package name and resource id, and prepare loads it
	 * synchronously before start.
	 */
	public void playRawSound(int res) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(getContext(), Uri.parse("android.resource://" + getPackageName() + "/" + res));
			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.start();
	}
	/**
	 * One player for the activity, reused by playRawSound and released in onDestroy.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();

	/**
	 * Pickup-wait panel and in-trip panel; showInfoWindow makes one of them activeInfoView.
	 */
	protected RelativeLayout pickupInfoLayout;
	protected RelativeLayout drivingInfoLayout;
	/**
	 * When true, RouteAnimThread empties routeList at the start of every pass, so queued routes
	 * are discarded rather than played.
	 */
	protected boolean clearRoutesOnAnim = false;
	protected Thread animationThread;
	/**
	 * When false, LocationReceiver ignores location broadcasts and the location marker stays where
	 * it is.
	 */
	protected boolean followLocation = true;
	protected BroadcastReceiver locationReceiver = new LocationReceiver(this);


	/**
	 * Static loop flag for RouteAnimThread. initData sets it true, and a running thread exits
	 * after its current pass once it is false.
	 */
	protected static boolean animating = true;

	@Override
	protected void beforeInit(Bundle savedInstanceState) {
		markers = new ArrayList<>();
		// Must be set before initComponents, which may place the location marker with this icon.
		locationMarkerIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker);

		initComponents(savedInstanceState);
		super.beforeInit(savedInstanceState);
	}

	private void initComponents(Bundle savedInstanceState) {
		mapView = (TextureMapView) findViewById(R.id.texture_mapview_wait);
		mapView.onCreate(savedInstanceState);// This method must be called.

		// Fetched only when it has not already been set.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		/**
		 * Set the map's touch monitoring function.
		 */
		aMap.setOnMapTouchListener(this);

		// Rotation and tilt are off, so the map stays north-up and flat.
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);// Hide zoom buttons.
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setLogoPosition(2);

		// Opening view on a fixed coordinate at zoom 10, replaced once a known location moves the
		// camera to zoom 17.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
				new LatLng(38.4864786144, 106.2324786834), 10);
		aMap.animateCamera(cameraUpdate);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMarkerClickListener(this);

		String city = MyApplication.getInstance().city;
		double latitude = MyApplication.getInstance().latitude;
		double longitude = MyApplication.getInstance().longitude;
		// A 0 in either coordinate is taken to mean there is no fix yet, so no marker is placed
		// until the application has a location.
		if (latitude != 0 && longitude != 0) {
			updateLocationMarker(city, latitude, longitude);
		}
	}
	/**
	 * The panel currently in use, pickupInfoLayout or drivingInfoLayout; setInfoVisibility and
	 * both info paths toggle it.
	 */
	View activeInfoView=null;
	protected void setInfoVisibility(int currentState){
		// Only the value 1 shows the panel; any other value, including the 341–344 state
		// constants, hides it.
		int visibility=currentState==1?View.VISIBLE:View.GONE;
		if(activeInfoView!=null){
			activeInfoView.setVisibility(visibility);
		}
	}
	/**
	 * Subclasses may override this method.
	 */
	@Override
	protected void setupViews(Bundle savedInstanceState) {
	}

	/**
	 * Returns step points along the straight line, leaving out start. In the general branch the
	 * last point equals end. Example: start (0,0), end (1,2), step 2 gives slope 2, offset 0 and
	 * points (0.5,1),(1,2). step must be greater than 0.
	 */
	private List<LatLng> interpolatePoints(LatLng start, LatLng end, int step) {
		List<LatLng> points = new ArrayList<>();
		// General case: longitude is treated as a linear function of latitude, lon = slope*lat +
		// offset, with slope taken from the two endpoints.
		if (start.latitude != end.latitude && start.longitude != end.longitude) {
			double slope = AmountUtil.divide(AmountUtil.subtract(start.longitude, end.longitude),
					AmountUtil.subtract(start.latitude,end.latitude));
			double latitudePos = start.latitude;
			double c = AmountUtil.multiply(latitudePos, slope);
			double offset = AmountUtil.subtract(start.longitude, c);
			// Latitude advances in equal increments, and each longitude is recomputed from the
			// line rather than accumulated.
			double increment = AmountUtil.divide(AmountUtil.subtract(end.latitude, start.latitude), step);
			for (int j = 0; j < step; j++) {
				latitudePos = AmountUtil.add(latitudePos, increment);
				double longitudePos = AmountUtil.add(AmountUtil.multiply(latitudePos, slope),offset);
				LatLng point = new LatLng(latitudePos, longitudePos);
				points.add(point);
			}
		} else if (start.latitude == end.latitude) {// Same latitude: step along the longitude only.
			double increment = AmountUtil.divide(AmountUtil.subtract(end.longitude, start.longitude), step);
			double longitudePos = start.longitude;
			for (int j = 0; j < step; j++) {
				longitudePos = AmountUtil.add(longitudePos, increment);
				LatLng point = new LatLng(start.latitude, longitudePos);
				points.add(point);
			}
		} else {
			// Reached only when the longitudes are equal and the latitudes differ; identical
			// points take the branch above, with an increment of 0.
			double increment = AmountUtil.divide(AmountUtil.subtract(end.latitude, start.latitude), step);
			double latitudePos = start.latitude;
			for (int j = 0; j < step; j++) {
				latitudePos = AmountUtil.add(latitudePos, increment);
				LatLng point = new LatLng(latitudePos, start.longitude);
				points.add(point);
			}
		}
		return points;
	}

	/**
	 * Zoom 16, one level wider than the 17 used for the location marker.
	 */
	protected void moveCameraTo(LatLng location) {
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location,
				16);
		aMap.animateCamera(cameraUpdate);
	}
	/**
	 * Endpoints of the segment being drawn, plus the last pair UpdateWaitInfoRunnable drew; the
	 * two pairs are compared by reference to detect a repeated segment.
	 */
	LatLng startPoint ,endPoint, lastStartPoint, lastEndPoint;
	/**
	 * When true, showInfoWindow treats the driver as arrived; the finished-order path clears it.
	 */
	protected boolean driverReached;
	/**
	 * isFirstEstimate fixes estimatedTime at the first estimate of a pickup, as ten minutes after
	 * that moment in HH:mm. The finished-order path re-arms it.
	 */
	protected boolean isFirstEstimate=true;
	String estimatedTime="";
	/**
	 * Called with each driver fix. isFinishOrder chooses the pickup panel (false) or the in-trip
	 * panel (true), and type picks the car icon. The pickup path renders its own view and queues
	 * it with drawRoute, while the trip path hands off to DriveInfoRunnable. previousPoint
	 * advances only when the method reaches its end, so the early returns leave it unchanged.
	 */
	protected synchronized void showInfoWindow(final LatLng gpsLatLng, BitmapDescriptor centerMarker,
									final int type,boolean isFinishOrder,
									final String cost,final String mileageFee,
									final String timeFee, final String distance,
									final String duration,boolean isPriceDisplay,
									String predictLeave) {
		if (aMap != null) {
			if (!isFinishOrder) {
				currentState=stateTimeConsuming;
			} else {
                currentState=stateWaitingDriver;
			}
			targetPoint = gpsLatLng;
			// The first fix has no previous point, so its segment is a single point and the car
			// simply appears there.
			startPoint=previousPoint==null?gpsLatLng:previousPoint;
			endPoint=gpsLatLng;
			Log.d("mapdebug","addMaker:"+ (currentState==stateTimeConsuming));
			switch (currentState) {
				case stateTimeConsuming:
					LayoutInflater inflater = LayoutInflater.from(getContext());
					View viewTimeConsuming = inflater.inflate(R.layout.view_infowindow_time_consuming_taxi, null);
					LinearLayout lLtimeConsuming = (LinearLayout) viewTimeConsuming
							.findViewById(R.id.ll_infowindow_show_one);
					TextView tvGetTime = (TextView) viewTimeConsuming
							.findViewById(R.id.tv_time_minute_front);
					TextView tvGetAddress = (TextView) viewTimeConsuming
							.findViewById(R.id.tv_infowindow_get_center_address_front);
					TextView tvGetMileage = (TextView) viewTimeConsuming
							.findViewById(R.id.tv_distance_passengers_journey);
					ImageView ivSpecialDesignated = (ImageView) viewTimeConsuming
							.findViewById(R.id.iv_taxi_special_designated_icon);
					// Defaults to the pickup panel, and switches to it if the active panel is some
					// other view.
					activeInfoView=activeInfoView==null?pickupInfoLayout:activeInfoView;
					if (activeInfoView!= null
							&& activeInfoView.getId() != R.id.rl_infowindow_pick_up_car_time) {
						activeInfoView = pickupInfoLayout;
					}
					// isPriceDisplay true hides the time block in the marker view.
					if (isPriceDisplay == true) {
						lLtimeConsuming.setVisibility(View.GONE);
					} else {
						lLtimeConsuming.setVisibility(View.VISIBLE);
					}

					// Estimate the driver's arrival from the straight-line distance.
					if (lastLocation != null && targetPoint != null) {
						distanceText = computeDistanceKm(lastLocation, targetPoint);
						if(distanceText == null || distanceText.equals("")) return;
						// Example: 2,340 m gives 23.4 after dividing by 100, ceil 24, then 2.4 km;
						// the wait is ceil(2.4 / 0.5) = 5 minutes.
						double distanceKm = Double.parseDouble(distanceText);
						int waitMinutes = (int)Math.ceil(AmountUtil.divide(distanceKm,0.5));
						// A zero distance still shows at least one minute.
						if(waitMinutes == 0) waitMinutes = 1;

						// Once the driver has arrived, no estimate is drawn. Only the first
						// arrival plays the sound and starts the five-minute countdown thread,
						// which then redraws the marker itself. Later calls return here until the
						// finished-order path clears firstReachStartPoint.
						if(driverReached||firstReachStartPoint){
							Log.d("声音","addMaker-1111-"+driverReached+"---"+firstReachStartPoint);
							if(!firstReachStartPoint) {
								waitingForPickup = true;
								playRawSound(R.raw.driver_reach);
								new Thread(new WaitCountdownRunnable(this, type)).start();
								firstReachStartPoint = true;
							}
							return;
						}else {
							String strWait = ",司机预计<font color='#FFAC1E'>" + waitMinutes + "</font>分钟后到达";
							String strDistanceFormat = "距离您<font color='#FFAC1E'>" + distanceKm + "</font>公里";
							tvGetMileage.setText(Html.fromHtml(strDistanceFormat+strWait));
							long current = System.currentTimeMillis();
							SimpleDateFormat format = new SimpleDateFormat("HH:mm");
							// Clock time of arrival: now + waitMinutes minutes, shown as HH:mm.
							String time = format.format(current+waitMinutes*60*1000);
							if(isFirstEstimate){
								// Example: at 14:05 the free-cancel time becomes 14:15 and stays
								// fixed for this pickup.
								estimatedTime=format.format(current+10*60*1000);
								isFirstEstimate=false;
							}

							String hintHtml = null;
							// null, empty and "0" all count as having no reservation.
							if(predictLeave == null || predictLeave.equals("") || predictLeave.equals("0")){
								// No reserved departure time: show the estimated arrival.
								hintHtml = String.format("等待司机接驾，预计<font color='#22A82C'>%s</font>达到，"
										+estimatedTime+"后司机未达到可免费取消订单。", time);
							}else{
								// Reserved departure time.
								SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								// predictLeave must match yyyy-MM-dd HH:mm:ss. A parse failure is
								// swallowed and hintHtml stays null.
								try {
									Date date = inputFormat.parse(predictLeave);
									Calendar cal = Calendar.getInstance();
									cal.setTime(date);
									// Calendar months are zero-based, hence the +1.
									int month = cal.get(Calendar.MONTH) + 1;
									int day = cal.get(Calendar.DAY_OF_MONTH);
									int hour = cal.get(Calendar.HOUR_OF_DAY);
									int minute = cal.get(Calendar.MINUTE);
									String paddedMinute = "";
									// Only the minute is zero-padded; the hour is shown as is,
									// e.g. 9:05.
									if(minute < 10){
										paddedMinute = "0" + String.valueOf(minute);
									}else{
										paddedMinute = String.valueOf(minute);
									}
									hintHtml = "等待司机接驾，预约出发时间<font color='#22A82C'>" + month + "月" +
											day + "日" + hour + ":" + paddedMinute + "</font>，请提前做好出发准备。";
								}catch (Exception ee){}
							}
							if(tvOrderInfo != null) tvOrderInfo.setText(Html.fromHtml(hintHtml));

						}

					}
					// The panel is hidden while the rendered view rides on the car marker.
					activeInfoView.setVisibility(View.GONE);

					Log.d("mapdebug", "111111111:"+viewTimeConsuming);
					RelativeLayout.LayoutParams pa=null;
					Log.d("mapdebug", "55555:("+type+")"+ (type==1));
					// Each recognised type gets a 30x39 dp icon slot. Type 1 gets the car icon,
					// 2–4 and codes from inter_special_type get the business icon, 7 gets the
					// driving icon, and 5 gets the business icon.
					if(type==1){
						ivSpecialDesignated.setBackgroundResource(R.drawable.icon_car);
						pa= new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getContext(), 30),CommonUtils.dpToPx(getContext(), 39));
						Log.d("mapdebug", "6666:"+ivSpecialDesignated+"pa"+pa);
					}
					else if(type == 2||type == 3||type == 4
                            ||isSpecialType(String.valueOf(type))){
                        ivSpecialDesignated.setBackgroundResource(R.drawable.icon_car_business);
                        pa= new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getContext(), 30),CommonUtils.dpToPx(getContext(), 39));
					}else if(type == 7){
						ivSpecialDesignated.setBackgroundResource(R.drawable.icon_generation_driving);
						pa= new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getContext(), 30),CommonUtils.dpToPx(getContext(), 39));
					}else if(type == 5){
						ivSpecialDesignated.setBackgroundResource(R.drawable.icon_car_business);
						pa= new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getContext(), 30),CommonUtils.dpToPx(getContext(), 39));
					}

					Log.d("mapdebug", "22222:"+viewTimeConsuming);
					// Centres the icon under the time block of the rendered view.
					pa.addRule(RelativeLayout.CENTER_HORIZONTAL);
					pa.addRule(RelativeLayout.BELOW, R.id.ll_infowindow_show_one);
					Log.d("mapdebug", "3333:"+viewTimeConsuming);
					ivSpecialDesignated.setLayoutParams(pa);
					Log.d("mapdebug", "4444:icon"+ivSpecialDesignated);

					Log.d("mapdebug", "4444:"+viewTimeConsuming);
					viewTimeConsuming.requestLayout();
					Log.d("mapdebug", "viewBitMap:"+viewTimeConsuming);
					// fromView renders the inflated view to a bitmap, which becomes the car icon
					// for the queued segment.
					drawRoute(startPoint, endPoint, aMap, BitmapDescriptorFactory.fromView(viewTimeConsuming), 0);
					break;

				case stateWaitingDriver:
					Log.e("声音"," two addMarkerInfo: isFirstReachStartPoint:"+firstReachStartPoint);
					// A finished order resets the arrival flags, so the next pickup starts a fresh
					// estimate and countdown. The new currentState also ends any running countdown
					// loop.
					firstReachStartPoint = false;
					driverReached=false;
					isFirstEstimate=true;
					// Switches to the in-trip panel, hiding the previous one.
					if(activeInfoView==null||activeInfoView.getId()!=R.id.rl_infowindow_driving_special_car){
						if(activeInfoView!=null)
							activeInfoView.setVisibility(View.GONE);
						activeInfoView=drivingInfoLayout;
					}
					Log.e("mapdebug"," two addMarkerInfo: 2222222222");
					// runOnUiThread runs the view work at once if already on the UI thread, and
					// posts it there otherwise.
					runOnUiThread(new DriveInfoRunnable(this, type, distance, duration, cost, mileageFee, timeFee, startPoint, endPoint));

					break;
			}
			// Remembered so the next fix draws its segment from here.
			previousPoint = gpsLatLng;
		}
		System.gc();
	}

	/**
	 * True while the countdown may run. It is set when the driver first arrives and cleared when
	 * the five minutes run out.
	 */
	protected boolean waitingForPickup=true;
	/**
	 * Static, so it is shared across instances; initData resets it.
	 */
	protected static boolean firstReachStartPoint = false;

	/**
	 * FIFO queue of segments for RouteAnimThread. initData creates it, and it is added to, trimmed
	 * and cleared only through updateRouteList.
	 */
	protected List<PolylineHolder> routeList;

	/**
	 * Queues a straight-line route between the two points for the car animation.
	 */
	public void drawRoute(LatLng startPoint, LatLng endPoint, AMap aMap, BitmapDescriptor carIcon, int type) {
		// Overwrites the activity's map and car icon; the icon applies to whichever route the
		// animation thread plays next.
		this.aMap = aMap;
		this.carMarkerIcon = carIcon;

		PolylineOptions polylineOptions = new PolylineOptions();
		List<LatLng> points;
		// Distinct points give 100 interpolated points, while identical points give a two-point
		// list so the car still has a position.
		if(startPoint.latitude != endPoint.latitude || startPoint.longitude != endPoint.longitude) {
			points = interpolatePoints(startPoint, endPoint, 100);
		}else {
			points = new ArrayList<>();
			points.add(startPoint);points.add(endPoint);
		}

		for (int k = 0; k < points.size(); k++) {
			polylineOptions.add(points.get(k));
		}
		PolylineHolder polylineHolder = new PolylineHolder(this);
		polylineHolder.setPolylineOptions(polylineOptions);
		// Appends to the tail; the animation thread plays from the head.
		updateRouteList(0, polylineHolder);
	}

	private String computeDistanceKm(LatLng p1, LatLng p2) {
		if(p1 == null || p2 == null) return null;

		// Straight-line distance in metres, turned into kilometres rounded up to 0.1 km (see the
		// worked example in showInfoWindow); null when either point is null.
		float distance = AMapUtils.calculateLineDistance(p1, p2) / 100;
		double distancekm= Math.ceil(distance)/10;
		return String.valueOf(distancekm);
	}

	protected void updateLocationMarker(String city, double latitude,
										double longitude) {
		// Returns early before the map exists. Otherwise it creates the location marker on the
		// first call, only moves it afterwards, and zooms to 17 around it.
		if (mapView == null || aMap == null)
			return;

		LatLng latLng = new LatLng(latitude, longitude);
		if (carMarker == null) {
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.icon(locationMarkerIcon);
			markerOptions.position(latLng);
			carMarker = aMap.addMarker(markerOptions);
		} else
			carMarker.setPosition(latLng);

		// Stored for the pickup distance estimate in showInfoWindow.
		lastLocation = latLng;
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 17);
		aMap.animateCamera(cameraUpdate);
	}

	protected AlertDialog promptDialog;

	/**
	 * Reuses one dialog and inflates a fresh content layout on each call, setting it after show.
	 * Touching outside does not close it, and a null text keeps the layout's default message.
	 */
	protected void showPromptDialog(String text, final PromptCallback callback) {
		if (promptDialog == null) {
			promptDialog = new AlertDialog.Builder(getContext()).create();
		}
		promptDialog.setCanceledOnTouchOutside(false);
		promptDialog.dismiss();
		promptDialog.show();
		View layout = LayoutInflater.from(getContext()).inflate(
				R.layout.view_dialog_prompt_info_no_operation, null);
		TextView tvDialogInfo = (TextView) layout
				.findViewById(R.id.tv_dialog_prompt_info);
		TextView tvCancel = (TextView) layout
				.findViewById(R.id.tv_dialog_prompt_cannel);
		if (text != null) {
			tvDialogInfo.setText(text);
		}
		tvCancel.setOnClickListener(new DialogCancelListener(this, callback));

		Window window = promptDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = (int) (getContext().getResources()
				.getDisplayMetrics().widthPixels * 0.9); // 90% of the screen width.
		window.setAttributes(layoutParams);
		window.setContentView(layout);
	}

	protected void setScrollEnabled(boolean enabled) {
		aMap.getUiSettings().setScrollGesturesEnabled(enabled);
	}

	protected void setZoomEnabled(boolean enabled) {
		aMap.getUiSettings().setZoomGesturesEnabled(enabled);
	}

	/**
	 * Removes the tracked markers, then every marker on screen, except the location marker matched
	 * by id. Nothing is removed while markers is empty.
	 */
	protected synchronized void clearMarkers() {
		if (aMap != null && markers != null && markers.size() > 0) {
			for (Marker marker : markers) {
				if (marker != null
						&& (carMarker == null || !marker.getId().equals(carMarker.getId()))) {
					marker.remove();
				}
			}
			List<Marker> listMarkers = aMap.getMapScreenMarkers();
			for (int i = 0; i < listMarkers.size(); i++) {
				Marker m = listMarkers.get(i);
                if(carMarker == null || !m.getId().equals(carMarker.getId())) { // Remove all except the location marker.
                    m.remove();
                }
			}
			markers.clear();
		}
	}

	@Override
	protected String getPassengerId() {
		// Read from the private user_id preferences; an empty string when absent.
		return getSharedPreferences("user_id", Context.MODE_PRIVATE)
				.getString("uid", "");
	}

	@Override
	protected String getToken() {
		// Same preferences file as getPassengerId; an empty string when absent.
		return getSharedPreferences("user_id", Context.MODE_PRIVATE)
				.getString("token", "");
	}

	/**
	 * Each call starts another RouteAnimThread, and all of them consume the same routeList.
	 */
	public void startAnimation() {
		animationThread = new RouteAnimThread(this);
		animationThread.start();
	}


	/**
	 * Route search callback that draws the first driving path of each result.
	 */
	protected OnRouteSearchListener routeSearchListener =new RouteResultListener(this);

	/**
	 * Function to monitor map touch.
	 */
	@Override
	public void onTouch(MotionEvent event) {

	}

	/**
	 * Compares the decimal string of each entry in inter_special_type with taxiType by exact
	 * string match, so "05" does not match 5.
	 */
	protected boolean isSpecialType(String taxiType) {
		boolean isSpecial = false;
		int[] specialType = getResources().getIntArray(R.array.inter_special_type);
		for (int value : specialType) {
			if (String.valueOf(value).equals(taxiType)) {
				isSpecial = true;
				break;
			}
		}
		return isSpecial;
	}
	@Override
	protected void initData() {
		// Resets the statics shared across instances and creates routeList, which updateRouteList
		// needs before it will queue anything.
		animating = true;
		firstReachStartPoint = false;
		routeList = new ArrayList<>();
		carIcon= BitmapDescriptorFactory.fromResource(R.drawable.icon_car);
		businessCarIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_business);
		drivingIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_generation_driving);
		// The action string is this class's full name. Registration errors are swallowed, so the
		// screen still opens.
		IntentFilter filter = new IntentFilter("com.dralelia.android.activity.BaseMapActivity");
		try {
			registerReceiver(locationReceiver, filter);
		}catch (Exception e){
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the shared player, so playRawSound cannot be used after this.
		mediaPlayer.release();
		super.onDestroy();
	}
}
