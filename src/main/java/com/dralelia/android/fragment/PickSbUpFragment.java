/*
 * Start-address screen for ordering a ride for someone else. Both address fields open
 * HomeFragment's place picker. When the start field is blank or still shows the text_from_which
 * prompt, the screen starts an asynchronous AMap POI search that uses the text_get_airport string
 * as keyword in MyApplication's current city. onPoiSearched takes the first result that has
 * coordinates, prefixes the area name to its title and fills the start field only if that field is
 * still empty. It also copies the same name and latitude/longitude tag into SendSbFragment's
 * destination field.
 */
package com.dralelia.android.fragment;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;

import java.util.List;

// 代他人叫车（接站和送人）的起始地址选择界面
public class PickSbUpFragment extends TopMenuBaseFragment implements PoiSearch.OnPoiSearchListener {
    /**
     * Bound from tv_shift_location in initView.
     */
    public TextView tvShiftLocation;

    /* POI信息查询 */
    private PoiSearch.Query poiQuery;
    /**
     * A new query and search object are created on each search, and this fragment receives the
     * result.
     */
    private PoiSearch poiSearch;

    @Override
    public View initView(View contentView) {
        tvShiftLocation = (TextView)contentView.findViewById(R.id.tv_shift_location);

        // Switches HomeFragment to PickFrom, marks the start field as the one to fill and uses its
        // current text as the picker's query.
        tvStartAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeFragment.switchChildFragment(HomeFragment.PickFrom);
                homeFragment.setCurTextView(tvStartAddress);
                homeFragment.showPlacesLocations(tvStartAddress.getText().toString());
            }
        });

        // Same flow as the start field, but in PickSb mode and targeting the destination field.
        tvDestinationAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeFragment.switchChildFragment(HomeFragment.PickSb);
                homeFragment.setCurTextView(tvDestinationAddress);
                homeFragment.showPlacesLocations(tvDestinationAddress.getText().toString());
            }
        });

        // The search runs at the end of initView, after the base onCreateView has bound
        // tvStartAddress.
        searchPoiPosition();
        return contentView;
    }

    /*
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only a successful search with a non-null result is acted on. Any other outcome leaves
        // both screens unchanged.
        Log.e("PickSbUpFragment", "onPoiSearched: \u93bc\u6ec5\u50a8" + rCode);


        // 解析result获取POI信息
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null) {
                List<PoiItem> poiItems = result.getPois();


                Log.e("PickSbUpFragment", "onPoiSearched: \u93bc\u6ec5\u50a8" + rCode);

                // 取第一个带有经纬度的POI
                for (PoiItem poiItem : poiItems) {
                    // POIs without a LatLonPoint are skipped. The first POI with coordinates ends
                    // the callback through one of the returns, so later POIs are never read.
                    double lat;
                    LatLonPoint point = poiItem.getLatLonPoint();
                    if (point != null) {
                        double lon = point.getLongitude();
                        lat = point.getLatitude();
                        String key = poiItem.getTitle();
                        String provinceName = poiItem.getAdName();
                        String cityName = poiItem.getSnippet();
                        // The snippet and the title each get the area name prepended unless they
                        // already contain it. For example, title "Station" with area "Downtown"
                        // becomes "DowntownStation", while "Downtown Station" stays as it is.
                        if (!cityName.contains(provinceName)) {
                            cityName = provinceName + cityName;
                        }
                        if (!key.contains(provinceName)) {
                            key = provinceName + key;
                        }

                        // 如果文本框不为空，就不改变
                        if (tvStartAddress != null && tvStartAddress.getText() != null
                                && tvStartAddress.getText().toString().trim() != null
                                && !tvStartAddress.getText().toString().trim().equals("")) {
                            // The start field already holds text, so the result is dropped and the
                            // destination screen is left untouched too.
                            return;

                        } else {
                            // 设置起始地址
                            tvStartAddress.setText(key);

                            // 设置经纬度
                            tvStartAddress.setTag(new String[]{String.valueOf(lat), String.valueOf(lon)});

                            // 把经纬度传过去给目的地
                            homeFragment.sendSbFragment.setTvDestinationAddressFirst(key);
                            // The destination gets the same {latitude, longitude} String array tag
                            // as the start field, so both screens carry the same coordinates.
                            homeFragment.sendSbFragment.tvDestinationAddress.setTag(new String[]{String.valueOf(lat), String.valueOf(lon)});
                        }

                        return;
                    }
                }

            }

        }
    }

    /*
     * POI信息查询
     */
    public void searchPoiPosition() {
        Log.e("PickSbUpFragment", "searchPoiPosition: " + tvStartAddress + " text:" + tvStartAddress.getText().toString());
        // The search is made only when the start field is blank or still shows the text_from_which
        // prompt. Otherwise the address already shown is kept.
        if(tvStartAddress == null || tvStartAddress.getText() == null
                || tvStartAddress.getText().toString().trim() == null || tvStartAddress.getText().toString().trim().equals("")
            || tvStartAddress.getText().toString().trim().equals(getString(R.string.text_from_which))) {
            Log.e("PickSbUpFragment", "searchPoiPosition: city:" + MyApplication.getInstance().city);
            poiQuery = new PoiSearch.Query(getString(R.string.text_get_airport), "", MyApplication.getInstance().city);
            poiSearch = new PoiSearch(getContext(), poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            // The result arrives later through onPoiSearched.
            poiSearch.searchPOIAsyn();// 异步poi查询
            Log.e("PickSbUpFragment", "searchPOIAsyn: \u93bc\u6ec5\u50a8");

        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }


    @Override
    public int setContentId() {
        return R.layout.fragment_pick_up_sb;
    }
}
