// Stand-in for the location SDK's location client (no device): each start sends, on the main thread, the fix named by the system property taxi.location.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PlaceTable.Area;

public class AMapLocationClient {

	/** "lat,lng,city,adcode,address", e.g. "22.5431,114.0579,Shenzhen,440300,Futian". */
	public static final String LOCATION_PROPERTY = "taxi.location";
	/** The error code sent when the property is missing or cannot be read. */
	public static final int ERROR_NO_LOCATION = 1;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option;
	private Runnable pending;

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	/** Sends one fix: the property's location, or an error fix when it is not set or not readable. */
	public void startLocation() {
		stopLocation();
		final AMapLocation location = read(System.getProperty(LOCATION_PROPERTY));
		pending = new Runnable() {
			@Override
			public void run() {
				pending = null;
				AMapLocationListener l = listener;
				if (l != null)
					l.onLocationChanged(location);
			}
		};
		mainHandler.post(pending);
	}

	public void stopLocation() {
		if (pending != null)
			mainHandler.removeCallbacks(pending);
		pending = null;
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private static AMapLocation read(String setting) {
		AMapLocation location = new AMapLocation("stand-in");
		location.setTime(System.currentTimeMillis());
		String[] parts = setting == null ? new String[0] : setting.split(",", 5);
		try {
			if (parts.length < 2)
				throw new IllegalArgumentException("set the system property " + LOCATION_PROPERTY
						+ " to lat,lng,city,adcode,address");
			location.setLatitude(Double.parseDouble(parts[0].trim()));
			location.setLongitude(Double.parseDouble(parts[1].trim()));
		} catch (IllegalArgumentException e) {
			location.errorCode = ERROR_NO_LOCATION;
			location.errorInfo = "no location: " + e.getMessage();
			return location;
		}
		location.city = parts.length > 2 ? parts[2].trim() : "";
		location.adCode = parts.length > 3 ? parts[3].trim() : "";
		location.address = parts.length > 4 ? parts[4].trim() : "";
		// City code, province and district come from the search stand-in's area table when it knows the adcode.
		Area area = PlaceTable.area(location.adCode);
		if (area != null) {
			location.cityCode = area.cityCode;
			if (area.level.equals("district"))
				location.district = area.name;
			while (area != null && !area.level.equals("province"))
				area = PlaceTable.area(area.parent);
			location.province = area != null ? area.name : "";
		}
		return location;
	}
}
