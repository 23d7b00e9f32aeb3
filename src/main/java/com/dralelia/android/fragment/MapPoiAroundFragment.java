/*
 * Adds POI search on top of the map fragment, in two flows. searchCenterPois finds nearby places
 * around a point and hands them to a PoiMarkerManager to draw as markers. searchNearby runs a
 * similar search and passes the place nearest the result's bound center to the subclass through
 * onLocationResolved. Marker and info-window clicks copy the chosen place's address and
 * coordinates into the shared selectedAddress, selectedLatitude and selectedLongitude fields and
 * into infoWindowText, whose tag holds the coordinates as strings. searchPaused gates the center
 * search and its results, while the nearby-search callbacks set searchIdle back to true whenever
 * they end without resolving a location.
 */
package com.dralelia.android.fragment;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.draratra.taxi96568.R;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.control.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图界面 封装地图界面中POI相关搜索的方法
 */
public abstract class MapPoiAroundFragment extends MapFragment {
    /**
     * 周边搜索使用的POI关键字与类型
     */
    private static final String POI_AROUND_TYPE = "商务住宅|学校|地铁|公交站|景区";
    /**
     * Center of the latest searchCenterPois call; set only when the given point has nonzero
     * latitude and longitude.
     */
    private LatLonPoint centerPoint = null;
    /**
     * Last result accepted by centerSearchListener, meaning one whose query equals centerQuery at
     * the time it arrived.
     */
    PoiResult poiResult; // poi返回的结果
    /**
     * Query of the latest center search; centerSearchListener compares each reply against it with
     * equals to drop replies to earlier queries.
     */
    PoiSearch.Query centerQuery; // Poi查询条件类
    private PoiSearch centerSearch; // POI搜索
    private String searchKeyword = "";
    /**
     * Handles replies to searchCenterPois. On success with the current query it stores the result,
     * clears the previous markers, and draws new ones only when the camera zoom is 17 or more;
     * with no POIs but suggested cities it shows those cities in a toast instead.
     */
    private PoiSearch.OnPoiSearchListener centerSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int rCode) {
            // Replies that arrive after pauseSearch are dropped, so markers that pauseSearch
            // removed do not come back.
            if (searchPaused) {
                return;
            }
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                    // If searchCenterPois ran again before this reply arrived, centerQuery has
                    // been replaced and this stale result is ignored.
                    if (poiResult.getQuery().equals(centerQuery)) {// 是否是同一条
                        MapPoiAroundFragment.this.poiResult = poiResult;
                        pois = MapPoiAroundFragment.this.poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                        List<SuggestionCity> suggestionCities = MapPoiAroundFragment.this.poiResult
                                .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字相关的城市信息
                        if (pois != null && pois.size() > 0) {
                            if (markerManager != null) {
                                // Old markers are removed before the zoom check, so a successful
                                // search at low zoom leaves no POI markers on the map, while
                                // markerManager still refers to the removed manager.
                                markerManager.removeFromMap();
                            }
                            Log.e("MapPoi", "onPoiSearched: zoom" + aMap.getCameraPosition().zoom);
                            // For example, at zoom 16.5 the markers are cleared and none are
                            // added; at zoom 17.0 a new manager draws the current pois.
                            if (aMap.getCameraPosition().zoom >= 17) {
                                markerManager = new PoiMarkerManager(MapPoiAroundFragment.this, aMap, pois);
                                markerManager.addToMap();
                            }

                        } else if (suggestionCities != null && suggestionCities.size() > 0) {
                            showSuggestionCities(suggestionCities);
                        } else {
                            Log.e("MapPoi", "onPoiSearched:---111111111");
                        }
                    }
                } else {
                    Log.e("MapPoi", "onPoiSearched:---222222");
                }
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int rCode) {

        }

    };
    /**
     * The marker whose icon was last set on click; the click listener assigns it together with
     * selectedMarker.
     */
    Marker highlightedMarker; // 高亮 用于记录当前高亮的marker
    Marker selectedMarker; // 用于记录当前选中的marker
    /**
     * Reset to 0 before every search, so only the first page of results is ever requested.
     */
    private int pageNum = 0; // 分页查询Poi时的页码
    private RelativeLayout infoWindowLayout;
    private TextView titleView;
    private TextView snippetView;
    private LatLonPoint nearbyCenter;
    PoiSearch.Query nearbyQuery;
    private PoiSearch nearbySearch;
    /**
     * Icon per marker position in markerManager: resetSelectedMarker uses entries 0 to 9 and falls
     * back to icon_poi_dot past that. All ten entries name the same drawable.
     */
    private int[] poiIconIds = {
            R.drawable.icon_poi_dot,
            R.drawable.icon_poi_dot,
            R.drawable.icon_poi_dot,
            R.drawable.icon_poi_dot,
            R.drawable.icon_poi_dot,
            R.drawable.icon_poi_dot,
            R.drawable.icon_poi_dot,
            R.drawable.icon_poi_dot,
            R.drawable.icon_poi_dot,
            R.drawable.icon_poi_dot,
    };
    /**
     * City used to scope nearby searches; both search methods fill it from the "city_loc"
     * preference only while it is still null, so a value already set is kept.
     */
    protected String cityName;
    List<PoiItem> pois; // 存放POI结果
    PoiMarkerManager markerManager; // 标记管理类
    /**
     * A marker carrying an object is treated as a POI: the info window is shown, the previous
     * selection's icon is restored, and the new marker becomes both selected and highlighted
     * before its title and snippet are displayed. A marker with no object hides the info window
     * and clears the selection. Both branches return true, consuming the click.
     */
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.getObject() != null) {
                setInfoWindowVisible(true);

                // Anything thrown from the PoiItem cast through showPoiInfo is caught by the empty
                // catch below, so the click is still consumed.
                try {
                    PoiItem selectedPoiItem = (PoiItem) marker.getObject();
                    if (selectedMarker == null) {
                        selectedMarker = marker;

                    } else {
                        // resetSelectedMarker restores the old marker's icon and nulls
                        // selectedMarker; the next line then points it at the clicked marker.
                        resetSelectedMarker();
                        selectedMarker = marker;
                    }
                    highlightedMarker = marker;
                    highlightedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.icon_poi_dot)));
                    showPoiInfo(selectedPoiItem);
                } catch (Exception e) {
                }
            } else {
                setInfoWindowVisible(false);
                resetSelectedMarker();
            }
            return true;
        }
    };
    protected RelativeLayout centerLocationLayout;
    protected RelativeLayout hereOnCarLayout;
    protected TextView centerAddressView;
    @SuppressWarnings("CanBeFinal")
    protected List<TopMenuBaseFragment> topMenuFragments = new ArrayList<>();
    protected boolean infoWindowClicking = false;
    protected boolean searchPaused = false;
    protected boolean cameraMoveEnabled = true;
    protected String selectedAddress;
    protected double selectedLatitude, selectedLongitude;
    /**
     * Returning null from getInfoWindow keeps AMap's default window frame, while getInfoContents
     * supplies the inflated layout as its body.
     */
    private AMap.InfoWindowAdapter infoWindowAdapter2 = new AMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            View infoContent = getLayoutInflater().inflate(
                    R.layout.poikeywordsearch_uri, null);
            return infoContent;
        }
    };

    /**
     * Fills the info window's title and snippet views from the POI; both views must already be
     * bound.
     */
    private void showPoiInfo(PoiItem poiItem) {
        titleView.setText(poiItem.getTitle());
        snippetView.setText(poiItem.getSnippet());
    }

    /**
     * Builds a header line plus one line per suggested city with its name, city code and ad code,
     * then shows it in a long toast; two cities give three lines.
     */
    private void showSuggestionCities(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        ToastUtil.show(getActivity(), infomation, Toast.LENGTH_LONG);

    }

    /**
     * Copies the marker object's toString as the address, and the marker position as the
     * coordinates, into the selected fields and infoWindowText. For example, a position of 39.9,
     * 116.4 leaves the tag {"39.9", "116.4"}.
     */
    private AMap.OnInfoWindowClickListener infoWindowClickListener = new AMap.OnInfoWindowClickListener() {

        @Override
        public void onInfoWindowClick(Marker marker) {
            LatLng point = marker.getPosition();
            Object object = marker.getObject();
            if (object != null) {
                String address = object.toString();
                infoWindowClicking = false;
                selectedAddress = address;
                selectedLatitude = point.latitude;
                selectedLongitude = point.longitude;
                infoWindowText.setText(selectedAddress);
                // A zero latitude or longitude is treated as no position: the tag is cleared and
                // centerAddressView keeps its old text.
                if (selectedLatitude != 0 && selectedLongitude != 0) {
                    String[] latlng = new String[2];
                    latlng[0] = String.valueOf(selectedLatitude);
                    latlng[1] = String.valueOf(selectedLongitude);
                    infoWindowText.setTag(latlng);
                    if (centerAddressView != null) {
                        centerAddressView.setText(selectedAddress);
                    }
                } else {
                    infoWindowText.setTag(null);
                }
            }
            infoWindowClicking = false;

        }
    };
    /**
     * Same nearest-POI logic as the listener built inside searchNearby, but it always reports
     * isLocating as false with a null source point.
     */
    private PoiSearch.OnPoiSearchListener nearbySearchListener = new PoiSearch.OnPoiSearchListener() {

        @Override
        public void onPoiSearched(PoiResult poiResult, int rCode) {
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                // Replies to a superseded nearbyQuery are dropped, though they still mark
                // searchIdle.
                if (poiResult.getQuery().equals(nearbyQuery)) {
                    ArrayList<PoiItem> pois = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字相关的城市信息
                    if (pois != null && pois.size() > 0) {
                        // 查询最近的标志
                        double latitude = poiResult.getBound().getCenter().getLatitude();
                        double longitude = poiResult.getBound().getCenter().getLongitude();
                        LatLng boundCenter = new LatLng(latitude, longitude);
                        NearestPoiInfo item = null;
                        // Linear scan for the minimum. Only a strictly smaller distance replaces
                        // the current best, so ties keep the earlier item; distances 120, 80 and
                        // 80 pick the second POI.
                        for (PoiItem poiItem : pois) {

                            double poiLatitude = poiItem.getLatLonPoint().getLatitude();
                            double poiLongitude = poiItem.getLatLonPoint().getLongitude();
                            LatLng poiLatLng = new LatLng(poiLatitude, poiLongitude);
                            float distance = AMapUtils.calculateLineDistance(boundCenter, poiLatLng); // 计算
                            if (item == null) {
                                item = new NearestPoiInfo(MapPoiAroundFragment.this);
                                item.distance = distance;
                                item.poiItem = poiItem;
                            } else {
                                if (item.distance > distance) {
                                    item.distance = distance;
                                    item.poiItem = poiItem;
                                }
                            }
                        }

                        if (item != null) {
                            String province = item.poiItem.getProvinceName();
                            String cityname = item.poiItem.getAdName(); // 可能是地址所属的州县
                            String poiTitle = item.poiItem.getTitle();
                            double lat = item.poiItem.getLatLonPoint().getLatitude();
                            double lng = item.poiItem.getLatLonPoint().getLongitude();

                            // The address joins area name and title with no separator, so area "A"
                            // and title "T" give "AT".
                            onLocationResolved(false, null, province, cityname, cityname + poiTitle,
                                    lat, lng);
                        } else {
                            // searchIdle is reset on each path that does not reach
                            // onLocationResolved; the resolving path leaves it unchanged here.
                            searchIdle = true;
                        }
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showSuggestionCities(suggestionCities);
                        searchIdle = true;
                    } else {
                        searchIdle = true;
                    }
                } else {
                    searchIdle = true;
                }
            } else {
                searchIdle = true;
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int rCode) {

        }
    };
    /**
     * Set to true by the nearby-search callbacks; nothing in this class sets it to false.
     */
    protected boolean searchIdle = true;

    /**
     * 搜索暂停
     */
    protected void pauseSearch() {
        // Blocks both new center searches and replies already in flight, then takes the current
        // markers off the map.
        searchPaused = true;
        if (markerManager != null) {
            markerManager.removeFromMap();
        }
    }

    protected void resumeSearch() {
        // Only clears the flag; markers are not redrawn until the next searchCenterPois reply.
        searchPaused = false;
    }


    /**
     * GONE rather than INVISIBLE, so the hidden info window takes no layout space.
     */
    private void setInfoWindowVisible(boolean visible) {
        if (visible) {
            infoWindowLayout.setVisibility(View.VISIBLE);
        } else {
            infoWindowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Places the 141dp-high center block with a top margin of half the screen height minus 71dp
     * plus 45dp, which puts its top 26dp below the screen's middle.
     */
    private void positionCenterLayout() {
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int y = dm.heightPixels / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dip2px(141));
        // The rule value 1 equals RelativeLayout.TRUE, turning horizontal centering on.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        params.topMargin = y - DensityUtil.dip2px(71) + DensityUtil.dip2px(45);
        centerLocationLayout.setLayoutParams(params);
    }

    /**
     * 重置选中
     */
    private void resetSelectedMarker() {
        // Expects markerManager and selectedMarker to be set, with the selected marker held by the
        // manager; positions 0 to 9 map to poiIconIds.
        int index = markerManager.indexOf(selectedMarker);
        if (index < 10) {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    getResources(), poiIconIds[index])));
        } else {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    getResources(), R.drawable.icon_poi_dot)));
        }
        // Clearing the reference lets the click listener tell whether a selection exists.
        selectedMarker = null;
    }

    /**
     * 搜索指定点周边的POI，取离中心最近的一个回调给 onLocationResolved
     *
     * @param point 搜索的中心点
     */
    protected void searchNearby(LatLng point, boolean isLocating ,LatLng locationPoint) {
        SharedPreferences spf = PreferenceManager
                .getDefaultSharedPreferences(getActivity()
                        .getApplicationContext());
        // The stored "city_loc" value only fills cityName while it is unset.
        String city = spf.getString("city_loc", null);
        if (cityName == null && city != null)
            cityName = city;
        //有经 纬度
        if (point != null && point.latitude != 0
                && point.longitude != 0) {
            nearbyCenter = new LatLonPoint(point.latitude,
                    point.longitude);
            pageNum = 0;
            // Keyword and type are both the fixed category list; nearbyQuery is replaced on each
            // call, and the listener compares replies against the current one.
            nearbyQuery = new PoiSearch.Query(
                    POI_AROUND_TYPE,
                    POI_AROUND_TYPE, cityName);
            nearbyQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
            nearbyQuery.setPageNum(pageNum);// 设置查询页码
            if (nearbyCenter != null) {
                nearbySearch = new PoiSearch(getActivity(), nearbyQuery);
                // The inline listener captures isLocating and locationPoint, so each call reports
                // its own values rather than those of nearbySearchListener.
                nearbySearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

                    @Override
                    public void onPoiSearched(PoiResult poiResult, int rCode) {
                        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                            if (poiResult.getQuery().equals(nearbyQuery)) {
                                ArrayList<PoiItem> pois = poiResult
                                        .getPois();// 取得第一页的poiitem数据，页数从数字0开始
                                List<SuggestionCity> suggestionCities = poiResult
                                        .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字相关的城市信息
                                if (pois != null && pois.size() > 0) {
                                    // 查询最近的标志
                                    double latitude = poiResult.getBound().getCenter().getLatitude();
                                    double longitude = poiResult.getBound().getCenter().getLongitude();
                                    LatLng boundCenter = new LatLng(latitude, longitude);
                                    NearestPoiInfo item = null;
                                    for (PoiItem poiItem : pois) {

                                        double poiLatitude = poiItem.getLatLonPoint().getLatitude();
                                        double poiLongitude = poiItem.getLatLonPoint().getLongitude();
                                        LatLng poiLatLng = new LatLng(poiLatitude, poiLongitude);
                                        float distance = AMapUtils.calculateLineDistance(boundCenter, poiLatLng); // 计算
                                        if (item == null) {
                                            item = new NearestPoiInfo(MapPoiAroundFragment.this);
                                            item.distance = distance;
                                            item.poiItem = poiItem;
                                        } else {
                                            if (item.distance > distance) {
                                                item.distance = distance;
                                                item.poiItem = poiItem;
                                            }
                                        }
                                    }
                                    if (item != null) {
                                        String province = item.poiItem.getProvinceName();
                                        String cityname = item.poiItem.getAdName(); // 可能是地址所属的州县
                                        String poiTitle = item.poiItem.getTitle();
                                        double lat = item.poiItem.getLatLonPoint().getLatitude();
                                        double lng = item.poiItem.getLatLonPoint().getLongitude();
                                        Log.e("MapPoiAroundFragment", "onPoiSearched: 是否是定位回调" + isLocating);
                                        onLocationResolved(isLocating, locationPoint, province, cityname, cityname + poiTitle,
                                                lat, lng);
                                    } else {
                                        searchIdle = true;
                                    }
                                } else if (suggestionCities != null
                                        && suggestionCities.size() > 0) {
                                    showSuggestionCities(suggestionCities);
                                    searchIdle = true;
                                } else {
                                    searchIdle = true;
                                }
                            } else {
                                searchIdle = true;
                            }
                        } else {
                            searchIdle = true;
                        }
                    }

                    @Override
                    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

                    }

                });
                // A 3000 m radius around nearbyCenter; true asks AMap to sort the results by
                // distance.
                nearbySearch.setBound(new PoiSearch.SearchBound(
                        nearbyCenter, 3000, true));
                // The search runs asynchronously, so onLocationResolved has not been called when
                // this method returns.
                nearbySearch.searchPOIAsyn();// 异步搜索
            }
        }
    }

    @Override
    protected void handleMarkerClick(Marker marker) {
        if (markerManager != null && markerManager.indexOf(marker) != -1) {
            infoWindowClicking = false;
            LatLng point = marker.getPosition();
            PoiItem poiItem = (PoiItem) marker.getObject();
            if (poiItem != null) {

                String title = poiItem.getTitle();
                String cityname = poiItem.getAdName(); // 可能是地址所属的州县
                String address;
                if (cityname != null && !cityname.equals("")) {
                    if (title != null && !title.contains(cityname)) {
                        address = cityname + title;
                    } else
                        address = title;
                } else {
                    address = title;
                }

                infoWindowClicking = false;
                selectedAddress = address;
                selectedLatitude = point.latitude;
                selectedLongitude = point.longitude;
                infoWindowText.setText(selectedAddress);
                //设置选中地址
                for (TopMenuBaseFragment i : topMenuFragments) {
                    Log.d("tedu", "onMarkerClickFrom: ");
                    //AreaCarFragment 和 PickSbUpFragment 不同步起点地址
                    if (i.getClass() != AreaCarFragment.class && i.getClass() != PickSbUpFragment.class)
                        i.setTvStartAddress(selectedAddress);
                }

                if (selectedLatitude != 0 && selectedLongitude != 0) {
                    //记录选中位置的经纬度
                    String[] latlng = new String[2];
                    latlng[0] = String.valueOf(selectedLatitude);
                    latlng[1] = String.valueOf(selectedLongitude);
                    infoWindowText.setTag(latlng);
                    if (centerAddressView != null) {
                        centerAddressView.setText(selectedAddress);
                    }
                } else {
                    infoWindowText.setTag(null);
                }
                // Called only after the selection fields and views are updated, and only for
                // markers that carry a POI.
                markerManager.moveToPosition(point);


            }
            infoWindowClicking = false;
        }
    }

    /**
     * Receives the nearest POI's province, area name, combined address and coordinates; isLocating
     * and sourcePoint pass through from searchNearby, or are false and null when
     * nearbySearchListener reports.
     */
    protected abstract void onLocationResolved(boolean isLocating, LatLng sourcePoint, String provinceName,
                                               String cityName, String address,
                                               double lat, double lng);

    /**
     * Does nothing while paused. Otherwise it searches for up to 20 POIs within 3000 m of point,
     * passing no city, unlike searchNearby, and replies go to centerSearchListener.
     */
    protected void searchCenterPois(LatLng point) {
        if (!searchPaused) {
            // mapStatus is set even when the point turns out null or zero and no search starts.
            mapStatus = 344; // 切换地图状态
            SharedPreferences spf = PreferenceManager
                    .getDefaultSharedPreferences(getActivity()
                            .getApplicationContext());
            String city = spf.getString("city_loc", null);
            if (cityName == null && city != null)
                cityName = city;
            //有经 纬度
            if (point != null && point.latitude != 0
                    && point.longitude != 0) {
                centerPoint = new LatLonPoint(point.latitude,
                        point.longitude);
                // Restarting at page 0 means each call replaces the previous result set rather
                // than extending it.
                pageNum = 0;
                centerQuery = new PoiSearch.Query(
                        POI_AROUND_TYPE,
                        POI_AROUND_TYPE, null);
                centerQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
                centerQuery.setPageNum(pageNum);// 设置查询页码
                if (centerPoint != null) {
                    centerSearch = new PoiSearch(getActivity(), centerQuery);
                    // Reusing the shared listener is what lets its centerQuery check drop replies
                    // to searches started earlier.
                    centerSearch.setOnPoiSearchListener(centerSearchListener);
                    centerSearch.setBound(new PoiSearch.SearchBound(
                            centerPoint, 3000, true));
                    centerSearch.searchPOIAsyn();// 异步搜索
                }
            }
        }
    }


    @Override
    protected void bindFooterView(View v) {
        centerLocationLayout = (RelativeLayout) v.findViewById(R.id.rl_location_style_center);
        hereOnCarLayout = (RelativeLayout) v.findViewById(R.id.rl_home_here_on_car);
        centerAddressView = (TextView) v.findViewById(R.id.tv_to_get_center_address);

        aMap.setOnInfoWindowClickListener(infoWindowClickListener);
        // The fragment itself handles clicks on the "here on car" layout.
        hereOnCarLayout.setOnClickListener(this);
        positionCenterLayout();

    }
}
