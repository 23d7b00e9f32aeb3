/*
 * Wraps the AMap GeocodeSearch so subclasses get forward and reverse geocoding results as plain
 * strings and coordinates. initData loads the province-name array and creates one GeocodeSearch
 * with this activity as its listener. The SDK then calls onGeocodeSearched or onRegeocodeSearched,
 * which unpack the first address or the reverse result and pass it to the abstract
 * onGeocodeAddress or onRegeocodeAddress. A failed result code shows a toast instead.
 * stripProvinceName and combineAddress are helpers that subclasses can use to tidy the strings
 * they receive.
 */
package com.dralelia.android.activity;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.draratra.taxi96568.R;
import com.dralelia.android.net.geocode.GeocodeListener;

import java.util.List;

/**
 * 和高德地图SDK相关的BaseActivity
 * 
 * 
 */
public abstract class BaseGeocodeActivity extends BaseActivity implements
		GeocodeListener {

	/**
	 * Filled in initData and, if it is still null, on the first call to stripProvinceName.
	 */
	protected String[] provinceNames;
	private GeocodeSearch geocodeSearch;

	/**
	 * 初始化高德地图的GeocodeSearch
	 */
	private void initGeocodeSearch() {
		// The guard keeps a single GeocodeSearch per activity, so calling initData again does not
		// create a second search with its own listener.
		if (geocodeSearch == null) {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(this);
		}
	}

	/**
	 * 去除省份名称开头的字并返回简略名字
	 * 
	 * @param province
	 * @return
	 */
	protected String stripProvinceName(String province) {
		if (provinceNames == null) {
			provinceNames = getResources().getStringArray(R.array.province_name);
		}
		// Returns at the first array entry that is a prefix, so the array order decides which
		// entry is stripped. replaceFirst treats the entry as a regular expression. With the entry
		// "AB" and the input "ABC" the result is "C". If no entry matches, the input comes back
		// unchanged.
		for (String name : provinceNames) {
			if (province.startsWith(name)) {
				return province.replaceFirst(name, "");
			}
		}
		return province;
	}

	/**
	 * 处理逆地理编码返回的地址
	 * 
	 * @param provinceName
	 * @param formateAddress
	 * @param building
	 * @param latitude
	 * @param longtitude
	 */
	protected abstract void onRegeocodeAddress(String provinceName,
			String formateAddress, String building, double latitude,
			double longtitude);

	/**
	 * 处理地理编码返回的结果
	 * 
	 * @param provinceName
	 * @param formateAddress
	 * @param building
	 * @param latitude
	 *            纬度
	 * @param longtitude
	 *            经度
	 */
	protected abstract void onGeocodeAddress(String provinceName,
			String formateAddress, String building, double latitude,
			double longtitude);

	/**
	 * 判断information是否以prefix开头
	 * 
	 * @param prefix
	 * @param information
	 * @return
	 */
	protected boolean isPrefixOf(String prefix, String information) {
		return information.startsWith(prefix);
	}

	/**
	 * 详细地址不以城市开头时，在前面拼接城市
	 * 
	 * @param city
	 * @param formateAddress
	 *            详细地址
	 * @return
	 */
	protected String combineAddress(String city, String formateAddress) {
		// For example, city "X" with "XRoad 1" stays "XRoad 1", while "Road 1" becomes "XRoad 1".
		return isPrefixOf(city, formateAddress) ? formateAddress : (city
				+ formateAddress);
	}

	@Override
	protected void initData() {
		provinceNames = getResources().getStringArray(R.array.province_name);
		initGeocodeSearch();
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			List<GeocodeAddress> list = result.getGeocodeAddressList();
			// A null or empty list ends the method here with no callback and no toast.
			if (list != null && list.size() > 0) {
				GeocodeAddress geocodeAddress = list.get(0);

				String detailedAddress = geocodeAddress.getFormatAddress();
				String buildingNumber = geocodeAddress.getBuilding();
				// The province, not the city, is what reaches the provinceName parameter.
				String cityName = geocodeAddress.getProvince();
				LatLonPoint latLngPoint = geocodeAddress.getLatLonPoint();

				onGeocodeAddress(cityName, detailedAddress, buildingNumber,
						latLngPoint.getLatitude(), latLngPoint.getLongitude());
			}
		} else {
			showToast(getString(R.string.unable_to_get_location));
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			RegeocodeAddress regeAddress = result.getRegeocodeAddress();
			RegeocodeQuery query = result.getRegeocodeQuery();

			String detailedAddress = regeAddress.getFormatAddress();
			String buildingName = regeAddress.getBuilding();
			String cityName = regeAddress.getProvince();
			// The coordinates come from the query that was sent, not from the returned address.
			LatLonPoint latLngPoint = query.getPoint();

			onRegeocodeAddress(cityName, detailedAddress, buildingName,
					latLngPoint.getLatitude(), latLngPoint.getLongitude());
		} else {
			showToast(getString(R.string.unable_to_get_location));
		}
	}
}
