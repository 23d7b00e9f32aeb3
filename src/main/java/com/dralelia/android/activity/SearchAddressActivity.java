/*
 * Lets the user pick a destination by typing, from hot places, or from history, and returns the
 * pick to the caller. initLayout reads the intent extras, finds the views, attaches a
 * PositionAdapter and starts a first search. With mark 100 that is an airport keyword; otherwise
 * it is a nearby POI search plus a request for the city's hot places, which falls back to up to
 * six history entries. Typing runs keyword searches into the same adapter. Tapping a row saves it
 * to history and finishes with result 122. Choosing home, work or common goes through
 * onAddressSelected, and its reply ends this screen with result 171 and all three saved addresses.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.draratra.taxi96568.R;
import com.dralelia.android.adapter.PositionAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.HisRecordBean;
import com.dralelia.model.entity.PositionBean;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Acts as its own text watcher, click listener and list item listener; of the watcher methods,
 * only onTextChanged does any work.
 */
public class SearchAddressActivity extends AddressBaseActivity implements
        TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

    private ClearEdit searchEdit;

    private ListView resultList;

    private ImageButton backButton;

    PositionAdapter adapter;

    /**
     * City name from the City extra; it scopes both the keyword and the nearby search.
     */
    private String searchCity;

    private boolean isFirst = true;

    /**
     * From the mark extra; 100 selects the airport search and skips the hot-places request.
     */
    private int mark;
    /**
     * Created only when the hot-places request is sent, and appended to by its callback.
     */
    ArrayList<PositionBean> positions;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Log.i("SearchAddressActivity", "点击了" + position);
        Log.i("SearchAddressActivity", "title=" + ((PositionBean) adapter.getItem(position)).title);
        // Every value is read from the adapter row at the tapped position.
        String address = ((PositionBean) adapter.getItem(position)).title;
        // Concatenating with an empty string turns the coordinate into its decimal text, for
        // example 30.5 becomes "30.5". The checks below parse it back to a number for the history
        // record.
        String latitude = ((PositionBean) adapter.getItem(position)).latitue + ""; // 目的地纬度
        String longitude = ((PositionBean) adapter.getItem(position)).longitude + ""; // 目的地经度
        String detAddress = ((PositionBean) adapter.getItem(position)).name + "";

        // 保存历史记录
        double latitudeValue = 0;
        if (latitude == null || latitude.equals("")) {
            latitudeValue = 0;
        } else {
            latitudeValue = Double.parseDouble(latitude);
        }
        double longitudeValue = 0;
        if (longitude == null || longitude.equals("")) {
            longitudeValue = 0;
        } else {
            longitudeValue = Double.parseDouble(longitude);
        }
        // The title is stored as the address and the name as the detail, so the row can reappear
        // in the fallback list built from history.
        saveHistoryRecord(address, latitudeValue, longitudeValue, detAddress);

        Intent intent = new Intent();
        intent.putExtra("neirong", address);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        // The caller gets the title under neirong and the coordinates as strings, not as doubles.
        setResult(122, intent);
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    // 搜出的结果
    private AjaxCallBack<String> callback = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            if (t != null) {
                {
                    String ret = JSONAnalysis.getInstance().getJsonObjectData(t, "ret");
                    if (ret != null && ret.equals("200")) {
                        for (String addr : JSONAnalysis.getInstance().getJsonArrData(t, "data")) {
                            String address = JSONAnalysis.getInstance().getJsonObjectData(addr,
                                    "address");
                            String detailAddress = JSONAnalysis.getInstance().getJsonObjectData(addr,
                                    "detail_address");
                            String latLon = JSONAnalysis.getInstance().getJsonObjectData(addr,
                                    "lat_lon");
                            // lat_lon is a comma-separated pair with latitude first, so
                            // "30.52,114.31" gives 30.52 and 114.31. Server rows get kind 2, while
                            // the history rows built below get kind 1.
                            String[] latLonArr = latLon.split(",");
                            PositionBean position = new PositionBean(Double.parseDouble(latLonArr[0]),
                                    Double.parseDouble(latLonArr[1]), address, detailAddress, 2);
                            // Appends to the field list, so these results add onto anything
                            // already in it.
                            positions.add(position);
                        }
                        if (positions != null && positions.size() > 0) {
                            adapter.updatePositions(positions, false);
                        }
                    } else if (ret != null && ret.equals("500")) {
                        // Fallback used when the server reports no hot places for the city.
                        List<HisRecordBean> hisRecordBeanList = loadHistoryRecords();
                        if (hisRecordBeanList != null && hisRecordBeanList.size() > 0) {
                            // A fresh local list shadows the field, so the fallback rows never mix
                            // with hot-place rows.
                            ArrayList<PositionBean> positions = new ArrayList<>();
                            // Caps the list at six: nine stored records show the first six, and
                            // three records show all three.
                            int hisRecordSize = hisRecordBeanList.size() > 6 ? 6 : hisRecordBeanList.size();
                            for (int i = 0; i < hisRecordSize; i++) {
                                HisRecordBean hisRecordBean = hisRecordBeanList.get(i);
                                positions.add(new PositionBean(hisRecordBean.getLat(), hisRecordBean.getLng(),
                                        hisRecordBean.getAddress(), hisRecordBean.getDetAddress(), 1));
                            }
                            if (positions != null && positions.size() > 0) {
                                adapter.updatePositions(positions, false);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    };

    /**
     * Every text change starts a keyword search limited to searchCity, and the results go straight
     * into the adapter.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        PoiSearchHelper helper = PoiSearchHelper.getInstance(
                getApplicationContext(), adapter);
        helper.searchKeyword(s.toString(), searchCity, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the 150/155 pair is handled, and only when a non-empty type comes back.
        if (requestCode == 150 && resultCode == 155) {
            if (data == null) {
                return;
            }
            if (data.getStringExtra("type") != null && !data.getStringExtra("type").equals("")) {
                String type = data.getStringExtra("type");
                int addrType = data.getIntExtra("addrType", 0);
                // Types 1, 2 and 3 replace the home, work or common address and its coordinate,
                // and the other two keep their values from the intent extras. Any other type still
                // returns all three unchanged.
                if (type.equals("1")) {
                    homeAddress = data.getStringExtra("addr");
                    homeCoordinate = data.getStringExtra("coordinateAddr");
                } else if (type.equals("2")) {
                    workAddress = data.getStringExtra("addr");
                    workCoordinate = data.getStringExtra("coordinateAddr");
                } else if (type.equals("3")) {
                    commonAddress = data.getStringExtra("addr");
                    commonCoordinate = data.getStringExtra("coordinateAddr");
                }
                // 关闭此界面
                Intent intent = new Intent();
                intent.putExtra("tvHomeAddr", homeAddress);
                intent.putExtra("tvWorkAddr", workAddress);
                intent.putExtra("tvCommonAddr", commonAddress);
                intent.putExtra("coordinateHome", homeCoordinate);
                intent.putExtra("coordinateWork", workCoordinate);
                intent.putExtra("coordinateComm", commonCoordinate);

                intent.putExtra("isEndAddr", false);
                intent.putExtra("addrType", addrType);
                // Result 171 carries isEndAddr false, and the addrType from the reply is passed
                // on, defaulting to 0.
                setResult(171, intent);
                MyApplication.getInstance().finishActivity(getActivity());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_fanhui:
                MyApplication.getInstance().finishActivity(getActivity());
                break;
            case R.id.ll_actsearch_home:
                // Slots 1, 2 and 3 use the same numbering as the type values read back in
                // onActivityResult.
                onAddressSelected(1, false);
                break;
            case R.id.ll_actsearch_company:
                onAddressSelected(2, false);
                break;
            case R.id.ll_actsearch_common:
                onAddressSelected(3, false);
                break;
        }
    }

    private void initLocalState() {
        searchEdit = (ClearEdit) findViewById(R.id.search_cet);
        resultList = (ListView) findViewById(R.id.jianyi_lv);
        backButton = (ImageButton) findViewById(R.id.ib_fanhui);
        // The three shortcut rows go into the inherited header, body and footer fields, for home,
        // company and common in that order.
        headerLayout = (LinearLayout) findViewById(R.id.ll_actsearch_home);
        bodyLayout = (LinearLayout) findViewById(R.id.ll_actsearch_company);
        footerLayout = (LinearLayout) findViewById(R.id.ll_actsearch_common);

    }

    /**
     * Wires the listeners and starts the first search. The text watcher is attached before any
     * setText, so the airport text set below fires onTextChanged and runs a keyword search.
     */
    private void fetchUserInfo() {
        backButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        resultList.setOnItemClickListener(this);
        headerLayout.setOnClickListener(this);
        footerLayout.setOnClickListener(this);
        bodyLayout.setOnClickListener(this);

        Log.e("--mark--", "---mark--" + mark);
        // Without a known city, the airport text is not filled in and the user is only told that
        // city info is missing.
        if (mark == 100) {
            if (searchEdit != null) {
                if (searchCity != null && !searchCity.equals("")) {
                    Log.e("--mark-111-", "-----" + searchCity);
                    searchEdit.setText(getString(R.string.text_get_airport));
                } else {
                    ToastUtil.show(this, getString(R.string.text_get_city_info), Toast.LENGTH_LONG);
                }

            }
        } else {
            // 加入lon lat ----必须有值，这里添加附近搜索
            double lat = MyApplication.getInstance().latitude;
            double lon = MyApplication.getInstance().longitude;
            // A zero latitude or longitude is treated as no known position, so no nearby search
            // runs.
            if (lat != 0 && lon != 0) {
                LatLonPoint latLonPoint = new LatLonPoint(lat, lon);
                PoiSearchHelper helper = PoiSearchHelper.getInstance(getApplicationContext(), adapter);
                helper.searchNearby(latLonPoint, searchCity, false);
            }
        }
    }

    private void readIntentExtras(){
        Intent intent = getIntent();
        searchCity = intent.getStringExtra("City");
        homeAddress = intent.getStringExtra("tvHomeAddr");
        workAddress = intent.getStringExtra("tvWorkAddr");
        commonAddress = intent.getStringExtra("tvCommonAddr");
        homeCoordinate = intent.getStringExtra("coordinateHome");
        workCoordinate = intent.getStringExtra("coordinateWork");
        commonCoordinate = intent.getStringExtra("coordinateComm");
        // Defaults to 0, so a missing extra takes the non-airport path.
        mark = intent.getIntExtra("mark", 0);
        // Hot places, or the history when the server has none, as the destination search asks.
        if (mark != 100) {
            positions = new ArrayList<PositionBean>();
            AjaxParams params = new AjaxParams();
            // The city is sent as the numeric cityId held by MyApplication, not as the searchCity
            // name.
            params.put("city", String.valueOf(MyApplication.getInstance().cityId));
            postRequest("https://api.server.example/xxx/index.php/sectionpa/common/getHot", params, callback);
        }
    }

    /**
     * Order matters. The extras supply searchCity and mark, the views must be found before the
     * adapter is attached, and fetchUserInfo searches into the adapter, so it comes last.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_search_start);
        readIntentExtras();
        initLocalState();
        adapter = new PositionAdapter(SearchAddressActivity.this);
        resultList.setAdapter(adapter);
        fetchUserInfo();
    }

}
