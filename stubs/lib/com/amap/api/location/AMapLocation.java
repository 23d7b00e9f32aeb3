// Stand-in for a location SDK location fix: a Location with province, city, district, adcode, city code, address and an error code (0 = success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	String province = "";
	String city = "";
	String district = "";
	String adCode = "";
	String cityCode = "";
	String address = "";
	int errorCode;
	String errorInfo = "success";

	AMapLocation(String provider) {
		super(provider);
	}

	public String getProvince() {
		return province;
	}

	public String getDistrict() {
		return district;
	}

	public String getCity() {
		return city;
	}

	public String getAdCode() {
		return adCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAddress() {
		return address;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}
}
