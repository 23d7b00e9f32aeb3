package com.dralelia.android.activity;

import com.dralelia.model.entity.HisRecordBean;
import com.dralelia.model.entity.PositionBean;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Response handler for the hot-address request. It writes into the host activity's positions list
 * and adapter.
 */
class SearchAddressEnd$1 extends AjaxCallBack<String> {

    final SearchAddressEnd host;

    SearchAddressEnd$1(SearchAddressEnd searchAddressEnd) {
        host = searchAddressEnd;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg)
    {
        super.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(String t)
    {
        parseHotAddresses(t);
    }

    public void parseHotAddresses(String s)
    {
        // Runs the base success handling before parsing, on the same path onSuccess uses.
        super.onSuccess(s);
        if (s != null) {
            String ret = JSONAnalysis.getInstance().getJsonObjectData(s, "ret");
            // "200" appends hot addresses and "500" falls back to history. Other codes or a null
            // body change nothing.
            if (ret != null && ret.equals("200")) {
                for (String item : JSONAnalysis.getInstance().getJsonArrData(s, "data")) {
                    String address = JSONAnalysis.getInstance().getJsonObjectData(item, "address");
                    String detailAddress = JSONAnalysis.getInstance().getJsonObjectData(item, "detail_address");
                    // lat_lon must be two comma-separated numbers, latitude first: "30.5,114.3"
                    // gives 30.5 and 114.3. Otherwise parsing throws and the remaining items are
                    // dropped.
                    String[] latLon = JSONAnalysis.getInstance().getJsonObjectData(item, "lat_lon").split(",");
                    PositionBean position = new PositionBean(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]),
                            address, detailAddress, 2);
                    // Appended after the history entries, so at most two history rows come before
                    // the hot rows.
                    host.positions.add(position);
                }
                if (host.positions != null && host.positions.size() > 0) {
                    host.addressAdapter.updatePositions(host.positions, false);
                }
            } else if (ret != null && ret.equals("500")) {
                List<HisRecordBean> hisRecordBeanList = host.loadHistoryRecords();
                if (hisRecordBeanList != null && hisRecordBeanList.size() > 0) {
                    // Unlike the 200 path, this builds a new list of up to six entries and leaves
                    // host.positions untouched. Four records show all four.
                    ArrayList<PositionBean> positionBeanList = new ArrayList<PositionBean>();
                    int nums = hisRecordBeanList.size() > 6 ? 6 : hisRecordBeanList.size();
                    for (int i = 0; i < nums; i++) {
                        HisRecordBean hisRecordBean = hisRecordBeanList.get(i);
                        positionBeanList.add(new PositionBean(hisRecordBean.getLat(), hisRecordBean.getLng(),
                                hisRecordBean.getAddress(), hisRecordBean.getDetAddress(), 1));
                    }
                    if (positionBeanList != null && positionBeanList.size() > 0) {
                        host.addressAdapter.updatePositions(positionBeanList, false);
                    }
                }
            }
        }
    }
}
