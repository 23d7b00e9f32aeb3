/*
 * Lets the user search for a start address by typing, using the same tip flow as the destination
 * search but without voice input. initEvents creates adviceList, reads the City extra and
 * registers the text watcher. Each change sends the trimmed text to an AMap Inputtips request, and
 * TipsListener rebuilds the list from the response. onAdviceSelected and onGeocodeAddress return
 * the place with result code 122 and no timestamp, then end the activity through
 * unregisterActivity.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.draratra.taxi96568.R;
import com.dralelia.android.adapter.AdviceAdapter;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.AdviceBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchStartActivity extends BaseGeocodeActivity implements
        TextWatcher {


    private ClearEdit searchEdit;
    ListView resultListView;

    private String city;
    ArrayList<AdviceBean> adviceList;

    @Override
    protected void initExtras() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_start;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

    }

    /**
     * adviceList is created here, before the text watcher is attached, so it exists before any tip
     * request can be made.
     */
    @Override
    protected void initEvents() {
        resultListView = (ListView) findViewById(R.id.jianyi_lv);
        adviceList = new ArrayList<AdviceBean>();
        ImageButton backButton = (ImageButton) findViewById(R.id.ib_fanhui);
        Button searchButton = (Button) findViewById(R.id.search_id);
        searchEdit = (ClearEdit) findViewById(R.id.search_cet);

        backButton.setOnClickListener(networkListener);
        searchButton.setOnClickListener(networkListener);

        Intent it = getIntent();
        this.city = it.getStringExtra("City");
        searchEdit.addTextChangedListener(this);
    }


    @Override
    protected void initViews() {
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ib_fanhui: {
                unregisterActivity();
                break;
            }
        }
    }

    @Override
    protected void onRegeocodeAddress(String province, String city,
                                      String district, double latitude, double longitude) {

    }

    /**
     * Uses the same province and region stripping as SearchEndActivity, but has no
     * NullPointerException handler, so a null city or province propagates instead of being
     * ignored.
     */
    @Override
    protected void onGeocodeAddress(String province, String city,
                                    String district, double latitude, double longitude) {
        Intent intent = new Intent();
        city = city.replaceFirst(province, "");
        city = city.replaceFirst(getString(R.string.ningxia_hui_autonomous_region), "");
        intent.putExtra("neirong", city);
        intent.putExtra("latitude", "" + latitude);
        intent.putExtra("longitude", "" + longitude);
        setResult(122, intent);
        unregisterActivity();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    @Override
    public void beforeTextChanged(CharSequence charSeq, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSeq, int start, int before,
                              int count) {
        // Only a null city is rejected with a toast; an empty city still sends a request. Without
        // login, nothing happens.
        if (city == null) {
            showToast(getString(R.string.tv_city_incomplete_hint_1));
        } else {
            if (isLoggedIn()) {
                String keyString = charSeq.toString().trim();
                Inputtips inputTips = new Inputtips(getContext(), new TipsListener(this));
                try {
                    inputTips.requestInputtips(keyString, city);
                } catch (AMapException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Validation order matches the destination screen: city first, then address and coordinates,
     * with zero coordinates rejected and non-numeric strings making parseDouble throw. setText
     * fires onTextChanged, which starts a new tip request before the checks run.
     */
    public void onAdviceSelected(AdviceBean adviceBean) {
        String address = adviceBean.getAddress();
        String district = adviceBean.getDistrict();
        String latitude = adviceBean.getLatitude();
        String longtitude = adviceBean.getLongtitude();
        searchEdit.setText(adviceBean.getAddress());
        if (city == null || city.equals("")) {
            ToastUtil.show(SearchStartActivity.this, getString(R.string.search_hint), Toast.LENGTH_LONG);
        } else if (address == null|| address.equals("")
                || latitude == null || longtitude == null || Double.parseDouble(latitude) == 0 || Double.parseDouble(longtitude) == 0) {
            ToastUtil.show(SearchStartActivity.this,getString(R.string.search_addr_hint),Toast.LENGTH_LONG);
        } else {
            if(isLoggedIn()){
                // A null district leaves the address unchanged; otherwise both parts lose the
                // province name before combineAddress joins them.
                if(district!=null){
                    address = stripProvinceName(address);
                    String provinceStr = stripProvinceName(district);
                    address = combineAddress(provinceStr,address);
                }
                Intent intent = new Intent();
                intent.putExtra("neirong", address);
                intent.putExtra("latitude", "" + latitude);
                intent.putExtra("longitude", "" + longtitude);
                setResult(122, intent);
                unregisterActivity();
            }
        }
    }


    private static class TipsListener implements Inputtips.InputtipsListener {

        final SearchStartActivity activity;

        TipsListener(SearchStartActivity searchStartActivity) {
            activity = searchStartActivity;
        }

        @Override
        public void onGetInputtips(List<Tip> list, int resultCode)
        {
            // Only result code 0 replaces the list. Tips here are tagged "50", the tag
            // SearchEndActivity gives voice results, while its typed search uses "40".
            if (resultCode == 0)
            {
                activity.adviceList.clear();
                for (Tip tip : list)
                {
                    if (tip.getName() != null)
                    {
                        AdviceBean adviceBean = new AdviceBean(tip.getName(), "50");
                        if (TextUtils.isEmpty(tip.getDistrict().toString()))
                            adviceBean.setDistrict(null);
                        else
                            adviceBean.setDistrict(tip.getDistrict().toString());
                        activity.adviceList.add(adviceBean);
                    }
                }
                AdviceAdapter adviceAdapter = new AdviceAdapter(activity.getContext(), activity.adviceList);
                activity.resultListView.setAdapter(adviceAdapter);
            }
        }
    }
}
