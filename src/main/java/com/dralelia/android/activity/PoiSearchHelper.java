/*
 * Runs AMap POI searches, either around a point or by keyword, and turns the asynchronous results
 * into PositionBean rows pushed into a PositionAdapter. There is one shared instance, and
 * getInstance swaps in the caller's adapter, so results go to whichever adapter was set last.
 */
package com.dralelia.android.activity;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.dralelia.android.adapter.PositionAdapter;
import com.dralelia.model.entity.PositionBean;

import java.util.ArrayList;

public class PoiSearchHelper implements OnPoiSearchListener {
	// 单例模式
	private static PoiSearchHelper instance;
	private Context context;
	// 附近上车地址适配器
	private PositionAdapter adapter;
	private PoiSearch.Query query;
	private PoiSearch poiSearch;
	// 是否为附近查询
	private boolean isNearbyMode = false;

	private PoiSearchHelper(Context context) {
		this.context = context;
	}

	/**
	 * The Context from the first call is kept for all later searches; contexts from later calls
	 * are ignored.
	 */
	public static PoiSearchHelper getInstance(Context context, PositionAdapter adapter) {
		if (instance == null) {
			instance = new PoiSearchHelper(context);
		}
		instance.setAdapter(adapter);
		return instance;
	}

	private void setAdapter(PositionAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 附近位置查询接口
	 *
	 * @param latLonPoint
	 * @param city
	 * @param isNearbyMode
	 */
	public void searchNearby(LatLonPoint latLonPoint, String city, boolean isNearbyMode) {
		// The query asks for the listed categories with an empty keyword, 20 results and the first
		// page. With a null point or city no search starts, so the adapter keeps its rows.
		this.isNearbyMode = isNearbyMode;
		query = new PoiSearch.Query("",
				"商务住宅|学校|地铁|公交站|景区", city);
		query.setPageSize(20);
		query.setPageNum(0);
		if (latLonPoint != null && city != null) {
			poiSearch = new PoiSearch(context, query);
			poiSearch.setOnPoiSearchListener(this);
			// 设置搜索区域为以latLonPoint为圆心，其周围3000米范围
			poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint,
					3000, true));
			poiSearch.searchPOIAsyn();
		}
	}

	/**
	 * 关键字查询接口
	 *
	 * @param keyWord
	 * @param city
	 * @param isNearbyMode
	 */
	public void searchKeyword(String keyWord, String city, boolean isNearbyMode) {
		// The isNearbyMode stored here is what onPoiSearched passes to the adapter, so when
		// searches overlap, the flag from the latest call applies.
		this.isNearbyMode = isNearbyMode;
		query = new PoiSearch.Query(keyWord, "", city);
		poiSearch = new PoiSearch(context, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	/* 必须实现方法 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only the success code updates the adapter. Items without coordinates are dropped. The
		// district name is prefixed when missing, so district "DistA" with snippet "Road 1" gives
		// "DistARoad 1".
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null) {
				ArrayList<PoiItem> resultList = result.getPois();
				ArrayList<PositionBean> positions = new ArrayList<PositionBean>();
				for (PoiItem poiItem : resultList) {
					LatLonPoint point = poiItem.getLatLonPoint();
					if (point != null) {
						double lng = point.getLongitude();
						double lat = point.getLatitude();
						String title = poiItem.getTitle();
						String adname = poiItem.getAdName();
						String address = poiItem.getSnippet();
						if (!address.contains(adname))
							address = adname + address;
						if (!title.contains(adname))
							title = adname + title;
						PositionBean model = new PositionBean(lat, lng, title, address, 0);
						positions.add(model);
					}
				}
				adapter.updatePositions(positions, this.isNearbyMode);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {

	}

}
